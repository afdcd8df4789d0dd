/*
 * Draws 31 short radial ticks, one every 10° from 120° to 420° (which is 60° again). This leaves a
 * 60° gap at the bottom of the dial. The sizes come from the smaller half-side of the view on each
 * draw.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalsaria.hardware.R;

/**
 * The scale dial's face under DashCircleProgressView: a tick every tenth of the 300° track, the
 * track running from 120° clockwise, as the progress arc does.
 */
public class DashCircleView extends View {
	private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DashCircleView(Context context) {
		super(context);
		init();
	}

	public DashCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		tickPaint.setStrokeWidth(3);
		tickPaint.setColor(getResources().getColor(R.color.white_50));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Ticks run from 88% to 95% of the smaller half-side: in a 200 x 200 view, from 83.6 px to
		// 95 px from the centre.
		float outer = Math.min(cx, cy) * 0.95f;
		float inner = outer * 0.88f;
		for (int i = 0; i <= 30; i++) {
			double angle = Math.toRadians(120 + 10 * i);
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, tickPaint);
		}
	}
}
