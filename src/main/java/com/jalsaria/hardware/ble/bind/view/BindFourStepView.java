/*
 * Custom LinearLayout that inflates item_bind_four into itself, lets the caller set the tip text,
 * and forwards a click on the finish button to an OnFinishClickListener.
 */
package com.jalsaria.hardware.ble.bind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;

public class BindFourStepView extends LinearLayout {
    private TextView tipsView;

    private Context context;

    private OnFinishClickListener finishListener;

    public void setOnFinishClickListener(OnFinishClickListener listener){
        this.finishListener=listener;
    }
    public BindFourStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }
    public BindFourStepView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    /**
     * Both constructors store context before calling this, because the inflater is obtained from
     * it.
     */
    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_bind_four, this);
        this.tipsView=(TextView) findViewById(R.id.tv_tips);
        findViewById(R.id.btn_finish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no null check here, so the listener must be set before the button is
                // tapped, or the click throws NullPointerException.
                finishListener.onFinish();
            }
        });
    }

    public void setTips(String text){
        this.tipsView.setText(text);
    }

    public interface OnFinishClickListener{
        public void onFinish();
    }
}
