/*
 * Fills the area below a sine wave whose crest line runs across the middle of the view, optionally
 * clipped to a centred circle. Drawing happens only while showWave is set. The number of waves,
 * the colour, the shape and the shift ratio each trigger a redraw, so an animator stepping
 * setWaveShiftRatio makes the wave move.
 */
package com.library.view.com.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sine wave filling the view from below, in a square or a circle. The wave is shifted by
 * waveShiftRatio (0..1 of one wave length), which an animator drives.
 */
public class CostomWaveView extends View {

    public enum ShapeType {
        CIRCLE, SQUARE
    }

    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showWave;
    private float waveShiftRatio;
    /**
     * Never below 1, so the wave length division in onDraw stays finite.
     */
    private int total = 1;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CostomWaveView(Context context) {
        this(context, null);
    }

    public CostomWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.argb(0x66, 0x42, 0x91, 0xf1));
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * @param total number of waves across the view
     * @param color colour of the wave
     */
    public void setTotalAndColor(int total, int color) {
        // Zero or negative counts become 1.
        this.total = Math.max(total, 1);
        wavePaint.setColor(color);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public boolean isShowWave() {
        return showWave;
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while hidden or before layout gives the view a width.
        if (!showWave || getWidth() == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // With a height of 160, the wave swings 20 px either side of y=80, between 60 and 100.
        float amplitude = height / 8f;
        // Two waves across 300 px give a wave length of 150 px.
        float waveLength = (float) width / total;
        float level = height / 2f;
        path.reset();
        // The path starts at the bottom-left, traces the wave one pixel at a time and closes at
        // the bottom-right, so the filled region is everything under the wave.
        path.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            // The ratio adds whole-wave fractions: 0.25 shifts a quarter wave, and 1 looks the
            // same as 0, so a repeating 0 to 1 animation loops without a jump.
            double angle = 2 * Math.PI * (x / waveLength + waveShiftRatio);
            path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        // save and restore keep the circle clip from outliving this draw; SQUARE draws unclipped
        // across the whole view.
        canvas.save();
        if (shapeType == ShapeType.CIRCLE) {
            Path clip = new Path();
            clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        canvas.drawPath(path, wavePaint);
        canvas.restore();
    }
}
