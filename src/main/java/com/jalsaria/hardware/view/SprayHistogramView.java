/*
 * Single bar-chart view, filled either with a solid color or a stretched bitmap and sized as a
 * fraction of the view along one axis. onSizeChanged turns progress into a target width or height.
 * onDraw takes the color path when a nonzero color is set and otherwise the bitmap path. With anim
 * on, each draw posts this Runnable, whose run grows currentSize by animStep and invalidates, so
 * draw and run alternate until the target is passed. Orientation 0 grows from the left edge; other
 * values draw upward from the bottom edge.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class SprayHistogramView extends View implements Runnable {

    private static final String TAG = SprayHistogramView.class.getSimpleName();
    /**
     * When false, the bar is drawn at its final size at once and run is never posted.
     */
    private boolean anim = false;
    /**
     * Drives the animation loop. run sets it to null once the target is passed, and later draws no
     * longer post.
     */
    private Handler handler = new Handler();
    private int animStep = 10;
    private int backgroundColor;
    private int backgroundId;
    private Paint paint = new Paint();
    private int viewWidth;
    private int viewHeight;
    private int histogramHeight;
    private int histogramWidth;
    private double progress;
    /**
     * Holds the canvas passed to the latest onDraw so the draw helpers can use it; it is
     * meaningful only during that draw.
     */
    private Canvas canvas;
    private Bitmap backgroundBitmap;
    /**
     * Animated length drawn so far. It starts at 0 and grows by animStep on each run.
     */
    private int currentSize;
    private int orientation;
    /**
     * Milliseconds between animation frames.
     */
    private int animDelay = 10;

    public SprayHistogramView(Context context) {
        super(context);
        initPaint();
    }

    public SprayHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SprayHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The target length is the view size times progress, truncated; for example, 300 px wide
        // at 0.5 gives 150. It is computed only here, so progress and orientation set after the
        // view is sized take effect at the next size change.
        if (orientation == 0) {
            histogramWidth = (int) (viewWidth * progress);
            histogramHeight = viewHeight;
        } else {
            histogramHeight = (int) (viewHeight * progress);
            histogramWidth = viewWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // A color of 0 counts as unset, so a transparent color falls through to the bitmap. With
        // neither set, nothing is drawn.
        if (backgroundColor != 0) {
            drawColorHistogram(paint, anim);
        } else if (backgroundBitmap != null) {
            drawBitmapHistogram(paint, anim);
        }
    }

    private void drawColorHistogram(Paint paint, boolean anim) {
        paint.setColor(backgroundColor);
        if (anim) {
            if (handler != null) {
                // Posting from inside the draw keeps the loop going: each frame schedules the next
                // run, which invalidates and triggers the next draw.
                handler.postDelayed(this, animDelay);
            }
            if (orientation == 0) {
                // The float-coordinate drawRoundRect overload exists from Lollipop on, and older
                // versions need a RectF. Corners have a 20 px radius.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(0, 0, currentSize, viewHeight, 20, 20, paint);
                } else {
                    RectF rectF = new RectF(0, 0, currentSize,
                            viewHeight);
                    canvas.drawRoundRect(rectF, 20, 20, paint);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Vertical bars are anchored at the bottom. The top edge is the view height
                    // minus the length, shifted down by the top padding.
                    canvas.drawRoundRect(0, viewHeight - currentSize + getPaddingTop(),
                            viewWidth, viewHeight, 20, 20,
                            paint);
                } else {
                    RectF rectF = new RectF(0, viewHeight - currentSize + getPaddingTop(),
                            viewWidth, viewHeight);
                    canvas.drawRoundRect(rectF, 20, 20, paint);
                }
            }
        } else {
            if (orientation == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(0, 0, histogramWidth, viewHeight, 20, 20, paint);
                } else {
                    RectF rectF = new RectF(0, 0, histogramWidth, viewHeight);
                    canvas.drawRoundRect(rectF, 20, 20, paint);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(0, viewHeight - histogramHeight + getPaddingTop(),
                            viewWidth, viewHeight, 20, 20,
                            paint);
                } else {
                    RectF rectF = new RectF(0, viewHeight - histogramHeight + getPaddingTop(),
                            viewWidth, viewHeight);
                    canvas.drawRoundRect(rectF, 20, 20, paint);
                }
            }
        }
    }

    private void drawBitmapHistogram(Paint paint, boolean anim) {
        if (anim) {
            if (handler != null) {
                handler.postDelayed(this, animDelay);
            }
            if (orientation == 0) {
                RectF rectF = new RectF(0, 0, currentSize, viewHeight);
                // A null source rect stretches the whole bitmap into the bar rectangle, so the
                // image is scaled rather than cropped.
                canvas.drawBitmap(backgroundBitmap, null, rectF, paint);
            } else {
                RectF rectF = new RectF(0, viewHeight - currentSize, viewWidth, viewHeight);
                canvas.drawBitmap(backgroundBitmap, null, rectF, paint);
            }
        } else {
            if (orientation == 0) {
                RectF rectF = new RectF(0, 0, histogramWidth, viewHeight);
                canvas.drawBitmap(backgroundBitmap, null, rectF, paint);
            } else {
                RectF rectF = new RectF(0, viewHeight - histogramHeight, viewWidth, viewHeight);
                canvas.drawBitmap(backgroundBitmap, null, rectF, paint);
            }
        }
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        // Values above 1 are capped at 1.0; values below 0 are kept as given.
        this.progress = progress > 1 ? 1.0 : progress;
    }

    public int getHistogramHeight() {
        return histogramHeight;
    }

    public void setHistogramHeight(int histogramHeight) {
        // Overrides the computed target until the next onSizeChanged recomputes it.
        this.histogramHeight = histogramHeight;
    }

    public int getHistogramWidth() {
        return histogramWidth;
    }

    public void setHistogramWidth(int histogramWidth) {
        this.histogramWidth = histogramWidth;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public int getAnimHistogram() {
        return animStep;
    }

    public void setAnimHistogram(int animStep) {
        this.animStep = animStep;
    }

    public int getHistogramBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Choosing a color discards any bitmap and sets the id to -1, so onDraw takes the color path.
     */
    public void setHistogramBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.backgroundId = -1;
        this.backgroundBitmap = null;
    }

    public int getHistogramBackgroundId() {
        return backgroundId;
    }

    public void setHistogramBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
        // Decodes the resource at once. The color is reset to 0 so that onDraw falls back to this
        // bitmap.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), this.backgroundId);
        this.backgroundColor = 0;
    }

    @Override
    public void run() {
        // The check runs before the step is added, so the last frame can overshoot. With a 95 px
        // target and a step of 10, the sizes go 10, 20, … 90, 100, and the next run sees 100 > 95
        // and stops.
        if (orientation == 0 && currentSize <= histogramWidth) {
            currentSize += animStep;
            invalidate();
            requestLayout();
        } else if (orientation == 1 && currentSize <= histogramHeight) {
            currentSize += animStep;
            invalidate();
            requestLayout();
        } else {
            if (handler != null) {
                handler.removeCallbacks(this);
                handler = null;
            }
        }
    }
}
