/*
 * Draws a light gray full-circle track with an orange arc over it. In determinate mode the arc
 * sweeps progress/maxProgress of the circle, starting from the top. In indeterminate mode, which
 * is the starting state, the arc is a fixed 90° and a ValueAnimator turns its start once every 1.2
 * s after startAnimation is called. The setters only change state and invalidate, and onDraw
 * recomputes the square bounds on each draw.
 */
package com.jalsaria.hardware.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that shows progress out of maxProgress, or, while indeterminate, a turning arc
 * (the sunshine screen's sync progress).
 */
public class CircularProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean indeterminate = true;
    private float progress = 0f;
    private float maxProgress = 100f;
    private float startAngle = -90f;
    private ValueAnimator spinAnimator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        // Leaving indeterminate mode stops the spinner and puts the start back at the top. Turning
        // the mode on again does not spin the arc until startAnimation runs.
        if (!indeterminate && spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
            startAngle = -90f;
        }
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Only the upper end is clamped: 150 with the default max of 100 is stored as 100.
        this.progress = Math.min(progress, maxProgress);
        invalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    /** Turns the arc while indeterminate; a determinate ring shows its progress as it is set. */
    public void startAnimation() {
        // Any running animator is cancelled first, so two animators never write startAngle at
        // once.
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        startAngle = -90f;
        if (indeterminate) {
            spinAnimator = ValueAnimator.ofFloat(-90f, 270f);
            spinAnimator.setDuration(1200);
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    startAngle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            spinAnimator.start();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spinAnimator != null) {
            // The field is not cleared here, so after the view is reattached the arc stays still
            // until startAnimation runs again.
            spinAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        // One stroke width is taken off each side so the centred stroke stays inside the view. For
        // example, a 200 x 100 view at density 2 has an 8 px stroke, which gives an 84 px square
        // at left 58, top 8.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // Angles run clockwise from 3 o'clock, so -90 is the top; a progress of 25 out of 100
        // sweeps 90°.
        float sweep = indeterminate ? 90f : 360f * progress / maxProgress;
        canvas.drawArc(bounds, startAngle, sweep, false, arcPaint);
    }
}
