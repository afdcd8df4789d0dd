/*
 * Draws a filled light grey right triangle with its corners at the bottom left, top right and
 * bottom right of a square whose side is the canvas width, smoothed with anti-aliasing.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SmallTriangleView extends View {

    private Paint paint;

    public SmallTriangleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint = new Paint();
        paint.setColor(Color.parseColor("#f8f8f8"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.reset();
        // Every coordinate, including the vertical ones, uses the canvas width, so the triangle
        // fills the view only when it is as tall as it is wide.
        path.moveTo(0, canvas.getWidth());
        path.lineTo(canvas.getWidth(), 0);
        path.lineTo(canvas.getWidth(), canvas.getWidth());
        path.close();// 使这些点构成封闭的多边形
        canvas.drawPath(path, paint);
    }

}
