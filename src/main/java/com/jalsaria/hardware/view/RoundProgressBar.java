/*
 * Draws a gauge as a custom View: onDraw paints a background arc, a dot at each end of it, the
 * `products` number near the centre, and a progress arc whose sweep is progressValue/max of the
 * full arc. Colours, sizes, max, text visibility and style come from styled attributes read once
 * in the constructor. setProgress and setProducts post a redraw, while the other setters take
 * effect only on the next draw. All geometry is taken from the view's width alone.
 */
package com.jalsaria.hardware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ScreenUtils;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends View {

	private Paint paint;
	/**
	 * The number drawn in the centre; it is set apart from progressValue, which drives the arc.
	 */
	private int products = 0;
	private int productsMax = 0;
	/**
	 * 距离左边的距离
	 */
	private int dotInsetX;
	/**
	 * 距离底部的距离
	 */
	private int dotInsetY;

	/**
	 * 中心数值Y方向的偏差
	 */
	private int textOffsetY;

	/**
	 * 环形圆的颜色
	 */
	private int cricleColor;
	/**
	 * 进度的颜色
	 */
	private int cricleProgressColor;
	/**
	 * 中间数值的字符串的颜色
	 */
	private int textColor;
	/**
	 * 中间数值的字符串的字体大小
	 */
	private float textSize;
	/**
	 * 圆环的宽度
	 */
	private float roundWidth;
	/**
	 * 最大进度
	 */
	private int max;
	/**
	 * 进度的风格
	 */
	private int progressStyle;

	private boolean showText;
	/**
	 * 当前进度
	 */
	private float progressValue;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		// The dp insets are converted to pixels once here; onDraw uses them to place the end dots
		// and the number inside the circle's bounding square.
		dotInsetX = DisplayUtils.dpToPx(context, 38);
		dotInsetY = DisplayUtils.dpToPx(context, 30);
		textOffsetY = DisplayUtils.dpToPx(context, 110);

		// Attributes are read below by their position in the styleable array, with a default for
		// each one left unset; the dimension defaults 15 and 5 are taken as raw pixels.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		// 获取自定义属性和默认值
		cricleColor = mTypedArray.getColor(0, Color.RED);
		cricleProgressColor = mTypedArray.getColor(1, Color.GREEN);
		textColor = mTypedArray.getColor(3, Color.GREEN);
		textSize = mTypedArray.getDimension(4, 15);
		roundWidth = mTypedArray.getDimension(2, 5);
		max = mTypedArray.getInteger(5, 100);
		showText = mTypedArray.getBoolean(6, true);
		progressStyle = mTypedArray.getInt(7, 0);
		LogUtils.d(TAG, "");
		// Recycled after the last read, because the TypedArray must not be used once it is
		// returned.
		mTypedArray.recycle();
	}

	private static final String TAG = "RoundProgressBar";

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/**
		 * 画最外层的大圆环
		 */
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// The radius is inset by half the stroke so the ring stays inside the view: a width of 200
		// with roundWidth 10 gives centre 100 and radius 95.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		paint.setColor(cricleColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		// centre is used for both x and y, so the bounds form a square sized by the width,
		// whatever the height.
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		// Canvas angles run clockwise from 3 o'clock, and drawArc takes a sweep, not an end angle:
		// starting at 132 and sweeping 275 ends at 47 degrees, which leaves a gap at the bottom.
		int startAngle = 132;
		int endAngle = 275;
		canvas.drawArc(oval, startAngle, endAngle, false, paint); // 画背景圆弧
		/**
		 * 画最外层的小圆
		 */
		paint.setColor(cricleProgressColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true); // 消除锯齿
		// The start dot takes the progress colour as soon as any progress exists.
		if (progressValue == 0) {
			paint.setColor(cricleColor); // 设置圆环的颜色
		} else {
			paint.setColor(cricleProgressColor); // 设置进度的颜色
		}
		int startDotShift = 0;
		if (ScreenUtils.isScreen1944000()) {
			startDotShift = 2;
		}
		float endDotShift = 0;
		if (ScreenUtils.isScreen1944000()) {
			endDotShift = 2;
		}
		// Each dot has a diameter equal to the stroke width, so it caps one end of the arc; a 2 px
		// shift is added when ScreenUtils.isScreen1944000 reports true.
		canvas.drawCircle(centre - radius + dotInsetX-startDotShift, centre + radius - dotInsetY + 1, roundWidth / 2, paint); // 画实心圆背景圆弧

		// The end dot lights up only when progress equals max exactly.
		if (progressValue == max) {
			paint.setColor(cricleProgressColor); // 设置进度的颜色
		} else {
			paint.setColor(cricleColor); // 设置圆环的颜色
		}
		canvas.drawCircle(centre + radius - dotInsetX + 2+endDotShift, centre + radius - dotInsetY - 1, roundWidth / 2, paint); // 画实心圆前景圆
		/**
		 * 画中间的数值
		 */
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(adaptiveTextSize());
		paint.setTypeface(UIApplication.typeface); // 设置字体
		int percent = (int) (((progressValue) / max) * 100); // 获取所占百分比
		// The width is measured so the number can be centred: its x position is centre minus half
		// that width.
		float textWidth = paint.measureText(products + "");

		if (showText && progressStyle == 0) {
			canvas.drawText(products + "", centre - textWidth / 2, centre - radius + textOffsetY, paint); // 画出中间的数值
		}
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(cricleProgressColor); // 设置进度的颜色
		RectF oval2 = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		switch (progressStyle) {
		case 0:
			paint.setStyle(Paint.Style.STROKE);
			// The sweep scales with progress: with max 100 and progress 40, 275 * 40 / 100 = 110
			// degrees.
			canvas.drawArc(oval2, startAngle, endAngle * progressValue / max, false, paint); // 根据进度画圆弧
			break;

		default:
			break;
		}

	}

	/**
	 * 自适应中心数字的字体大小
	 */
	public synchronized float adaptiveTextSize() {
		// textSize is used while max is below 1000; larger maxima get smaller sp sizes to leave
		// room for more digits: 70 sp up to 9999, 60 sp up to 99999, then 50 sp.
		float temp = textSize;

		if (max >= 1000 && max < 10000) {
			temp = DisplayUtils.spToPx(getContext(), 70);
		} else if (max >= 10000 && max < 100000) {
			temp = DisplayUtils.spToPx(getContext(), 60);
		} else if (max >= 100000) {
			temp = DisplayUtils.spToPx(getContext(), 50);
		}
		return temp;
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * A negative value is rejected, and no redraw is posted, so the new max shows on the next
	 * draw.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		LogUtils.d(TAG, "=== 设置的max值 === " + max);
		this.max = max;
	}

	public synchronized float getProgress() {
		return progressValue;
	}

	public synchronized int getProducts() {
		return products;
	}

	/**
	 * Progress above max is clamped, so with max 100, a call of setProgress(150) stores 100 and
	 * lights the end dot; postInvalidate lets this be called off the UI thread.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			progressValue = progress;
			postInvalidate();
		}
	}

	/**
	 * A negative value is rejected; a redraw is posted so the centre number updates.
	 */
	public synchronized void setProducts(int products) {
		if (products < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (this.products > productsMax) {
			this.products = productsMax;
		}
		if (this.products <= productsMax) {
			this.products = products;
		}
		postInvalidate();
	}

	public int getCricleColor() {
		return cricleColor;
	}

	/**
	 * Like the other colour and size setters, this does not invalidate the view.
	 */
	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return cricleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
