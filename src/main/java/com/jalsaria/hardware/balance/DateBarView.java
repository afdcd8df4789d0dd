/*
 * Date bar with previous and next arrows that steps a current date by a week (index 0), a month
 * (index 1) or a quarter of three months (index 2). It shows the date range containing that date
 * and reports the range to a listener as epoch seconds. Backward steps are refused once they would
 * pass startCalendar. A forward step that lands after the present snaps to now and shows a tip.
 * setShow computes the range through BalanceDateUtils and formats it by language; it is the single
 * place where the text and the listener are updated.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 切换时间条的控件
 */
public class DateBarView extends LinearLayout implements View.OnClickListener {

	private ImageView upImageView;// 上一个键
	private ImageView nextImageView;// 下一个键
	private TextView showText;// 显示时间区间的TextView
	/**
	 * 0 means week, 1 month and 2 quarter; other values make setShow show a single date, and the
	 * arrows then do nothing.
	 */
	private int index = 0;// 当前状态
	private Calendar startCalendar;// 开始时间
	private Calendar currentCalendar;// 当前数据时间
	private Context context;

	/**
	 * 构造
	 *
	 * @param context
	 */
	public DateBarView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 构造
	 *
	 * @param context
	 * @param attrs
	 */
	public DateBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_datebar, null);
		showText = (TextView) view.findViewById(R.id.txt_show);
		upImageView = (ImageView) view.findViewById(R.id.imageView_before);
		nextImageView = (ImageView) view.findViewById(R.id.imageView_next);
		upImageView.setOnClickListener(this);// 设置事件点击
		nextImageView.setOnClickListener(this);// 设置事件点击

		currentCalendar = Calendar.getInstance(Locale.CHINA);// 默认将当前系统时间设定
		// The listener is still null at this point, so the first range shown is not reported.
		setShow(currentCalendar);
		addView(view);

		// Earliest date that backward moves may reach: the start of 1 Feb 2014.
		startCalendar = Calendar.getInstance(Locale.CHINA);
		startCalendar.set(2014, Calendar.FEBRUARY, 1, 0, 0, 0);
		startCalendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 选择下一个时间单位的数据
	 *
	 * @param field
	 *            值参考 java.util.Calendar
	 *            .get(Calendar.YEAR)或java.util.Calendar.get(Calendar
	 *            .MONTH)等
	 * @param amount
	 * @return 是否切换成功
	 */
	private boolean moveForward(int field, int amount) {

		// Works on a clone. A step past now snaps currentCalendar to now and returns true, so the
		// caller shows the present.
		Calendar calendar = (Calendar) currentCalendar.clone();
		switch (field) {
			case Calendar.YEAR:
				// Math.abs makes every forward step add, whatever sign the caller passes.
				calendar.add(field, Math.abs(amount) * 1);
				break;
			case Calendar.MONTH:
				calendar.add(field, Math.abs(amount) * 1);
				break;
			case Calendar.DAY_OF_YEAR:
				calendar.add(field, Math.abs(amount) * 1);
				break;
		}

		// The comparison uses the moment of the call, and the snap replaces currentCalendar with a
		// new object, so a reference obtained earlier from getmCalendar no longer follows the bar.
		if (calendar.after(Calendar.getInstance(Locale.CHINA))) {
			currentCalendar = Calendar.getInstance(Locale.CHINA);
			ToastUtils.showToast(context.getResources().getString(R.string.time_switch_tips));
			return true;
		} else {
			currentCalendar.setTime(calendar.getTime());
			return true;
		}
	}

	/**
	 * 选择上一个时间单位的数据
	 *
	 * @param field
	 *            值参考 java.util.Calendar
	 *            .get(Calendar.YEAR)或java.util.Calendar.get(Calendar
	 *            .MONTH)等
	 * @param amount
	 * @return 是否切换成功
	 */
	private boolean moveBackward(int field, int amount) {
		LogUtils.log("tmiller", "mCalendar: " + currentCalendar.get(Calendar.MONTH)
				+ " : " + currentCalendar.get(Calendar.DATE));
		Calendar calendar = (Calendar) currentCalendar.clone();
		LogUtils.log("tmiller", "calendar: " + calendar.get(Calendar.MONTH) + " : "
				+ calendar.get(Calendar.DATE));
		switch (field) {
			case Calendar.YEAR:
				// Math.abs(x) * -1 makes every amount subtract; onClick passes -7, -1 and -3, and
				// each stays negative.
				calendar.add(field, Math.abs(amount) * -1);
				break;
			case Calendar.MONTH:
				calendar.add(field, Math.abs(amount) * -1);
				break;
			case Calendar.DAY_OF_YEAR:
				calendar.add(field, Math.abs(amount) * -1);
				break;
		}

		LogUtils.log("tmiller", "calendar: " + calendar.get(Calendar.MONTH) + " : "
				+ calendar.get(Calendar.DATE));
		// For example, a week back from 5 Feb 2014 gives 29 Jan 2014, which is before the start,
		// so false is returned and currentCalendar is left untouched.
		if (calendar.before(startCalendar)) {
			return false;
		} else {
			// setTime changes the existing object in place, so a reference taken from getmCalendar
			// sees the new date.
			currentCalendar.setTime(calendar.getTime());
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_before:// 上一个按钮的点击
				switch (index) {
					case 0:
						// DAY_OF_YEAR with add carries across year ends, so a week back from 3 Jan
						// lands in late December of the previous year.
						if (moveBackward(Calendar.DAY_OF_YEAR, -7)) {
							setShow(currentCalendar);
						} else {
							ToastUtils.showToast("之前都还没创建账号呢");
						}
						break;
					case 1:
						if (moveBackward(Calendar.MONTH, -1)) {
							setShow(currentCalendar);
						} else {
							ToastUtils.showToast("之前都还没创建账号呢");
						}
						break;
					case 2:
						// A quarter step is three months in either direction.
						if (moveBackward(Calendar.MONTH, -3)) {
							setShow(currentCalendar);
						} else {
							ToastUtils.showToast("之前都还没创建账号呢");
						}
						break;
					default:
						break;
				}
				break;
			case R.id.imageView_next:// 下一个按钮的点击
				switch (index) {
					case 0:
						// moveForward returns true on both of its paths, so the display is
						// refreshed after every forward click.
						if (moveForward(Calendar.DAY_OF_YEAR, 7)) {
							setShow(currentCalendar);
						}
						break;
					case 1:
						if (moveForward(Calendar.MONTH, 1)) {
							setShow(currentCalendar);
						}
						break;
					case 2:
						if (moveForward(Calendar.MONTH, 3)) {
							setShow(currentCalendar);
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 根据索引及具体时间设定显示
	 *
	 * @param currentCalendar
	 *            当前的时间
	 */
	private void setShow(Calendar currentCalendar) {
		// A date later than now, which setmCalendar can set, is reset to now, and this call
		// updates neither the text nor the listener.
		if (currentCalendar.after(Calendar.getInstance(Locale.CHINA))) {
			this.currentCalendar = Calendar.getInstance(Locale.CHINA);
		} else {
			Date date = currentCalendar.getTime();
			Date startDate = null;
			Date endDate = null;
			switch (index) {
				case 0:
					startDate = BalanceDateUtils.weekStart(date);
					endDate = BalanceDateUtils.weekEnd(date);
					break;
				case 1:
					startDate = BalanceDateUtils.monthStart(date);
					endDate = BalanceDateUtils.monthEnd(date);
					break;
				case 2:
					startDate = BalanceDateUtils.quarterStart(date);
					endDate = BalanceDateUtils.quarterEnd(date);
					break;
				default:
					startDate = date;
					endDate = date;
			}
			// English shows "MM-dd"; any other language uses the Chinese month and day characters.
			if(CommonUtils.isEnglish(context)){
				showText.setText(BalanceDateUtils.formatDate(startDate, "MM-dd") + " - "
						+ BalanceDateUtils.formatDate(endDate, "MM-dd"));
			}else{
				showText.setText(BalanceDateUtils.formatDate(startDate, "MM月dd日")
						+ " - " + BalanceDateUtils.formatDate(endDate, "MM月dd日"));
			}
			if (onDateBarChangeListener != null) {
				// This passes the parameter, which shadows the field of the same name; the range
				// bounds are converted to whole seconds as int.
				onDateBarChangeListener.onDateChanged(getIndex(),
						currentCalendar, (int) (startDate.getTime() / 1000),
						(int) (endDate.getTime() / 1000));
			}
		}
	}

	private OnDateBarChangeListener onDateBarChangeListener;

	public OnDateBarChangeListener getOnDateBarChangeListener() {
		return onDateBarChangeListener;
	}

	public void setOnDateBarChangeListener(
			OnDateBarChangeListener onDateBarChangeListener) {
		this.onDateBarChangeListener = onDateBarChangeListener;
	}

	public interface OnDateBarChangeListener {
		/**
		 * 时间发生改版后的监听
		 *
		 * @param index
		 * @param calendar
		 * @param startTime
		 * @param endTime
		 */
		public void onDateChanged(int index, Calendar calendar, int startTime,
								  int endTime);
	}

	/**
	 * 获取当前的开始结束的时间戳
	 *
	 * @return
	 */
	public int[] getStatrtEndTime() {
		// The range is always the week that holds the date, whatever the index.
		if (currentCalendar.after(Calendar.getInstance(Locale.CHINA))) {
			// This clamps a future date the same way setShow does, but without refreshing the
			// text.
			currentCalendar = Calendar.getInstance(Locale.CHINA);
		}
		Date date = currentCalendar.getTime();
		Date startDate = BalanceDateUtils.weekStart(date);
		Date endDate = BalanceDateUtils.weekEnd(date);
		return new int[]{(int) (startDate.getTime() / 1000),(int) (endDate.getTime() / 1000)};
	}

	public ImageView getUpImageView() {
		return upImageView;
	}

	/**
	 * Only the field is replaced; the click listener set in init stays on the inflated arrow, and
	 * the new view is not added to the layout.
	 */
	public void setUpImageView(ImageView upImageView) {
		this.upImageView = upImageView;
	}

	public ImageView getNextImageView() {
		return nextImageView;
	}

	public void setNextImageView(ImageView nextImageView) {
		this.nextImageView = nextImageView;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Any value is stored, but only 0, 1 and 2 refresh the display.
	 */
	public void setIndex(int index) {
		this.index = index;
		switch (index) {
			case 0:
				setShow(currentCalendar);
				break;
			case 1:
				setShow(currentCalendar);
				break;
			case 2:
				setShow(currentCalendar);
				break;
			default:
				break;
		}
	}

	public Calendar getmCalendar() {
		return currentCalendar;
	}

	/**
	 * The display is not refreshed; a future date is clamped at the next setShow or
	 * getStatrtEndTime.
	 */
	public void setmCalendar(Calendar mCalendar) {
		this.currentCalendar = mCalendar;
	}
}
