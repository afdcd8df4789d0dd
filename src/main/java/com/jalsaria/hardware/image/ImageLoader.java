/*
 * Wraps Glide calls that load network URLs, drawable resources and local files into ImageViews,
 * with centre-cropped and circular variants. One lazily created instance is shared through
 * getInstance. Every loader except loadUrlUncached first calls isContextInvalid, so no request
 * starts for a null context or a finishing activity. The circular variants decode to a Bitmap and
 * show it through a RoundedBitmapDrawable set to circular instead of the plain bitmap.
 */
package com.jalsaria.hardware.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.Glide;
import com.jalsaria.hardware.R;

import java.io.File;

/**  Glide 图片加载相關操作 */
public class ImageLoader {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    // 私有化构造方法
    private ImageLoader() {

    }

    /**
     * 使用 Glide 加载网络图片，使用默认的占位图片和失败图片
     *
     * @param context
     * @param url
     * @param iv
     */
    public void loadUrl(Context context, String url, ImageView iv) {
        // Uses fixed default drawables for the placeholder and for failure.
        loadUrlWithPlaceholder(context, url, iv, R.drawable.icon_mushu, R.drawable.bg_cosmetic_subject);
    }

    public void loadUrlUncached(Context context, String url, ImageView iv) {

        // A new time-based signature on each call gives Glide a cache key it has not seen, so
        // earlier cached copies are not reused. This call has no context check, placeholder or
        // crop.
        Glide.with(context)
                .load(url)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(iv);
    }

    /**
     * 使用 Glide 加载网络图片
     *
     * @param context
     * @param url
     * @param iv
     * @param placeholderResId 占位图片ID
     * @param failedResId      失败图片ID
     */
    public void loadUrlWithPlaceholder(Context context, String url, ImageView iv, int placeholderResId, int failedResId) {
        if (isContextInvalid(context)) {
            return;
        }
        // SOURCE caches the original downloaded data on disk. centerCrop fills the view, and
        // dontAnimate shows the result without a fade.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .centerCrop()
                .dontAnimate()
                .placeholder(placeholderResId)//占位符
                .error(failedResId) // 失败图片
                .into(iv);
    }

    /**
     * 使用 Glide 加载本地资源图片
     *
     * @param context
     * @param resourceId
     * @param iv
     */
    public void loadResource(Context context, int resourceId, ImageView iv) {
        if (isContextInvalid(context)) {
            return;
        }
        // Colour resources serve as the placeholder and the error image for resource loads.
        Glide.with(context)
                .load(Integer.valueOf(resourceId))
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .placeholder(R.color.app_bg)//占位符
                .error(R.color.corner) // 失败图片
                .into(iv);
    }

    /**
     * 使用 Glide 加载本地资源图片
     *
     * @param context         context
     * @param resourceId      本地图片资源ID
     * @param iv              正常图片控件
     * @param placeholderResId 占位图片ID
     */
    public void loadResourceWithPlaceholder(Context context, int resourceId, ImageView iv, int placeholderResId) {
        if (isContextInvalid(context)) {
            return;
        }
        Glide.with(context)
                .load(Integer.valueOf(resourceId))
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .placeholder(placeholderResId)//占位符
                .error(R.color.corner) // 失败图片
                .into(iv);
    }

    /**
     * 使用 Glide 加载本地资源图片，裁剪为圆形
     *
     * @param context
     * @param resourceId
     * @param iv
     */
    public void loadCircleResource(Context context, final int resourceId, final ImageView iv) {
        if (isContextInvalid(context)) {
            return;
        }
        // asBitmap is needed so the custom target below receives a Bitmap it can wrap as a circle.
        Glide.with(context)
                .load(Integer.valueOf(resourceId))
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.no_face_circle)//占位符
                .error(R.drawable.no_face_circle) // 失败图片
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The bitmap is wrapped in a circular drawable instead of being set
                        // directly on the view.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 使用 Glide 加载本地文件图片缩略图
     *
     * @param context
     * @param sourcePath 文件路径
     * @param iv
     */
    public void loadFileThumbnail(Context context, String sourcePath, ImageView iv, float thumbnailScale) {
        if (isContextInvalid(context)) {
            return;
        }
        if (sourcePath.startsWith("file://")) {
            sourcePath = sourcePath.replace("file://", "");
        }
        // thumbnail(scale) shows a copy at that fraction of the full size first, for example 0.1f
        // gives a tenth, until the full image is ready. ALL caches both the source and the
        // transformed result.
        Glide.with(context)
                .load(new File(sourcePath))
                .thumbnail(thumbnailScale)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.color.app_bg)//占位符
                .error(R.color.corner) // 失败图片
                .into(iv);
    }

    /**
     * 使用 Glide 加载本地文件图片为圆形图片
     *
     * @param context
     * @param sourcePath 文件路径
     * @param iv
     */
    public void loadCircleFile(Context context, final String sourcePath, final ImageView iv, float thumbnailScale) {
        if (isContextInvalid(context)) {
            return;
        }

        Glide.with(context).load(new File(sourcePath))
                .asBitmap()
                .dontAnimate()
                .thumbnail(thumbnailScale)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .placeholder(R.color.app_bg)//占位符
                .error(R.color.corner) // 失败图片
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Returns true for a null context or for any activity that is finishing. Other contexts, such
     * as an application context, always pass.
     */
    private boolean isContextInvalid(Context context) {
        if (context == null) return true;
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            if (activity.isFinishing()) {
                return true;
            }
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if(activity.isFinishing()){
                return true;
            }
        }
        return false;
    }

    /**
     * 使用 Glide 加载网络图片为圆形
     *
     * @param context
     * @param url
     * @param iv
     */
    public void loadCircleUrl(Context context, final String url, final ImageView iv) {
        if (isContextInvalid(context)) {
            return;
        }
        // Same circular target as loadCircleResource; the fixed no-face drawable covers both the
        // loading state and failure.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.no_face_circle)//占位符
                .error(R.drawable.no_face_circle) // 失败图片
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
