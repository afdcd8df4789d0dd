package com.library.view.com.customview.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView across whose text a band of the reflection colour can sweep (driven by
 * {@link Shimmer}).
 */
public class ShimmerTextView extends TextView {
    private int reflectionColor = 0xFFFFFFFF;
    private boolean shimmering;
    private float gradientX;
    private final Matrix matrix = new Matrix();

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReflectionColor(int reflectionColor) {
        this.reflectionColor = reflectionColor;
        invalidate();
    }

    void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
        invalidate();
    }

    /** Moves the band; 0 is left of the text, twice the width is past its right edge. */
    void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shimmering && getWidth() > 0) {
            int color = getCurrentTextColor();
            LinearGradient gradient = new LinearGradient(-getWidth(), 0, 0, 0,
                    new int[]{color, reflectionColor, color}, new float[]{0f, 0.5f, 1f},
                    Shader.TileMode.CLAMP);
            matrix.setTranslate(gradientX, 0);
            gradient.setLocalMatrix(matrix);
            getPaint().setShader(gradient);
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
