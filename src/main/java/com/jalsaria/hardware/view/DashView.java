/*
 * Wraps an inflated progress ring and a rotated circle, and animates weight updates from a
 * background HandlerThread. setWeight() checks the weight, resets a ten-step countdown and posts
 * updateTask. The task pushes weight / 10 to the progress view every 50 ms until the countdown
 * reaches zero. The weight, the running flag and the countdown are shared between the UI and
 * worker threads, and stopUpdates() ends the thread.
 */
package com.jalsaria.hardware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.LogUtils;

public class DashView extends LinearLayout{

	View contentView;
	DashCircleProgressView progressView;
	DashCircleView circleView;
	
	volatile float weight = 0;
	volatile boolean running = true;
	volatile int countdown = 10;
	volatile Handler workerHandler;
	Runnable updateTask = new Runnable(){
		@Override
		public void run() {
			while(running){
				// The weight is read on every pass, so a newer setWeight() value takes effect
				// mid-run. A weight of 60, for example, reaches the ring as 6.
				float w = weight / 10.f;
				progressView.setWeight(w);
				synchronized (DashView.this) {
					countdown--;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (DashView.this) {
					// Ten passes of 50 ms each stop the loop after about half a second, and
					// countdown is restored to 10 for the next post.
					if(countdown == 0){
						running = false;
						countdown = 10;
						Handler handler = workerHandler;
						if (handler != null) {
							handler.removeCallbacks(updateTask);
						}
					}
				}
			}
		}
	};
	
	public DashView(Context context){
		super(context);
		initView();
	}
	
	public DashView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView(){
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.balance_dash_layout, null);
		progressView = (DashCircleProgressView) contentView.findViewById(R.id.progress);
		circleView = (DashCircleView) contentView.findViewById(R.id.circle);
		ViewHelper.setRotation(circleView, 30);
		addView(contentView);
		HandlerThread thread = new HandlerThread("DashView");
		thread.start();
		workerHandler = new Handler(thread.getLooper());
	}
	
	public void resetProgress(){
		progressView.resetWeight();
		progressView.setWeight(0);
	}
	
	public void setWeight(float weight){
		// The value is stored before the range check, so an out-of-range value still reaches a
		// task that is already running.
		this.weight = weight;
		if(this.weight <= 0 || this.weight > 150){
			LogUtils.d("DashView", "--- 体重不在有效值内 ---");
			return ;
		}
		synchronized (this) {
			running = true;
			countdown = 10;
		}
		progressView.resetWeight();
		if(workerHandler != null){
			// Removing the task first keeps at most one queued copy of it.
			workerHandler.removeCallbacks(updateTask);
			workerHandler.post(updateTask);
		}
	}
	
	public void stopUpdates(){
		if(workerHandler != null) {
			workerHandler.removeCallbacks(updateTask);
			// Quitting the looper ends the worker thread. After that, setWeight() posts nothing
			// because workerHandler is null.
			workerHandler.getLooper().quit();
			workerHandler = null;
		}
	}
	
	/**
	 * 更新体重值
	 * @param weight 体重
	 */
	public void setProgressWeight(float weight){
		progressView.setWeight(weight);
	}
}
