/*
 * Draws a 300-degree ring in two layers: a faint full track and a white arc whose sweep grows with
 * a weight from 0 to 150. setWeight() stores the value and requests a redraw, and onDraw() turns
 * it into a sweep angle.
 */
package com.jalsaria.hardware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

public class DashCircleProgressView extends View{

	
	private Paint backgroundPaint;
	private Paint progressPaint;
	
	private int inset = 180;
	private int strokeWidth = 40;
	
	private float weight = 0;
	
	public DashCircleProgressView(Context context){
		super(context);
		initPaints();
	}
	
	public DashCircleProgressView(Context context, AttributeSet attrs){
		super(context,attrs);
		initPaints();
	}
	
	private void initPaints(){
	
        // Thinner stroke and smaller inset on lower-density screens
        if (UIApplication.screenDpi <= 240) {
        	    strokeWidth = 20;
        	    inset = 100;
        } else if (UIApplication.screenDpi <= 320) {
        	    strokeWidth = 26;
        	    inset = 120;
        }
        
        
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(getResources().getColor(R.color.white_50));
		
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(Color.WHITE);

	}



	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		 RectF bigRect = new RectF(inset, inset, canvas.getWidth() - inset, canvas.getWidth() - inset);
		 canvas.drawArc(bigRect, 120, 300, false, backgroundPaint);
		 // The sweep is 300 * weight / 150, so weight 75 draws 150 degrees, half the track,
		 // starting from the same 120-degree point.
		 canvas.drawArc(bigRect, 120, 300 * (weight/150f), false, progressPaint);
	}
	
	public void setWeight(float weight){
		this.weight = weight;
		// postInvalidate() may be called off the UI thread, which lets DashView's worker thread
		// call this method.
		postInvalidate();
	}
	
	/**
	 * No redraw is requested here; DashView follows this with setWeight(0) when it needs the ring
	 * cleared on screen.
	 */
	public void resetWeight(){
		this.weight = 0;
	}
}
