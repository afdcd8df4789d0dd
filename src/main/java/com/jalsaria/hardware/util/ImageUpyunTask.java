/*
 * Uploads photos from a map to UpYun in the background and hands the uploaded beans to listeners
 * on the UI thread. doInBackground passes photos whose path starts with "http" straight into the
 * result and compresses the others. It rotates a compressed photo by its stored orientation into a
 * new JPEG under FileUtils.PATH, signs a policy that expires relative to the clock shifted by
 * Constants.DIF_TIME, and uploads through Uploader. Every local file it creates goes into files,
 * which onPostExecute deletes after calling whichever listeners are set. Only the first map passed
 * to execute is read.
 */
package com.jalsaria.hardware.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;

import com.jalsaria.hardware.entity.Photo;
import com.jalsaria.hardware.entity.UpyunBean;
import com.jalsaria.hardware.image.ImageUtils;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageUpyunTask extends
        AsyncTask<Map<String, Photo>, Void, List<UpyunBean>> {
    private static final String TAG = ImageUpyunTask.class.getSimpleName();
    /**
     * Handed back unchanged to the customer listener; the task itself never reads it.
     */
    private String crlt;
    private Photo mPhoto;
    /**
     * Handed back unchanged to the result listener.
     */
    private EditText mEditText;
    /**
     * Each local file this task creates, whether compressed or rotated, so onPostExecute can
     * delete them all.
     */
    private List<String> files = new ArrayList<String>();

    public ImageUpyunTask() {
    }

    public ImageUpyunTask(EditText mEditText) {
        this.mEditText = mEditText;
    }

    public ImageUpyunTask(String crlt) {
        this.crlt = crlt;
    }

    public List<String> getFiles() {
        return files;
    }

    private UpyunResultListener onUpyunResultListener;
    private UpyunResultCustomerListener onCustomerListener;

    public void setOnUpyunResultListener(
            UpyunResultListener onUpyunResultListener) {
        this.onUpyunResultListener = onUpyunResultListener;
    }

    public void setOnCustomerListener(
            UpyunResultCustomerListener onCustomerListener) {
        this.onCustomerListener = onCustomerListener;
    }

    @Override
    protected List<UpyunBean> doInBackground(Map<String, Photo>... params) {
        List<UpyunBean> ubs = new ArrayList<UpyunBean>();
        try {
            Set<String> sets = params[0].keySet();
            LogUtil.w(TAG, "----上传图片总量 === " + sets.size());
            int i = 0;
            // i counts only photos that reach the upload step, because the "http" and
            // compression-failure branches continue before ++i; it keeps rotated file names apart.
            for (String key : sets) {
                mPhoto = params[0].get(key);
                LogUtil.w(TAG, "==== imageUrl === " + mPhoto.get_data());
                // "http" also matches https; such photos keep their stored size and match text and
                // are added to the result without an upload.
                if (mPhoto.get_data().startsWith("http")) {
                    UpyunBean ub = new UpyunBean();
                    ub.setUrl(mPhoto.get_data());
                    ub.setImage_width(mPhoto.getPhotoWidth());
                    ub.setImage_height(mPhoto.getPhotoHeight());
                    ub.setMatchContent(mPhoto.getMatchStr());
                    ubs.add(ub);
                    continue;
                } else {
                    String newPath = ImageUtils.compressImage(
                            mPhoto.get_data(), 1);
                    // A photo whose compression fails is left out of the result, and the photos
                    // after it are still uploaded.
                    if (TextUtils.isEmpty(newPath)) {
                        LogUtil.e(TAG, "---图片压缩失败---");
                        continue;
                    } else {
                        files.add(newPath);
                        LogUtil.i(TAG, "---图片压缩成功---");
                        mPhoto.set_data(newPath);
                        String match = mPhoto.getMatchStr();
                        // Match text longer than Constants.UPLOAD_SHARE_IMAGE_LENGTH is cut to
                        // that many characters.
                        if (!TextUtils.isEmpty(match)
                                && match.length() > Constants.UPLOAD_SHARE_IMAGE_LENGTH) {
                            mPhoto.setMatchStr(match.substring(0,
                                    Constants.UPLOAD_SHARE_IMAGE_LENGTH));
                        }
                    }
                }

                if (!TextUtils.isEmpty(mPhoto.getOrientation())) {
                    int angle = Integer.parseInt(mPhoto.getOrientation());
                    LogUtil.i(TAG, "图片旋转角度: " + angle);
                    // An angle of 0 skips decoding, so unrotated photos upload the compressed file
                    // as is.
                    if (angle != 0) {
                        Matrix matrix = new Matrix();
                        Bitmap bitmap = BitmapFactory.decodeFile(mPhoto
                                .get_data());
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        matrix.setRotate(angle);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                                height, matrix, true);
                        try {

                            // The name joins the orientation text and i: orientation "90" with i 0
                            // gives "900.jpg".
                            String path = FileUtils.PATH
                                    + mPhoto.getOrientation() + i + ".jpg";
                            File file = new File(path);
                            // Recorded before writing, so the file is deleted later even if
                            // compress fails.
                            files.add(path);
                            FileOutputStream fos = new FileOutputStream(file);
                            // If compress returns false, mPhoto keeps the unrotated compressed
                            // path, and that file is uploaded.
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                    fos)) {
                                mPhoto.set_data(path);
                                LogUtil.i(TAG, "旋转后的图片地址: " + path);
                            }
                            try {
                                fos.close();
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The remote key comes from MD5Util.generateFileName on the local path, so the
                // same local path always gives the same key.
                String SAVE_KEY = File.separator
                        + MD5Util.generateFileName(mPhoto.get_data()) + ".jpg";
                long newTime = 0;
                // Both branches come to now + DIF_TIME, the same shifted clock that
                // changedShareTime uses.
                if (Constants.DIF_TIME > 0) {
                    newTime = System.currentTimeMillis() / 1000
                            + Constants.DIF_TIME;
                } else {
                    newTime = System.currentTimeMillis() / 1000
                            - Math.abs(Constants.DIF_TIME);
                }
                // EXPIRATION is added in seconds, the same unit as newTime.
                long time = newTime + Constants.EXPIRATION;
                LogUtil.i(TAG, "----过期时间---" + time);
                String policy = UpYunUtils.makePolicy(SAVE_KEY, time,
                        "msimge");
                // The signature is computed over the policy joined by "&" to the fixed form key
                // string, and the same name "msimge" goes to both makePolicy and upload.
                String signature = UpYunUtils.signature(policy + "&"
                        + "YOUR_UPYUN_FORM_API_SECRET");
                UpyunBean ub = Uploader.upload(policy, signature,
                        "msimge", mPhoto.get_data());
                // A null bean from Uploader is dropped, so the result can hold fewer beans than
                // there are photos.
                if (ub != null) {
                    ubs.add(ub);
                    LogUtil.i(TAG, ub.toString());
                }
                ++i;
            }
            return ubs;
        } catch (UpYunException e) {
            e.printStackTrace();
        }
        return ubs;
    }



    @Override
    protected void onPostExecute(List<UpyunBean> result) {
        super.onPostExecute(result);
        // mPhoto held the last photo of the loop; clearing it drops that reference once the task
        // is done.
        mPhoto = null;
        if (onUpyunResultListener != null) {
            // An empty list reaches the listeners as null, so a null result means nothing was
            // uploaded. Listeners are read here, so they take effect only if set before the task
            // finishes.
            onUpyunResultListener
                    .reuslt(
                            result == null || result.isEmpty() ? null
                                    : result, mEditText);
        }
        if (onCustomerListener != null) {
            onCustomerListener
                    .reuslt(
                            result == null || result.isEmpty() ? null
                                    : result, crlt);
        }
        // Runs after both listeners return, so a listener that needs a compressed or rotated local
        // file must use it before returning.
        FileUtils.deleteCameraImages(files);
    }

}
