/*
 * Draws white L-shaped markers at the four corners of a frame that spans the view's full height
 * and is inset 15 dp from each side. onMeasure() sizes the frame from the measured spec, and
 * onDraw() paints eight thin rectangles at its corners, using sizes that initResources() scales by
 * screen density. The first draw also records the frame's top and bottom.
 */
package com.jalsaria.hardware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.jalsaria.hardware.R;

public final class AngleView extends View {

	private Paint linePaint, textPaint;
	private Rect frame;

	private int lineColor;
	
	private int savedTop;
	private int savedBottom;

	boolean initialized = false;

	private int viewWidth;
	private int viewHeight;
	private int maskColor;
	private int resultColor;
	private int cornerHeight;
	private int cornerWidth;
	/**
	 * Static, so every instance shares the density read by whichever constructor ran last.
	 */
	private static float density;

	public AngleView(Context context) {
		super(context);
		frame = new Rect();
		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		lineColor = Color.rgb(255, 255, 255);
		initResources(context);
	}

	public AngleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frame = new Rect();
		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		lineColor = Color.rgb(255, 255, 255);
		initResources(context);
	}

	private void initResources(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		maskColor  = context.getResources().getColor(R.color.viewfinder_mask);
		resultColor = context.getResources().getColor(R.color.result_view);
		// Corner arms are 10 dp long vertically and 5 dp horizontally, so at density 3 they are 30
		// px and 15 px, while each bar's thickness stays a fixed 5 px.
		cornerHeight = (int) (10 * density);
		cornerWidth = (int) (5 * density);
		linePaint = new Paint();
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(40);
		textPaint.setTypeface(Typeface.SANS_SERIF); // 无衬线体
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The frame loses 15 dp on each side and keeps the full height. With viewWidth 1080 and
		// density 3, width is 990, leftOffset is 45, and the frame becomes (45, 0, 1035,
		// viewHeight).
		int width = (int) (viewWidth - 30 * density);
		int height = viewHeight / 3;
		int leftOffset = (viewWidth - width) / 2;
		int topOffset = (viewHeight - height) / 2;
		frame.set(leftOffset, 0, leftOffset + width, viewHeight);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		if (frame == null) {
			return;
		}
		// Runs once per instance, so later changes to the frame do not update the saved values.
		if (!initialized) {
			initialized = true;
			savedTop = frame.top;
			savedBottom = frame.bottom;
		}

		// Draw the four corner markers of the frame
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(1f);
		// Each corner gets two bars: one cornerWidth wide and 5 px tall, and one 5 px wide and
		// cornerHeight tall. Together they form an L that opens toward the frame's centre.
		canvas.drawRect(frame.left, frame.top, (frame.left + cornerWidth), frame.top + 5, linePaint);
		canvas.drawRect(frame.left, frame.top, frame.left + 5, frame.top + cornerHeight, linePaint);
		canvas.drawRect((frame.right - cornerWidth), frame.top, frame.right, frame.top + 5, linePaint);
		canvas.drawRect((frame.right - 5), frame.top, frame.right, frame.top + cornerHeight, linePaint);
		canvas.drawRect(frame.left, (frame.bottom - 5), (frame.left + cornerWidth), frame.bottom, linePaint);
		canvas.drawRect(frame.left, (frame.bottom - cornerHeight), frame.left + 5, frame.bottom, linePaint);
		canvas.drawRect((frame.right - cornerWidth), (frame.bottom - 5), frame.right, frame.bottom, linePaint);
		canvas.drawRect((frame.right - 5), (frame.bottom - cornerHeight), frame.right, frame.bottom, linePaint);
	}
}
