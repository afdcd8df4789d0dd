/*
 * Downloads an update APK and starts the system installer when it finishes. startDownLoad checks
 * that external storage is mounted with more than 10 MB free, deletes any earlier copy, then
 * enqueues a DownloadManager request, or on API 9 and below opens the URL in a viewing activity. A
 * receiver registered at enqueue time matches the stored download id, checks for success and
 * installs from the same fixed folder and file path. Callers must call unRegisterReceiver when
 * finished.
 */
package com.jalsaria.hardware.util.download;

import com.jalsaria.hardware.update.DownloadStatusQuery;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.FileUtils;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;

import java.io.File;

/**
 * 版本更新 下载管理类
 * 
 */
public class VersionDownLoadmanager {
	private static final String TAG = VersionDownLoadmanager.class
			.getSimpleName();
	/** 系统SDK版本 */
	private int mSDKVersion;
	/** 文件夹名称 */
	public static final String DOWNLOAD_FOLDER_NAME = "pba";
	/** 下载的文件名 */
	public static final String DOWNLOAD_FILE_NAME = "mushu.apk";
	/** 最小容量 */
	public static final int MIN_CAPACITY_NUM = 10;

	/** apk下载的url */
	private String mApkUrl;
	private Context mContext;

	public VersionDownLoadmanager(Context cxt, String url) {
		this.mContext = cxt;
		this.mApkUrl = url;
		initSDKVersion();
	}

	/**
	 * 开始下载
	 */
	public void startDownLoad() {
		if (isFileFolder() && isCapacityEnough()) {
			ToastUtil.show("开始下载");
			deleteExistApk();
			// SDK版本大于9时使用download manager
			if (mSDKVersion > 9) {
				initDownloadManager();
			} else {
				// This branch registers no completion receiver, so nothing installs automatically.
				Uri uri = Uri.parse(mApkUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 获取os版本
	 */
	private void initSDKVersion() {
		mSDKVersion = Build.VERSION.SDK_INT;
	}

	/**
	 * 判断SD卡环境
	 */
	private boolean isFileFolder() {
		if (FileUtils.isEnvironmentMount()) {
			return true;
		} else {
			ToastUtil.show("SD卡不存在,或者已挂载\n下载失败");
			return false;
		}
	}

	/**
	 * 检查容量
	 */
	private boolean isCapacityEnough() {
		long capacity = getCapacity();
		LogUtil.i(TAG, "SD capacity = " + capacity);
		// Strictly more than 10 MB is required; exactly 10 fails.
		if (capacity > MIN_CAPACITY_NUM) {
			return true;
		} else {
			ToastUtil.show("SD卡容量不足\n下载失败");
		}
		return false;
	}

	/**
	 * 读取SD卡容量(MB)
	 */
	private long getCapacity() {
		File path = Environment.getExternalStorageDirectory();
		// 读取SD卡容量
		long capacity;
		if (path != null) {
			StatFs statfs = new StatFs(path.getPath());
			// Whole megabytes from available blocks, truncated: 4096-byte blocks × 5120 available
			// = 20,971,520 bytes = 20 MB.
			long blocSize = statfs.getBlockSize();
			long totalBlocks = statfs.getAvailableBlocks();
			capacity = (blocSize * totalBlocks / 1024 / 1024);
		} else {
			capacity = 0;
		}
		return capacity;
	}

	// ------------------------------------------下载方式--------------------------//

	/** 每次下载需要的DownloadManager */
	private DownloadManager mDownloadManager;
	/** 本次下载的id，用来区别每一次下载 */
	private long downloadId;
	private DownloadStatusQuery downloadManagerPro;

	/**
	 * 初始化download manager 执行下载
	 */
	@SuppressLint("NewApi")
	private void initDownloadManager() {
		mDownloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadStatusQuery(mDownloadManager);
		// The destination folder and file names match the paths deleteExistApk clears and the
		// receiver installs from; changing one means changing all three.
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(mApkUrl));
		// 设置一些基本显示信息
		request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME,
				DOWNLOAD_FILE_NAME);
		request.setTitle(mContext.getResources().getText(R.string.app_name));
		request.setDescription("正在下载");
		// 设置通知栏可见，完成后仍显示
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// 设置在系统下载界面不可见
		request.setVisibleInDownloadsUi(false);

		// The id is kept so the receiver ignores completion broadcasts for other downloads.
		downloadId = mDownloadManager.enqueue(request);
		registerReceiver();
	}

	private DownLoadCompleteReceiver completeReceiver;

	@SuppressLint("InlinedApi")
	private void registerReceiver() {
		completeReceiver = new DownLoadCompleteReceiver();
		mContext.registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * completeReceiver is not cleared here, and unregistering a receiver that is no longer
	 * registered throws IllegalArgumentException, so call this once per download.
	 */
	public void unRegisterReceiver() {
		if (null != completeReceiver) {
			mContext.unregisterReceiver(completeReceiver);
		}
	}

	/**
	 * Nulls the query object the receiver uses, so unregister first or a later completion
	 * broadcast for this id throws NullPointerException.
	 */
	public void _gc() {
		downloadManagerPro = null;
		mDownloadManager = null;
		mApkUrl = null;
		System.gc();
	}

	class DownLoadCompleteReceiver extends BroadcastReceiver {
		@SuppressLint("InlinedApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// get complete download id
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// if the download id equals we want to,we start install it
			if (completeDownloadId == downloadId) {
				// Only a successful status installs; failed or unfinished downloads are skipped
				// silently.
				if (downloadManagerPro.getStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
					String apkFilePath = new StringBuilder(Environment
							.getExternalStorageDirectory().getAbsolutePath())
							.append(File.separator)
							.append(DOWNLOAD_FOLDER_NAME).append(File.separator)
							.append(DOWNLOAD_FILE_NAME).toString();
					install(context, apkFilePath);
				}
			}
		}
	}

	/**
	 * 执行安装
	 * 
	 * @param context
	 * @param filePath
	 * @return 是否成功
	 */
	public static boolean install(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		// length() is 0 for a missing file, so absent and empty files both return false without
		// launching anything.
		if (file == null || file.length() <= 0 || !file.exists()
				|| !file.isFile()) {
			return false;
		}
		i.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may be a receiver or application context rather
		// than an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);

		return true;
	}

	/**
	 * 删除已存在的apk
	 */
	private void deleteExistApk() {
		// 下载之前，删除SD卡中已下载的该文件
		String apkPath = new StringBuilder(Environment
				.getExternalStorageDirectory().getAbsolutePath())
				.append(File.separator).append(DOWNLOAD_FOLDER_NAME)
				.append(File.separator).append(DOWNLOAD_FILE_NAME).toString();

		LogUtil.w(TAG, "---the down url== " + apkPath);
		File f = new File(apkPath);
		if (f.exists()) {
			f.delete();
		}
	}

}
