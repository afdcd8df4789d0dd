/*
 * Custom LinearLayout for a yes-or-no bind step. It inflates item_bind_two, shows an equipment
 * image and a tip, and forwards its two buttons to one OnYesOrNoClickListener, which can also be
 * read back.
 */
package com.jalsaria.hardware.ble.bind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;

public class BindTwoStepView extends LinearLayout {
    private TextView tipsView;
    private ImageView equipmentImage;

    private Context context;

    private OnYesOrNoClickListener yesOrNoListener;

    public OnYesOrNoClickListener getOnYesOrNoClickListener(){
        return yesOrNoListener;
    }

    public void setOnYesOrNoClickListener(OnYesOrNoClickListener listener){
        this.yesOrNoListener=listener;
    }

    /**
     * Both constructors store context first because initView obtains the inflater from it.
     */
    public BindTwoStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }
    public BindTwoStepView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_bind_two, this);
        equipmentImage=(ImageView)findViewById(R.id.iv_equipment);
        tipsView=(TextView) findViewById(R.id.tv_tips);
        // Both handlers call the listener with no null check, so it must be set before either
        // button is tapped.
        findViewById(R.id.btn_no).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // btn_no goes to onNo and btn_yes to onYes, with one listener object handling
                // both.
                yesOrNoListener.onNo();
            }
        });

        findViewById(R.id.btn_yes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                yesOrNoListener.onYes();
            }
        });

    }

    public void setTips(String text){
        this.tipsView.setText(text);
    }

    public void setEquipmentImage(int resourceId){
        equipmentImage.setImageResource(resourceId);
    }

    public interface OnYesOrNoClickListener{
        public void onYes();
        public void onNo();
    }
}
