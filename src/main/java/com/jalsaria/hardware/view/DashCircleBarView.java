/*
 * Draws a thin ring in the white_50 colour, with a 60-degree gap at the bottom. Its size comes
 * from the view's width and an inset chosen by screen density.
 */
package com.jalsaria.hardware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

public class DashCircleBarView extends View{

	private Paint arcPaint;
	
	private int inset = 100;
	
	public DashCircleBarView(Context context) {
		super(context);
		initPaint();
	}
	
	public DashCircleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	

	private void initPaint(){
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(1f);
		arcPaint.setColor(getResources().getColor(R.color.white_50));
		
		// Smaller inset on lower-density screens
		if (UIApplication.screenDpi <= 240) {
       	    inset = 50;
        } else if (UIApplication.screenDpi <= 320) {
       	    inset = 66;
        } 
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	    // Both right and bottom use the canvas width, so the arc's bounds are a square. The arc
	    // starts at 120 degrees and sweeps 300, ending at 60 degrees, which centres the gap at the
	    // bottom.
	    RectF bigRect = new RectF(inset, inset, canvas.getWidth() - inset, canvas.getWidth() - inset);
	    canvas.drawArc(bigRect, 120, 300, false, arcPaint);
	}
	
}
