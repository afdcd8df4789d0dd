/*
 * Date bar with back and forward arrows that walks through days, weeks or months. The shown date,
 * mCalendar, cannot go past the present or before the start of 1 Feb 2014. Each time the range
 * changes, setShow formats it for index and passes the range start and end, in epoch seconds, to
 * the listener. Arrow clicks go through moveBackward or moveForward, which decide whether
 * mCalendar moves, and then setShow refreshes the text.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.SkinDataUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SkinDateBarView extends LinearLayout implements View.OnClickListener {


    // 0: day, 1: week, 2: month
    private int index = 1;

    private ImageView upImageView, nextImageView;
    /**
     * The date being shown. moveForward and setShow sometimes replace it with a new instance
     * rather than changing it in place, so a reference taken earlier from getmCalendar can go
     * stale.
     */
    private Calendar mCalendar;
    private Calendar minCalendar;
    private TextView dateText;
    private OnDateBarChangeListener listener;

    public SkinDateBarView(Context context) {
        super(context);
        initView();
    }

    public SkinDateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and attached with addView only after its arrows
        // are wired, so this view is its container.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.skin_widget_datebar, null);
        dateText = (TextView) root.findViewById(R.id.txt_show);
        upImageView = (ImageView) root.findViewById(R.id.imageView_before);
        nextImageView = (ImageView) root.findViewById(R.id.imageView_next);
        upImageView.setOnClickListener(this);
        nextImageView.setOnClickListener(this);
        mCalendar = Calendar.getInstance();
        // No listener can be set yet while the constructor runs, so this first display sends no
        // callback.
        setShow(mCalendar);
        addView(root);
        // The lower bound is the start of 1 Feb 2014.
        minCalendar = Calendar.getInstance();
        minCalendar.set(2014, Calendar.FEBRUARY, 1, 0, 0, 0);
        // Clearing the milliseconds puts the bound exactly at midnight, so moveBackward's before()
        // check is exact.
        minCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Both arrows share the same background; beforeResid goes to the back arrow and nextResid to
     * the forward arrow.
     */
    public void setStyle(int color, int bgResId, int nextResid, int beforeResid) {
        dateText.setTextColor(color);
        upImageView.setImageResource(beforeResid);
        nextImageView.setImageResource(nextResid);
        upImageView.setBackgroundResource(bgResId);
        nextImageView.setBackgroundResource(bgResId);
    }

    /**
     * Ignores the sign of count. If the step would pass the present, mCalendar is reset to now and
     * true is returned, so callers show the present.
     */
    private boolean moveForward(int field, int count) {
        // Working on a clone leaves mCalendar untouched until the new date has been checked
        // against the present.
        Calendar tempCalendar = (Calendar) mCalendar.clone();
        switch (field) {
            case Calendar.YEAR:
                tempCalendar.add(Calendar.YEAR, Math.abs(count));
                break;
            case Calendar.MONTH:
                tempCalendar.add(Calendar.MONTH, Math.abs(count));
                break;
            case Calendar.DAY_OF_YEAR:
                tempCalendar.add(Calendar.DAY_OF_YEAR, Math.abs(count));
                break;
        }
        if (tempCalendar.after(Calendar.getInstance(Locale.CHINA))) {
            mCalendar = Calendar.getInstance(Locale.CHINA);
            return true;
        } else {
            mCalendar.setTime(tempCalendar.getTime());
        }
        return true;
    }

    /**
     * Mirror of moveForward, but a step that falls before minCalendar is refused: it returns false
     * and leaves mCalendar unchanged, so the caller skips setShow. Example: in day mode at 1 Feb
     * 2014 10:00, one day back gives 31 Jan and is refused. In week mode at 5 Feb 2014, seven days
     * back gives 29 Jan and is also refused, even though that week partly falls after the bound.
     */
    private boolean moveBackward(int field, int count) {
        Calendar tempCalendar = (Calendar) mCalendar.clone();
        switch (field) {
            case Calendar.YEAR:
                tempCalendar.add(Calendar.YEAR, Math.abs(count) * -1);
                break;
            case Calendar.MONTH:
                tempCalendar.add(Calendar.MONTH, Math.abs(count) * -1);
                break;
            case Calendar.DAY_OF_YEAR:
                tempCalendar.add(Calendar.DAY_OF_YEAR, Math.abs(count) * -1);
                break;
        }
        if (tempCalendar.before(minCalendar)) {
            return false;
        } else {
            mCalendar.setTime(tempCalendar.getTime());
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Back clicks pass negative counts and forward clicks pass positive ones. Both move
        // methods take the absolute value, so direction comes only from which method is called. A
        // week step is 7 days on DAY_OF_YEAR.
        switch (v.getId()) {
            case R.id.imageView_before:
                switch (index) {
                    case 0:
                        if (moveBackward(Calendar.DAY_OF_YEAR, -1)) {
                            setShow(mCalendar);
                        }
                        break;
                    case 1:
                        if (moveBackward(Calendar.DAY_OF_YEAR, -7)) {
                            setShow(mCalendar);
                        }
                        break;
                    case 2:
                        if (moveBackward(Calendar.MONTH, -1)) {
                            setShow(mCalendar);
                        }
                        break;
                }
                break;
            case R.id.imageView_next:
                switch (index) {
                    case 0:
                        if (moveForward(Calendar.DAY_OF_YEAR, 1)) {
                            setShow(mCalendar);
                        }
                        break;
                    case 1:
                        if (moveForward(Calendar.DAY_OF_YEAR, 7)) {
                            setShow(mCalendar);
                        }
                        break;
                    case 2:
                        if (moveForward(Calendar.MONTH, 1)) {
                            setShow(mCalendar);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * A date after now only snaps mCalendar back to now and returns without changing the text or
     * calling the listener. Otherwise the range is worked out for index: day mode shows a single
     * MM-dd date, while week and month modes show "start  -  end".
     */
    private void setShow(Calendar c) {
        if (c.after(Calendar.getInstance())) {
            mCalendar = Calendar.getInstance();
        } else {

            Date date = c.getTime();
            String start = "";
            String end = "";
            Date startTime = date;
            Date endTime = date;
            // If index is outside 0 to 2, the text is left as it was and the listener gets the raw
            // date as both start and end.
            switch (index) {
                case 0:
                    startTime = SkinDataUtils.getDayStart(date);
                    endTime = SkinDataUtils.getDayEnd(date);
                    start = SkinDataUtils.formatDate(date, "MM-dd");
                    dateText.setText(start);
                    break;
                case 1:
                    startTime = SkinDataUtils.getWeekStart(date);
                    endTime = SkinDataUtils.getWeekEnd(date);
                    start = SkinDataUtils.formatDate(startTime, "MM-dd");
                    end = SkinDataUtils.formatDate(endTime, "MM-dd");
                    dateText.setText(start + "  -  " + end);
                    break;
                case 2:
                    startTime = SkinDataUtils.getMonthStart(date);
                    endTime = SkinDataUtils.getMonthEnd(date);
                    start = SkinDataUtils.formatDate(startTime, "MM-dd");
                    end = SkinDataUtils.formatDate(endTime, "MM-dd");
                    dateText.setText(start + "  -  " + end);
                    break;
            }
            // Start and end are sent in milliseconds divided by 1000 and narrowed to int; type is
            // the current index.
            if (listener != null)
                listener.onDateBarChanged(getIndex(), c, (int) (startTime.getTime() / 1000), (int) (endTime.getTime() / 1000));
        }
    }

    public OnDateBarChangeListener getOnDateBarChangeListener() {
        return listener;
    }

    public void setOnDateBarChangeListener(OnDateBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Always returns the week range around mCalendar, whatever index is. mCalendar is first
     * clamped to now, the same way setShow does it.
     */
    public int[] getStatrtEndTime() {
        if (mCalendar.after(Calendar.getInstance())) {
            mCalendar = Calendar.getInstance();
        }
        Date startTime = SkinDataUtils.getWeekStart(mCalendar.getTime());
        Date endTime = SkinDataUtils.getWeekEnd(mCalendar.getTime());
        int[] times = new int[2];
        times[0] = (int) (startTime.getTime() / 1000);
        times[1] = (int) (endTime.getTime() / 1000);
        return times;
    }

    public interface OnDateBarChangeListener {
        void onDateBarChanged(int type, Calendar currentCalendar, int startTime, int endTime);
    }

    public ImageView getUpImageView() {
        return upImageView;
    }

    /**
     * Only the stored reference changes; the new view gets no click listener from this class and
     * is not added to the layout.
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
     * Every supported mode refreshes the display and notifies the listener. Any other value is
     * still stored but causes no refresh.
     */
    public void setIndex(int index) {
        this.index = index;
        switch (index) {
            case 0:
                setShow(mCalendar);
                break;
            case 1:
                setShow(mCalendar);
                break;
            case 2:
                setShow(mCalendar);
                break;
        }
    }

    public Calendar getmCalendar() {
        return mCalendar;
    }

    /**
     * Neither refreshes the display nor checks the bounds; the next setShow, for example through
     * setIndex, applies the now clamp.
     */
    public void setmCalendar(Calendar mCalendar) {
        this.mCalendar = mCalendar;
    }
}
