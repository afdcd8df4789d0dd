/*
 * Singleton kept for callers of the older API; each method passes its arguments unchanged to the
 * matching ImageLoader singleton method, so all loading behaviour lives there.
 */
package com.jalsaria.hardware.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * The older name of {@link ImageLoader}; hands each call on to the ImageLoader method that does
 * the same job.
 */
public class GlideManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns the same
     * object every time.
     */
    private static final GlideManager instance = new GlideManager();

    public static GlideManager getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private GlideManager() {
    }

    public void loadUrl(Context context, String url, ImageView iv) {
        ImageLoader.getInstance().loadUrl(context, url, iv);
    }

    public void loadRes(Context context, int resourceId, ImageView iv) {
        ImageLoader.getInstance().loadResource(context, resourceId, iv);
    }

    /**
     * The Round names map to ImageLoader's Circle methods: loadRoundRes to loadCircleResource, and
     * loadRoundBitmap to loadCircleUrl, which takes a URL rather than a bitmap.
     */
    public void loadRoundRes(Context context, int resourceId, ImageView iv) {
        ImageLoader.getInstance().loadCircleResource(context, resourceId, iv);
    }

    public void loadRoundBitmap(Context context, String url, ImageView iv) {
        ImageLoader.getInstance().loadCircleUrl(context, url, iv);
    }

    /**
     * thumbnailScale passes straight through; its meaning is decided in loadCircleFile.
     */
    public void loadFileRound(Context context, String path, ImageView iv, float thumbnailScale) {
        ImageLoader.getInstance().loadCircleFile(context, path, iv, thumbnailScale);
    }
}
