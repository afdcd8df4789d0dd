// Replacement for the GifView library's com.ant.liao.GifView (not served by Maven Central): a View that shows a
// drawable resource (the first frame of a GIF), laid out as its GifImageType says.
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

    /** COVER fills the view, NONE keeps the image's own size, FIT_CENTER scales it to fit, centred. */
    public enum GifImageType {
        COVER, NONE, FIT_CENTER
    }

    private Drawable image;
    private GifImageType type = GifImageType.FIT_CENTER;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This stub shows the resource as a single still drawable with no animation, whereas the
     * GifView library decodes the GIF and plays its frames.
     */
    public void setGifImage(int resId) {
        image = getContext().getResources().getDrawable(resId);
        requestLayout();
        invalidate();
    }

    public void setGifImageType(GifImageType type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = image == null ? 0 : Math.max(image.getIntrinsicWidth(), 0);
        int h = image == null ? 0 : Math.max(image.getIntrinsicHeight(), 0);
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        int iw = image.getIntrinsicWidth() > 0 ? image.getIntrinsicWidth() : width;
        int ih = image.getIntrinsicHeight() > 0 ? image.getIntrinsicHeight() : height;
        if (type == GifImageType.COVER) {
            image.setBounds(left, top, left + width, top + height);
        } else if (type == GifImageType.NONE) {
            image.setBounds(left, top, left + iw, top + ih);
        } else {
            float scale = Math.min(width / (float) Math.max(iw, 1), height / (float) Math.max(ih, 1));
            int sw = Math.round(iw * scale);
            int sh = Math.round(ih * scale);
            int x = left + (width - sw) / 2;
            int y = top + (height - sh) / 2;
            image.setBounds(x, y, x + sw, y + sh);
        }
        image.draw(canvas);
    }
}
