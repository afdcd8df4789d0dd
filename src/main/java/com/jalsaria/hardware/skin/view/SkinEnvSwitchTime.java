/*
 * Week/month switch that shows the date range around the moment this view was built. A click on
 * either tab sets mode, restyles both tabs and rewrites the range text through setShow, then
 * reports the mode to the listener.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.SkinDataUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SkinEnvSwitchTime extends LinearLayout implements View.OnClickListener{

    private TextView weekText;
    private TextView monthText;
    private Context context;
    private int mode = 1;   //1 为周，2为月
    private TextView timeText;
    private Calendar calendar;
    private OnTimeSwitchListener listener;

    public SkinEnvSwitchTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_skin_env_switch_time, this, true);
        timeText = (TextView) findViewById(R.id.tv_skin_time_show);
        weekText = (TextView) findViewById(R.id.tv_week);
        monthText = (TextView) findViewById(R.id.tv_month);
        weekText.setOnClickListener(this);
        monthText.setOnClickListener(this);
        // calendar is set only here, so the range always holds the week or month of construction
        // time, never a later date.
        calendar = Calendar.getInstance(Locale.CHINA);
        setShow(calendar);
    }

    /**
     * This overloads rather than overrides View.setOnClickListener, because the parameter type
     * differs; a plain View.OnClickListener set on this view is separate from it.
     */
    public void setOnClickListener(OnTimeSwitchListener listener) {
        this.listener = listener;
    }

    public SkinEnvSwitchTime(Context context) {
        this(context, null);
    }

    /**
     * The selected tab gets the red drawable and the other one the grey outline. The range is
     * written as two yyyy-MM-dd dates joined by " ~ ".
     */
    private void setShow(Calendar c) {
        Date date = c.getTime();
        Date start = null;
        Date end = null;
        switch (mode) {
            case 1:
                weekText.setBackgroundResource(R.drawable.mushu_left_red_radios180);
                monthText.setBackgroundResource(R.drawable.mushu_right_grayline_radios180);
                start = SkinDataUtils.getWeekStart(date);
                end = SkinDataUtils.getWeekEnd(date);
                timeText.setText(SkinDataUtils.formatDate(start, "yyyy-MM-dd") + " ~ " + SkinDataUtils.formatDate(end, "yyyy-MM-dd"));
                break;
            case 2:
                weekText.setBackgroundResource(R.drawable.mushu_left_grayline_radios180);
                monthText.setBackgroundResource(R.drawable.mushu_right_red_radios180);
                start = SkinDataUtils.getMonthStart(date);
                end = SkinDataUtils.getMonthEnd(date);
                timeText.setText(SkinDataUtils.formatDate(start, "yyyy-MM-dd") + " ~ " + SkinDataUtils.formatDate(end, "yyyy-MM-dd"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_week:
                mode = 1;
                setShow(calendar);
                break;
            case R.id.tv_month:
                mode = 2;
                setShow(calendar);
                break;
        }
        // Runs after either tab is clicked, including a click on the tab that is already selected,
        // so the listener can get the same mode twice in a row.
        if(listener != null){
            listener.onSwitch(mode);
        }
    }

    public interface OnTimeSwitchListener{
        void onSwitch(int mode);    //1:week;2:month
    }
}
