/*
 * Draws a circular area marker from an inflated layout: a background ring plus inner ring images.
 * Its background drawable comes from the SkinAreaStyle theme attribute and can be swapped later
 * with setmImageBg. startAnim and stopAnim only ever touch the two numbered inner rings, so the
 * plain inner image and the background never scale.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.hardware.R;

/**
 * 肌肤探测器-区域检测的圈
 */
public class SkinAreaSelectLayout extends LinearLayout {

    private final int defaultBgResId;
    private ImageView neiImage;     //    内圈
    private ImageView bgImage;      //    背景圆
    private ImageView neiOneImage;
    private ImageView neiTwoImage;
    private int bgResId;            //    背景圆的背景资源

    public SkinAreaSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultBgResId = R.drawable.circle_tran_corner;  //默认背景值
        bgResId = R.drawable.circle_tran_corner;  //初始化背景为默认值
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below can find them on this.
        LayoutInflater.from(context).inflate(R.layout.item_skin_area_select, this, true);
//        获取带自定义属性的样式
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SkinAreaSelectLayout, R.attr.SkinAreaStyle, 0);
//        获取自定义属性bg的背景
        bgResId = typedArray.getResourceId(0, R.drawable.circle_tran_corner);
        // Only index 0 of the styleable array is read, falling back to circle_tran_corner when the
        // theme sets nothing; the TypedArray has to be recycled once that value is taken.
        typedArray.recycle();

        neiImage = (ImageView) findViewById(R.id.iv_area_nei);
        bgImage = (ImageView) findViewById(R.id.iv_area_bg);
        neiOneImage = (ImageView) findViewById(R.id.iv_area_nei_one);
        neiTwoImage = (ImageView) findViewById(R.id.iv_area_nei_two);
        bgImage.setBackgroundResource(bgResId);  //设置默认背景
    }

    /**
     * Keeps bgResId in step with what the background image shows; the null check only matters if
     * this is called before the constructor has looked up the views.
     */
    public void setmImageBg(int bgResID){
        this.bgResId = bgResID;
        if(bgImage != null){
            bgImage.setBackgroundResource(bgResID);
        }
    }

    /**
     * Pulses the inner rings while this area is the one to measure (SkinAreaSelectActivity).
     */
    public void startAnim() {
        // Grows from 100% to 120% around the view's own centre. With 500 ms per pass and REVERSE
        // repeat, one grow-and-shrink cycle takes 1000 ms and runs until cleared.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(500);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        // A single animation object drives both inner rings, so they pulse together.
        neiOneImage.startAnimation(pulse);
        neiTwoImage.startAnimation(pulse);
    }

    /**
     * Clearing the animations returns both rings to their unscaled size straight away.
     */
    public void stopAnim() {
        neiOneImage.clearAnimation();
        neiTwoImage.clearAnimation();
    }
}
