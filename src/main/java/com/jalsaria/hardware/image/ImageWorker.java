/*
 * Loads a bitmap into an ImageView on a background thread, trying three sources in turn: the
 * shared in-memory cache, then a disk file named by the hashed URL, then a download into that file
 * which is decoded from disk at the requested size. On the UI thread the result is rounded if
 * asked, shown only if the view's tag still equals this URL, and the unrounded bitmap is put into
 * the shared cache. A null result shows a placeholder instead. doLoad starts the task, so each
 * instance serves one load.
 */
package com.jalsaria.hardware.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageWorker extends AsyncTask<String, Object, Bitmap> {
	/*
	 * 异步下载图片
	 */
	private static final String TAG = "ImageWorker";
	private int width;
	private int height;
	/**
	 * Rounding is applied only to the displayed copy; the cache always keeps the original bitmap.
	 */
	private boolean isRound; //头像被需要设计成圆形
	private ImageView mImageView ;
	private String imageUrl;// 图片地址
	
	
	public ImageWorker(int width , int height) {
		super();
		this.width = width;
		this.height = height;
	}
	
	

	public void doLoad(ImageView _imageView , String _imageUrl , boolean _isRound){
		this.mImageView=_imageView;
		this.imageUrl=_imageUrl;
		this.isRound=_isRound;
		// The tag is set before the task starts so isCurrentView can tell when a recycled view has
		// since been given another URL.
		mImageView.setTag(imageUrl);
		execute(imageUrl);
	}
	

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		final String imageKey = params[0];
		// An empty or null URL skips every source and yields null, which shows the placeholder.
		if(!TextUtils.isEmpty(imageKey)){
			// 先看看缓存有木有
			if (ImageFetcher.mLrucaCache != null) {
				bitmap = ImageFetcher.mLrucaCache.get(imageKey);
			}
	
			if (bitmap != null) {
				LogUtil.e(TAG,"---读取来自Lrucache---");
			} else {
				// 缓存里面没图片，去访问网络
				bitmap = doHttpDownImageByUrl(imageKey);
			} 
		}
		return bitmap;
	}

	/**
	 * Decodes the cached file at width by height. When the file is missing it creates an empty one
	 * at that path and returns null; the download then overwrites that same file.
	 */
	private Bitmap getFromSDcard(String url) throws IOException {
		// 从SD卡读取图片，文件不存在时先创建空文件
		Bitmap bitmap = null;
		File file = new File(ImageFetcher.getDirectory());
		if (!file.exists()) {
			file.mkdirs();
		}
		
		file = new File(ImageFetcher.getDirectory() + ImageFetcher.hashKeyForDisk(url) + ".png");
		LogUtil.e(TAG,"SDurl === " + file.getPath());
		if (file.exists()) {
			InputStream inputStream = new FileInputStream(file);
			if (inputStream != null) {
				LogUtil.e(TAG,"---读取来自SD卡---");
				bitmap = ImageResizer.decodeSampledBitmapFromDescriptor(((FileInputStream) inputStream).getFD(), width, height);
				inputStream.close();
			}
		} else {
			file.createNewFile();
		}
		return bitmap;
	}

	private Bitmap doHttpDownImageByUrl(String url) {
		// 访问网络后，图片读取SD卡，SD存储后。再加载到缓存
		Bitmap bitmap = null;
		URL _url = null;
		HttpURLConnection urlConnection = null;
		OutputStream outputStream = null;
		try {
			// The disk copy is checked first, so the network is used only when no file exists for
			// this URL.
			bitmap = getFromSDcard(url);
			if (bitmap != null)
				return bitmap;
			LogUtil.e(TAG,"---读取来自NET---");
			_url = new URL(url);
			urlConnection = (HttpURLConnection) _url.openConnection();
			urlConnection.setConnectTimeout(30000);
			urlConnection.setReadTimeout(30000);
			urlConnection.setDoInput(true);

			outputStream = new FileOutputStream(ImageFetcher.getDirectory() + ImageFetcher.hashKeyForDisk(url) + ".png");
			InputStream inputStream = urlConnection.getInputStream();

			if (inputStream != null) {
				BufferedInputStream inputStreams = new BufferedInputStream(inputStream, 8192);
				BufferedOutputStream outputStreams = new BufferedOutputStream(outputStream, 8192);
				int i;
				// Copies one byte per call, with 8 KB buffers on both sides keeping the actual
				// stream reads and writes in blocks.
				while ((i = inputStreams.read()) != -1) {
					outputStreams.write(i);
				}
				outputStreams.flush();
				inputStreams.close();
				outputStreams.close();
				outputStream.close();
			}
			// The fresh file is read back so a downloaded image is scaled exactly like one already
			// on disk.
			bitmap = getFromSDcard(url);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the empty or partly written file, so a later load does not decode it and
			// skip the download.
			new File(ImageFetcher.getDirectory() + ImageFetcher.hashKeyForDisk(url) + ".png").delete();
		} finally {
			// Closes the file stream again for the case where an exception skipped the close
			// inside the try.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// 得到异步加载的bitmap.注意：应尽量判断是否为同一个对象如果非同一个对象如屏幕旋转后就不需要附图了
		super.onPostExecute(result);
		if (result != null) {
			Bitmap tempBitmap = result;
			if(isRound){
				 tempBitmap =ImageUtils.toRoundBitmap(result);
			}
			if (isCurrentView()) {
				mImageView.setImageBitmap(tempBitmap);
			}
			if (ImageFetcher.mLrucaCache != null) {
				ImageFetcher.mLrucaCache.put(imageUrl, result);
			}
		}else if (isCurrentView()) {
			mImageView.setImageResource(R.drawable.no_face_circle);
		}
	}

	private boolean isCurrentView() {
		Object tag = mImageView.getTag();
		// A null URL matches only a null tag. Otherwise tag and URL must be equal strings.
		return imageUrl == null ? tag == null : imageUrl.equals(tag);
	}

}
