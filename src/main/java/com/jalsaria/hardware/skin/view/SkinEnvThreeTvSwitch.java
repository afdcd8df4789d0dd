/*
 * Three-option text toggle whose choice, selected, is 1, 2 or 3. The chosen option's text is red
 * and the other two are grey. A tap changes the choice and notifies the listener. setSelectSwitch
 * applies the same colouring from code but sends no callback.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;

public class SkinEnvThreeTvSwitch extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private OnSwitchListener listener;
    /**
     * Starts at 1, but no colours are applied at construction; until setSelectSwitch or a tap
     * runs, the texts keep the colours from the layout.
     */
    private int selected = 1;

    public SkinEnvThreeTvSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_three_tv_switch, this, true);
        tvOne = (TextView) findViewById(R.id.tv_one);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        tvThree = (TextView) findViewById(R.id.tv_three);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
    }

    /**
     * This is an overload of View.setOnClickListener, not an override, because it takes an
     * OnSwitchListener.
     */
    public void setOnClickListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public SkinEnvThreeTvSwitch(Context context) {
        this(context, null);
    }

    /**
     * The array needs at least three entries, filled in order into options one to three; any extra
     * entries are ignored.
     */
    public void setValueTitle(String[] titles) {
        tvOne.setText(titles[0]);
        tvTwo.setText(titles[1]);
        tvThree.setText(titles[2]);
    }

    /**
     * Values other than 1, 2 or 3 are ignored and leave both the selection and the colours
     * unchanged. The listener is never called from here.
     */
    public void setSelectSwitch(int selectWhich) {
        switch (selectWhich) {
            case 1:
                selected = 1;
                tvOne.setTextColor(context.getResources().getColor(R.color.red_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                tvThree.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                break;
            case 2:
                selected = 2;
                tvOne.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                tvTwo.setTextColor(context.getResources().getColor(R.color.red_text));
                tvThree.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                break;
            case 3:
                selected = 3;
                tvOne.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                tvTwo.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                tvThree.setTextColor(context.getResources().getColor(R.color.red_text));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Same colouring as setSelectSwitch, picked by the tapped view. The listener then gets the
        // new choice, even when the already selected option is tapped again.
        switch (v.getId()) {
            case R.id.tv_one:
                selected = 1;
                tvOne.setTextColor(context.getResources().getColor(R.color.red_text));
                tvTwo.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                tvThree.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                break;
            case R.id.tv_two:
                selected = 2;
                tvOne.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                tvTwo.setTextColor(context.getResources().getColor(R.color.red_text));
                tvThree.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                break;
            case R.id.tv_three:
                selected = 3;
                tvOne.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                tvTwo.setTextColor(context.getResources().getColor(R.color.gray_shen_text_50));
                tvThree.setTextColor(context.getResources().getColor(R.color.red_text));
                break;
        }
        if (listener != null) {
            listener.onSwitched(selected);
        }

    }

    public interface OnSwitchListener {
        /**
         * mode is the selected option, from 1 to 3.
         */
        void onSwitched(int mode);
    }
}
