/*
 * Draws a grey ring with a coloured arc for progress from 0 to 100, starting at twelve o'clock,
 * and the percent text and a hint line at the centre. The setters clamp progress and trigger a
 * redraw.
 */
package com.library.view.com.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills to a percentage, with the percentage and a hint written in its middle.
 */
public class CircleProgressView extends View {

    /**
     * Kept within 0..100 by both setters.
     */
    private int progress;
    private String mTxtHint = "";
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Sizes scale with density: on a density of 2 the stroke is 12 px and the text 28 px.
        ringPaint.setStrokeWidth(6 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setmTxtHint(String hint) {
        // A null hint becomes empty, so onDraw never passes null to drawText.
        mTxtHint = hint == null ? "" : hint;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * postInvalidate may be called from any thread, while invalidate in setProgress needs the UI
     * thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring sits in the centred square of the shorter side, inset by one stroke width; a
        // 200x100 view with a 6 px stroke gives the oval (56,6)-(144,94).
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(255, 70, 102));
        // Starting at -90 puts zero at the top; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f, textPaint);
        // The hint baseline sits 1.4 text heights below the percent baseline at the centre.
        canvas.drawText(mTxtHint, getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() * 1.4f, textPaint);
    }
}
