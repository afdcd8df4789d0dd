/*
 * Today/yesterday switch with left and right arrows and a button that opens the environment
 * analysis screen. dayIndex stays within 0 (yesterday) and 1 (today). An arrow changes it only
 * when that does not leave the range, and each change refreshes the label and notifies the
 * listener. The analysis button passes the experience flag to SkinEnvionmentAnalyzeActivity.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.skin.SkinEnvionmentAnalyzeActivity;
import com.jalsaria.hardware.util.DateUtils;

public class SkinEnvionmentSwitchTime extends LinearLayout implements View.OnClickListener {

    private int dayIndex = 1; //  0为昨天，1为今天
    private Context context;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView timeText;
    private Button analyseButton;
    private OnDayChangeListener listener;
    /**
     * Defaults to false and is only read when the analysis button is clicked, so setIsExperience
     * must be called before that click to take effect.
     */
    private boolean experience;

    public SkinEnvionmentSwitchTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_skin_two_switch_time, this, true);
        leftImage = (ImageView) findViewById(R.id.iv_switch_left);
        rightImage = (ImageView) findViewById(R.id.iv_switch_right);
        timeText = (TextView) findViewById(R.id.tv_switch_time);
        analyseButton = (Button) findViewById(R.id.btn_envionment_anaylse);

        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        analyseButton.setOnClickListener(this);
        // dayIndex starts at 1, so the first label shows today.
        updateTimeText();
    }

    public void setIsExperience(boolean isExperience) {
        this.experience = isExperience;
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type; it only sets the
     * day-change listener.
     */
    public void setOnClickListener(OnDayChangeListener listener) {
        this.listener = listener;
    }

    public SkinEnvionmentSwitchTime(Context context) {
        this(context, null);
    }

    /**
     * The label is built from the current clock each time this runs. Yesterday is now minus
     * 86,400,000 ms (24*60*60*1000, which fits in an int), and the millisecond value is passed to
     * DateUtils as a string.
     */
    private void updateTimeText() {
        if (dayIndex == 1) {
            timeText.setText(context.getString(R.string.today)
                    + DateUtils.formatShortMonthDay(String.valueOf(System.currentTimeMillis())));
        } else if (dayIndex == 0) {
            timeText.setText(context.getString(R.string.yestoday)
                    + DateUtils.formatShortMonthDay(String.valueOf(System.currentTimeMillis() - 24 * 60 * 60 * 1000)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_switch_left:
                // Left steps from today (1) to yesterday (0). At 0 the click does nothing and
                // sends no callback.
                if (dayIndex != 0) {
                    dayIndex--;
                    updateTimeText();
                    if (listener != null)
                        listener.onDayChanged(dayIndex);
                }
                break;
            case R.id.iv_switch_right:
                // Right steps from yesterday back to today. At 1 the click does nothing and sends
                // no callback.
                if (dayIndex != 1) {
                    dayIndex++;
                    updateTimeText();
                    if (listener != null)
                        listener.onDayChanged(dayIndex);
                }
                break;
            case R.id.btn_envionment_anaylse:
                // Opens the analysis screen from this view's context, with the experience flag
                // under the key "come_experitence".
                Intent intent = new Intent(context, SkinEnvionmentAnalyzeActivity.class);
                intent.putExtra("come_experitence", experience);
                context.startActivity(intent);
                break;
        }
    }

    public interface OnDayChangeListener {
        void onDayChanged(int dayIndex);
    }
}
