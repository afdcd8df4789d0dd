/*
 * Elapsed-time progress bar that advances one step per tick up to maxProcess (900 by default,
 * fifteen minutes) and moves an mm:ss label along the bar. start posts progressRunnable, which
 * increments progress and messages progressHandler. The handler updates the bar and label, then
 * either reports completion through FinishListener or reposts the runnable after 980 ms. stop
 * drops all pending callbacks, setFinished stops the runnable from advancing, and start clears the
 * finished flag again.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.view.com.customview.RoundCornerProgressBar;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SteamHorizontalProgressBar extends LinearLayout {

	private int maxProcess = 15 * 60;
	private int progress;
	private RoundCornerProgressBar progressBar;
	private TextView changeTimeView;
	private TextView timeView;
	private int timeViewWidth;
	private int progressBarWidth;
	/**
	 * Formats a duration in milliseconds as minutes and seconds. UTC keeps the local zone offset
	 * from shifting the minutes.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	{
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	private boolean finished = false;
	private FinishListener finishListener;

	public SteamHorizontalProgressBar(Context context) {
		// This constructor does not inflate the layout, so the bar and the text views stay null.
		super(context);
	}

	public SteamHorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public int getMaxProcess() {
		return maxProcess;
	}

	public void setMaxProcess(int maxProcess) {
		this.maxProcess = maxProcess;
		progressBar.setMax(maxProcess);
		// Shows whole minutes only; for example, 900 gives "15:00" and 90 gives "1:00".
		timeView.setText(maxProcess / 60 + ":00");
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_steam_progressbar, this);
		progressBar = (RoundCornerProgressBar) findViewById(R.id.progress);
		changeTimeView = (TextView) findViewById(R.id.tv_change_time);
		timeView = (TextView) findViewById(R.id.tv_time);
		// Both widths are read once, on the first layout pass, and the listeners are then removed.
		// Until then both widths are 0.
		progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				progressBarWidth = progressBar.getWidth();
			}
		});
		changeTimeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				changeTimeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				timeViewWidth = changeTimeView.getWidth();
			}
		});
	}

	public int getmProcess() {
		return progress;
	}

	public void setmProcess(int progress) {
		this.progress = progress;
		progressBar.setProgress(progress);
	}

	public void start() {
		finished = false;
		if (progressHandler != null) {
			progressHandler.post(progressRunnable);
		}
	}

	public void setFinished() {
		finished = true;
	}

	public void stop() {
		if (progressHandler != null) {
			progressHandler.removeCallbacksAndMessages(null);
		}
	}

	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setProgress(progress);
			//渐进后，时间TextView的位置
			int paddingLeft = progress * progressBarWidth / maxProcess
					- (timeViewWidth * 4 / 5);
			// Example: bar 600 px, label 100 px, max 900, progress 450. The label's position is
			// 300 and the padding is 300 − 80 = 220, which is below 600 − 100 − 20 = 480, so the
			// label moves.
			if(progress * progressBarWidth / maxProcess >timeViewWidth * 4 / 5
					//进度位置 > 时间TextView宽度的4/5
					&&  paddingLeft < (progressBarWidth  - timeViewWidth   - 20)
					//progressBar的终点位置 - progressBar的终点的位置已经放不下时间TextView的位置
					)
				changeTimeView.setPadding(paddingLeft, 0, 0, 0);
			// Once the moving label nears the end of the bar (padding above 600 − 200 = 400 in the
			// example), the fixed total-time label is hidden.
			if(paddingLeft > progressBarWidth - (timeViewWidth * 2)) {
				timeView.setVisibility(GONE);
			}
			changeTimeView.setText(getTimeValue());
			LogUtils.d("linwb", "pro = " + progress + " max = " + maxProcess);
			// Reaching maxProcess fires onFinish and ends the loop; otherwise the next tick is
			// scheduled.
			if (progress == maxProcess) {
				if(finishListener!=null) {
					finishListener.onFinish();
				}
				finished = true;
			} else {
				progressHandler.postDelayed(progressRunnable,980);
			}
		}
	};

	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = progressHandler.obtainMessage();
			if (progress <= maxProcess && !finished) {
				// Jumps to maxProcess when one step or less remains, so progress never passes it
				// and the equality check in the handler fires.
				if (maxProcess - progress <= 1) {
					progress = maxProcess;
				} else {
					progress += 1;
				}
				progressHandler.sendEmptyMessage(message.what);
			}
		}
	};

	private String getTimeValue() {
		// Converts seconds to milliseconds; for example, 125 is formatted as "02:05".
		long time = progress * 1000;
		return timeFormat.format(time);
	}

	public interface FinishListener {
		void onFinish();
	}
}
