/*
 * Custom LinearLayout for the first bind step, inflating item_bind_one with an equipment image, a
 * skin image, a loading indicator, a tip and a next button. setStepShow switches between three
 * states (ready to test, connecting, connected) and enables or disables the next button to match.
 * Taps on that button go to an OnNextClickListener.
 */
package com.jalsaria.hardware.ble.bind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.view.com.customview.loading.AVLoadingIndicatorView;
import com.jalsaria.hardware.R;

public class BindOneStepView extends LinearLayout {
    private TextView tipsView;
    private ImageView equipmentImage;
    private ImageView skinImage;
    private Drawable skinBackground;
    private Button nextButton;

    private Context context;

    private AVLoadingIndicatorView loadingView;

    private OnNextClickListener nextListener;

    public void setOnNextClickListener(OnNextClickListener listener){
        nextListener=listener;
    }

    public BindOneStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }
    public BindOneStepView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_bind_one, this);
        equipmentImage=(ImageView)findViewById(R.id.iv_equipment);
        tipsView=(TextView) findViewById(R.id.tv_tips);
        this.loadingView=(AVLoadingIndicatorView)findViewById(R.id.avl_bind_load);
        this.skinImage=(ImageView)findViewById(R.id.skin_image);
        // Captured once at inflation, before any step runs; this is the drawable that step 1
        // reapplies.
        skinBackground=skinImage.getBackground();
        nextButton=(Button)findViewById(R.id.btn_next);

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so set the listener before the button can be
                // tapped. While setBtnNextFocus(false) holds, the button is not clickable and taps
                // do not reach here.
                nextListener.onNext();
            }
        });
    }

    public void setTips(String text){
        this.tipsView.setText(text);
    }

    /**
     * true gives the red background and makes the button clickable; false gives the gray
     * background and blocks taps.
     */
    public void setBtnNextFocus(boolean focus){
        if(focus){
            nextButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
            nextButton.setClickable(true);
        }else{
            nextButton.setBackgroundResource(R.drawable.mushu_grayqian_radius3);
            nextButton.setClickable(false);
        }
    }

    /**
     * Step 1 hides the loader and shows the skin image with its original background. Step 2 shows
     * the loader, hides the image and disables next. Step 3 hides the loader and shows the success
     * image. Any other value changes nothing.
     */
    public void setStepShow(int step){
        if(step==1){
            this.loadingView.setVisibility(GONE);
            skinImage.setVisibility(VISIBLE);
            skinImage.setBackgroundDrawable(skinBackground);
            setTips(this.context.getResources().getString(R.string.skin_test_tips));
            setBtnNextFocus(true);
        }else if(step==2){
            this.loadingView.setVisibility(VISIBLE);
            skinImage.setVisibility(GONE);
            setBtnNextFocus(false);
            setTips(context.getResources().getString(R.string.ble_connecting_two));
        }else if(step==3){
            setTips(context.getResources().getString(R.string.bind_connect_sucess_tip));
            this.loadingView.setVisibility(GONE);
            skinImage.setVisibility(VISIBLE);
            // The success image is set as the background; step 1 puts back the original
            // background.
            skinImage.setBackgroundResource(R.drawable.blance_bind_sucess);
            setBtnNextFocus(true);
        }
    }

    public void setEquipmentImage(int resourceId){
        equipmentImage.setImageResource(resourceId);
    }

    public interface OnNextClickListener{
        public void onNext();
    }
}
