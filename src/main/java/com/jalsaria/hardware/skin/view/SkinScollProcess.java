/*
 * Slides an ImageView to the right by stepping its left margin until it reaches a percentage of
 * the background view's measured width. start sets the target and posts updateThread. Each run
 * adds 3 px to index and sends it as a message, and the handler applies that margin and posts the
 * runnable again. The loop ends once index is no longer below toProcess.
 */
package com.jalsaria.hardware.skin.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SkinScollProcess {
	private ImageView view, bgView;
	private int width;
	private int toProcess;
	/**
	 * The current left offset in pixels; start resets it to 0.
	 */
	private int index = 0;

	public SkinScollProcess(ImageView view, ImageView bgView) {
		this.view = view;
		this.bgView = bgView;
		// toProcess is still 0 at construction, so this always logs 0.
		Log.i("SkinScollProcess", "toProcess = " + toProcess);
	}

	public void start(double process) {
		index = 0;
		width = getWidth(bgView);
		// The product is cast to int before dividing. For example, width 300 and process 50.5 give
		// 15150, divided by 100 is 151 px.
		toProcess = (int) (width * process) / 100;
		updateBarHandler.post(updateThread);
	}

	Runnable updateThread = new Runnable() {
		public void run() {
			Message msg = updateBarHandler.obtainMessage();

			// Since index steps by 3, the final margin can pass the target by up to 2 px: with a
			// target of 151, the step after 150 gives 153.
			if (index < toProcess) {
				index += 3;
				msg.arg1 = index;

				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				updateBarHandler.sendMessage(msg);
			}
		}
	};

	Handler updateBarHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			setLayoutX(view, msg.arg1);
			// Reposting continues the loop. The runnable stops sending messages once index reaches
			// toProcess, which is what ends it.
			updateBarHandler.post(updateThread);

			super.handleMessage(msg);
		}

	};

	/**
	 * 获取view的宽度
	 */
	public static int getWidth(View view) {
		// Measuring with UNSPECIFIED specs returns the size the view asks for, not its laid-out
		// width.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	/**
	 * 设置View的相对X坐标
	 */
	public static void setLayoutX(View view, int x) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Copies existing margins when present so the top and bottom margins are kept. The right
		// margin is forced to 0, and the new RelativeLayout params take their size and margins
		// from this copy.
		ViewGroup.MarginLayoutParams margin = params instanceof ViewGroup.MarginLayoutParams
				? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) params)
				: new ViewGroup.MarginLayoutParams(params);
		margin.setMargins(x, margin.topMargin, 0,
				margin.bottomMargin);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				margin);
		view.setLayoutParams(layoutParams);
	}

}
