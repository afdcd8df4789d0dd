/*
 * Draws a horizontal bar from progress and max in three parts: a reached line, a percentage label,
 * and an unreached line. The setters keep 0 <= progress <= max and max > 0 by ignoring values
 * outside those ranges. Each accepted change calls invalidate so onDraw repaints with the new
 * values. incrementProgressBy caps progress at max and then reports the current (progress, max)
 * pair to the listener.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part. Reports
 * each change to its OnProgressBarListener as (current, max).
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private OnProgressBarListener listener;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(12 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.5 times the label's text size plus vertical padding; resolveSize lets an
        // exact or smaller limit from the parent override it.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An integer percent, truncated: progress 33 of max 200 gives 3300 / 200 = 16%. Math.max
        // keeps the divisor at least 1.
        String text = progress * 100 / Math.max(max, 1) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The line length leaves out the label width, so the label drawn at the reached end stays
        // inside the right padding even at 100%.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float reachedEnd = left + width * progress / Math.max(max, 1);
        float centerY = getHeight() / 2f;
        canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
        // Offsetting by half of descent plus ascent centres the glyphs vertically on the line.
        canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // The unreached line starts after the label and ends where the label's right edge would
        // sit at 100%.
        canvas.drawLine(reachedEnd + textWidth, centerY, left + width + textWidth, centerY, unreachedPaint);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    public void incrementProgressBy(int by) {
        if (by > 0) {
            setProgress(Math.min(progress + by, max));
        }
        if (listener != null) {
            listener.onProgressChange(progress, max);
        }
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }
}
