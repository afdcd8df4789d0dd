/*
 * A LinearLayout control that steps a unit index through 0, 1 and 2 (shown as day, week and month)
 * with add and minus buttons. The constructor that takes attributes inflates the layout and sends
 * clicks on both buttons to onClick. onClick moves the index within its bounds, tells the
 * ChangeListener the new value, then redraws the label and button backgrounds through updateUnit.
 * The index is state shared with getIndex and setIndex.
 */
package com.library.view.com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;

/**
 * 支持 增加 + 减少操作
 */
public class CosmeticAddMinusView extends LinearLayout implements
        View.OnClickListener {

    private TextView addText, minusText,
            timeText;
    /**
     * Set only by the two-argument constructor; updateUnit uses it to load the unit strings.
     */
    private Context context ;

    public CosmeticAddMinusView(Context context) {
        super(context);
    }

    public CosmeticAddMinusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.cosmetic_view_add_minus, this);
        initViews();
    }

    public void setChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        addText = (TextView) findViewById(R.id.tv_add);
        minusText = (TextView) findViewById(R.id.tv_minus);
        timeText = (TextView) findViewById(R.id.tv_time);
        addText.setOnClickListener(this);
        minusText.setOnClickListener(this);
    }

    /**
     * 0 shows day, 1 week and 2 month; onClick keeps it within 0..2, while setIndex stores any
     * value unchecked and changes no views.
     */
    private int index = 0;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Both buttons get the normal background first, then the button at the end of the range gets
     * the edge background: index 0 marks minus, index 2 marks add, and index 1 leaves both normal.
     * Any index other than 0 or 1, negatives included, shows month.
     */
    private void updateUnit(int index) {
        minusText.setBackgroundResource(R.drawable.spray_record_date_add_bg);
        addText.setBackgroundResource(R.drawable.spray_record_date_add_bg);
        if (index == 0) {
            timeText.setText(context.getResources().getString(R.string.day));
            minusText.setBackgroundResource(R.drawable.cricle_gray_gray_edge);
        } else if (index == 1) {
            timeText.setText(context.getResources().getString(R.string.week));
        } else {
            timeText.setText(context.getResources().getString(R.string.month));
            addText.setBackgroundResource(R.drawable.cricle_gray_gray_edge);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than the add button is treated as minus.
        if (v.getId() == R.id.tv_add) {
            if (index < 2) {
                index++;
                // The listener hears only real changes, so add at 2 or minus at 0 gives no
                // callback.
                listener.onValueChanged(index);
            }
        } else {
            if (index > 0) {
                index--;
                listener.onValueChanged(index);
            }
        }
        // Runs on every click, even when the index did not move.
        updateUnit(index);

    }

    private ChangeListener listener;

    public interface ChangeListener {
        void onValueChanged(int currentValue);
    }
}
