/*
 * Static image helpers: building the platform crop intent with its output in a timestamped file
 * under the public Pictures directory, freeing an ImageView's bitmap, decoding files and resources
 * at a reduced sample size, and writing bitmaps to files. compressImage chains
 * decodeSampledBitmap, which gets its ratio from calculateInSampleSize, with a PNG write into a
 * StorageUtils directory and returns the new path or null. No state is kept between calls.
 */
package com.jalsaria.hardware.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.Md5Utils;
import com.jalsaria.hardware.util.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * @param activity     需要使用startActivityForResult的activity
     * @param sourceUri
     * @param aspectX
     * @param aspectY
     * @param outputWidth
     * @param outputHeight
     */
    public static void startCrop(Activity activity, Uri sourceUri, int aspectX, int aspectY, int outputWidth, int outputHeight) {
        // The cropped result comes back to the activity's onActivityResult with request code 3.
        Intent intent = buildCropIntent(sourceUri, aspectX, aspectY, outputWidth, outputHeight);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * 把系统裁剪图片的意图返回回来
     *
     * @param sourceUri
     * @param aspectX
     * @param aspectY
     * @param outputWidth
     * @param outputHeight
     * @return
     */
    public static Intent buildCropIntent(Uri sourceUri, int aspectX, int aspectY, int outputWidth, int outputHeight) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect extras are added only when both values are non-zero, so passing 0 for either one
        // leaves the crop aspect free.
        if (aspectX != 0 && aspectY != 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        // With return-data false, the crop is written to the EXTRA_OUTPUT uri instead of being
        // returned in the result intent. That uri is null if the directory cannot be created.
        intent.putExtra("return-data", false);
        // Each call makes a new timestamped path; callers can read it back from the intent's
        // EXTRA_OUTPUT extra.
        Uri uri = createOutputUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//裁切图片输出到这个地址
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);// no face detection
        return intent;
    }

    /**
     * 创建一个输出照片的地址
     *
     * @return
     */
    public static Uri createOutputUri() {
        String albumName = "MyCameraApp";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
        ), albumName);
        // If the album directory is missing and mkdirs fails, null is returned instead of a uri.
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                Log.d(albumName, "failed to create directory");
                return null;
            }
        }
        Uri outputUri = null;
        // The timestamp has one-second resolution, so two calls within the same second produce the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File imgFile = new File(storageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        outputUri = Uri.fromFile(imgFile);
        return outputUri;
    }


    /**
     * 释放ImageView中Bitmap占用的内存
     *
     * @param imageView
     */
    public static void recycleImageViewBitmap(ImageView imageView) {
        if (null != imageView) {
            // After the bitmap is recycled, the drawable still points to it, so the view must be
            // given a new image before it draws again.
            imageView.destroyDrawingCache();
            Drawable drawable = imageView.getDrawable();
            if (null != drawable && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    LogUtils.log("ImageUtils", "--- 成功回收Bitmap ---");
                }
            }
        }
    }

    /**
     * Computes the decode divisor from the bounds that the first decode pass stored in options.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final float width = options.outWidth;
        final float height = options.outHeight;
        int inSampleSize = 1;

        // For a 4000x3000 image and a 720x1280 target, the ratios are 6 and 2, so the minimum is
        // 2. That leaves 3,000,000 pixels, more than the cap of 1,843,200, so the loop raises the
        // value to 3, which leaves 1,333,333 pixels.
        if (width > reqWidth || height > reqHeight) {
            // 计算出实际宽高和目标宽高的比率
            final int widthRatio = Math.round(width / reqWidth);
            final int heightRatio = Math.round(height / reqHeight);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = widthRatio <= heightRatio ? widthRatio : heightRatio;
            // A ratio can round to 0. For a 100x1400 image against 720x1280, widthRatio is 0 and
            // heightRatio is 1, so the minimum is raised back to 1.
            if (inSampleSize < 1) {
                inSampleSize = 1;
            }
            //两倍于期望大小的像素数
            final int totalPixels = (int) (width * height);
            final int totalReqPixelsCap = reqWidth * reqHeight * 2;
            //循环不断增加inSampleSize值,直到像素数不超过期望大小的两倍

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                //二次取样值增加1
                inSampleSize++;
            }
        }
        // Stays 1 when the image already fits within both target sizes.
        return inSampleSize;
    }

    /**
     * 根据计算的inSampleSize，得到压缩后图片
     *
     * @param imgFile
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmap(File imgFile, int reqWidth,
                                             int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        if (imgFile != null && imgFile.exists() && reqWidth > 0 && reqHeight > 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the bounds into options and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgFile.getPath(), options);
            // 调用上面定义的方法计算inSampleSize值
            options.inSampleSize = calculateInSampleSize(options, reqWidth,
                    reqHeight);
            System.out.println("------压缩比例： " + options.inSampleSize);
            // 使用获取到的inSampleSize值再次解析图片
            options.inJustDecodeBounds = false;
            // BitmapFactory returns null when the file cannot be decoded, and that null goes
            // straight to the caller.
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);

            return bitmap;
        }
        // A null or missing file, or a non-positive target size, returns null without reading
        // anything.
        return null;
    }

    /**
     * 缩放图片
     *
     * @param filePath
     * @param isCache
     * @return String
     */
    public static String compressImage(String filePath, int isCache) {
        if (StorageUtils.isSdCardMounted()) {
            StorageUtils.createImageAndTempDirs();
        }

        String targetFile = "";
        // A positive isCache writes into imageDir, otherwise into the temp directory. The file
        // name is the source path's MD5 plus the current milliseconds, so repeated calls on the
        // same source give different files.
        if (isCache > 0) {
            targetFile = StorageUtils.imageDir + Md5Utils.stringMd5(filePath)
                    + System.currentTimeMillis() + ".jpg";
        } else {
            targetFile = StorageUtils.getTempDirCreated()
                    + Md5Utils.stringMd5(filePath) + System.currentTimeMillis()
                    + ".jpg";
        }
        String fileName = targetFile;

        File file = new File(filePath);
        // Decodes downscaled for a 720x1280 target before the bitmap is written.
        Bitmap bitmap = decodeSampledBitmap(file, 720, 1280);
        if (bitmap == null) {
            fileName = null;
        } else {
            FileOutputStream out = null;
            file = new File(fileName);
            try {
                out = new FileOutputStream(file);
                // A failed write returns null instead of the target path.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    fileName = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                fileName = null;
            }
            try {
                if (out != null) {
                    out.close();
                }
                // The bitmap is recycled after writing, so the caller gets only the path. Null is
                // returned when decoding or writing fails.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The target path on success, or null if decoding, opening or compressing failed.
        return fileName;
    }


    public static void saveBitmap(String fileName, Bitmap bitmap)
            throws IOException {
        File file = new File(fileName);

        // Any existing file is deleted and created again, so the write starts from an empty file.
        if (file.exists()) {
            file.delete();
            file.createNewFile();
        } else {
            file.createNewFile();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            // Written as JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            try {
                out.flush();

                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            // A failure to open the stream is only printed; IOException from createNewFile above
            // is passed to the caller.
            e.printStackTrace();
        }
    }
    /**
     * 对大文件建议压缩加载
     * @param context
     * @param resId
     * @return
     * @throws Exception
     */
    public static Bitmap decodeResourceScaled(Context context,int resId)
    throws Exception
    {

        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;

        // The first pass reads only the bounds, so the divisor can be chosen before pixels are
        // decoded.
        BitmapFactory.decodeResource(context.getApplicationContext().getResources(), resId, options);
        options.inJustDecodeBounds=false;
        float realWidth;
        float realHeigth;
        float ScanleWidth;
        float ScanleHeigth;
        float ScanleTimes;
        ScanleTimes = 1;
        realWidth=options.outWidth;
        realHeigth=options.outHeight;
        // outWidth and outHeight are ints, so the division truncates: a 2000x1000 image gives
        // 2000/720 = 2, and a 1000x2500 image gives 2500/1080 = 2. A square image matches neither
        // branch and stays at 1.
        if(realWidth>realHeigth&&realWidth>720){
            ScanleWidth=options.outWidth/720;
            ScanleTimes=ScanleWidth;
        }else if(realWidth<realHeigth&&realHeigth>1080){
            ScanleHeigth=options.outHeight/1080;
            ScanleTimes=ScanleHeigth;
        }
        options.inSampleSize=(int)ScanleTimes;
        // Guards against a divisor below 1 before the second decode.
        if(options.inSampleSize<=0){
            options.inSampleSize=1;
        }
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable=true;
        options.inInputShareable = true;
        return BitmapFactory.decodeResource(context.getApplicationContext().getResources(), resId, options);
    }
}
