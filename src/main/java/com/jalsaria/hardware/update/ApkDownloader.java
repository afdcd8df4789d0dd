/*
 * Downloads an update APK and installs it once the download finishes. start first requires mounted
 * external storage and more than 10 MB free, then deletes any earlier file at the fixed path.
 * Above API 9 it queues the download with DownloadManager and registers a receiver for the
 * completion broadcast. Below that, it opens the URL with ACTION_VIEW. On a successful completion
 * with a matching id, the receiver launches the installer only when the file's package name and
 * signatures match the installed app. release unregisters the receiver.
 */
package com.jalsaria.hardware.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.StorageUtils;
import com.jalsaria.hardware.util.ToastUtils;

import java.io.File;
import java.util.Arrays;

/**
 * 下载apk，并安装
 */
public class ApkDownloader {

	private static final String TAG = ApkDownloader.class.getSimpleName();

	private Context mContext;

	private String apkUrl;

	private int sdkVersion;
	private DownloadManager downloadManager;
	private DownloadStatusQuery statusQuery;
	/**
	 * Id returned by enqueue. The completion broadcast carries the id of the finished download, so
	 * the receiver compares against this value.
	 */
	private long downloadId;
	private DownloadCompleteReceiver completeReceiver;

	public ApkDownloader(Context context, String url) {
		mContext = context;
		this.apkUrl = url;

		readSdkVersion();
	}

	public void start() {
		// Each check shows its own failure toast. Because of short-circuiting, free space is not
		// checked when no card is mounted.
		if (isSdCardReady() && hasEnoughSpace()) {
			ToastUtils.showToast("开始下载");
			// Clears the fixed path that the receiver later reads, so an older file there is not
			// mistaken for the new download.
			deleteExistingApk();

			// At API 9 or below the URL is handed to whichever app handles ACTION_VIEW, and no
			// receiver is registered, so release then does nothing.
			if (sdkVersion > Build.VERSION_CODES.GINGERBREAD) {
				enqueueDownload();
			} else {
				Uri uri = Uri.parse(apkUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Stops listening for the download's completion; call when the host goes away.
	 */
	public void release() {
		// Unregistering a receiver twice throws IllegalArgumentException, so the null check and
		// reset make release safe to repeat or to call when nothing was enqueued.
		if (completeReceiver != null) {
			mContext.unregisterReceiver(completeReceiver);
			completeReceiver = null;
		}
	}

	private void readSdkVersion() {
		sdkVersion = Build.VERSION.SDK_INT;
	}

	private boolean isSdCardReady() {
		if (StorageUtils.isSdCardMounted())
			return true;
		ToastUtils.showToast("SD卡不存在,或者已挂载\n下载失败");
		return false;
	}

	private boolean hasEnoughSpace() {
		long freeMb = getSdCardFreeMb();
		LogUtils.debug(TAG, "SD capacity = " + freeMb);
		// Strictly greater than 10, so exactly 10 MB free fails. A null storage directory yields 0
		// and also fails.
		if (freeMb > 10L)
			return true;

		ToastUtils.showToast("SD卡容量不足\n下载失败");
		return false;
	}

	/**
	 * 获取SD卡可用容量(MB)
	 */
	@SuppressWarnings("deprecation")
	private long getSdCardFreeMb() {
		long freeMb = 0;
		File sdcardDir = Environment.getExternalStorageDirectory();
		if (null != sdcardDir) {
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Uses the available block count, so this is free space, not total capacity. For example,
			// 4096-byte blocks × 2,621,440 blocks = 10,737,418,240 bytes, which is 10240 MB.
			freeMb = blockSize * availCount / 1024 / 1024;
		}
		return freeMb;
	}

	@SuppressLint("NewApi")
	private void enqueueDownload() {
		downloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		statusQuery = new DownloadStatusQuery(downloadManager);

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
		// The directory and file name must stay identical to the path built in deleteExistingApk
		// and in the receiver, since both read the file from there.
		request.setDestinationInExternalPublicDir(
				"appdownload",
				"app_update.apk");
		request.setTitle(mContext.getResources().getText(R.string.app_name));
		request.setDescription("正在下载");

		// The notification is shown while downloading and stays after completion.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(false);

		downloadId = downloadManager.enqueue(request);

		// Registered on mContext, so the receiver lives until release is called.
		registerCompleteReceiver();
	}

	@SuppressLint("InlinedApi")
	private void registerCompleteReceiver() {
		completeReceiver = new DownloadCompleteReceiver();
		mContext.registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * 安装下载好的apk
	 */
	public static boolean installApk(Context context, String filePath) {
		// Requires an existing, non-empty regular file. It returns false without starting anything
		// otherwise, and true once the installer activity has been started. FLAG_ACTIVITY_NEW_TASK
		// is needed because the context may not be an Activity, such as the receiver's context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
			intent.setDataAndType(Uri.parse("file://" + filePath),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * Returns false when the archive cannot be parsed, belongs to another package, or the
	 * installed app has no signatures. Otherwise the whole signature arrays must be equal element
	 * by element and in the same order.
	 */
	private static boolean hasSameSignature(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filePath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || !context.getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] expected = installed.signatures;
			Signature[] actual = archive.signatures;
			return expected != null && expected.length > 0
					&& Arrays.equals(expected, actual);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void deleteExistingApk() {
		StringBuilder builder = new StringBuilder(Environment
				.getExternalStorageDirectory().getAbsolutePath());
		builder.append(File.separator);
		builder.append("appdownload");
		builder.append(File.separator);
		builder.append("app_update.apk");

		LogUtils.info(TAG, "---the down url== " + builder.toString());
		File file = new File(builder.toString());
		if (file.exists())
			file.delete();
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {

		@SuppressLint("InlinedApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The id is -1 when the extra is missing.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
					-1);

			// getStatus returns -1 when the download row no longer exists, so a removed download
			// is never installed.
			if (id == downloadId&& statusQuery.getStatus(downloadId)== DownloadManager.STATUS_SUCCESSFUL) {
				StringBuilder builder = new StringBuilder(Environment
						.getExternalStorageDirectory().getAbsolutePath());
				builder.append(File.separator);
				builder.append("appdownload");
				builder.append(File.separator);
				builder.append("app_update.apk");

				// A signature mismatch only logs a warning and leaves the downloaded file in
				// place.
				if (hasSameSignature(context, builder.toString())) {
					installApk(context, builder.toString());
				} else {
					LogUtils.warn(TAG, "apk signature mismatch: " + builder.toString());
				}
			}

		}

	}
}
