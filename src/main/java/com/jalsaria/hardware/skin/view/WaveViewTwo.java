/*
 * Draws a filled sine wave between left and right margins, with its phase advanced by a Runnable
 * that reposts itself every 40 ms while running; when stopped the wave is drawn flat. The margins
 * and the end-circle radius arrive in dp and are turned into pixels with the display density when
 * set.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water ripple of the older skin test screens: a wave that moves while a test runs. The solid
 * radius, and the left and right margins of the wave, are set in dp.
 */
public class WaveViewTwo extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private int solidRadius;
    private int waveLeft;
    private int waveRight;
    /**
     * Phase as a fraction of one wavelength, kept in [0, 1).
     */
    private float shift;
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // 0.05 per step is one full cycle every 20 steps, about 0.8 s at 40 ms.
            shift = (shift + 0.05f) % 1f;
            invalidate();
            // stopWave clears running, so the loop stops reposting after the current step.
            if (running) {
                postDelayed(this, 40);
            }
        }
    };

    public WaveViewTwo(Context context) {
        this(context, null);
    }

    public WaveViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Half-transparent blue (alpha 0x80); the end circles use the same paint.
        paint.setColor(Color.argb(0x80, 0x42, 0x91, 0xf1));
    }

    public void setmSolidRadio(int radius) {
        // The dp to px conversion truncates: 5 dp at density 2.75 gives 13 px.
        solidRadius = (int) (radius * density);
        invalidate();
    }

    public void setWareLeft(int left) {
        waveLeft = (int) (left * density);
        invalidate();
    }

    public void setWareRight(int right) {
        waveRight = (int) (right * density);
        invalidate();
    }

    public void startWave() {
        // The guard stops a second start from posting a second loop, which would double the speed.
        if (!running) {
            running = true;
            post(step);
        }
    }

    public void stopWave() {
        running = false;
        // Also drops a step already posted; no redraw is requested here, so the flat wave appears
        // at the next redraw.
        removeCallbacks(step);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = waveLeft;
        int right = getWidth() - waveRight;
        // Margins that meet or cross leave nothing to draw, and the check keeps right - left from
        // being zero in the division below.
        if (right <= left) {
            return;
        }
        float level = getHeight() / 2f;
        // A tenth of the height, so the wave swings between 40% and 60% of it.
        float amplitude = running ? getHeight() / 10f : 0;
        path.reset();
        path.moveTo(left, getHeight());
        for (int x = left; x <= right; x++) {
            // One full sine period spans the width, offset by shift: with shift 0.25, x = left
            // gives sin(π/2) = 1 and y = level + amplitude.
            double angle = 2 * Math.PI * ((x - left) / (float) (right - left) + shift);
            path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        // Closing down to the bottom edge fills the area under the wave.
        path.lineTo(right, getHeight());
        path.close();
        canvas.drawPath(path, paint);
        if (solidRadius > 0) {
            // The circles sit on the mid line at the wave's two ends, not on the wave itself.
            canvas.drawCircle(left, level, solidRadius, paint);
            canvas.drawCircle(right, level, solidRadius, paint);
        }
    }
}
