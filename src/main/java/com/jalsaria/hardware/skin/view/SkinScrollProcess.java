/*
 * Slides progressView rightward by growing its left margin three pixels per step until it reaches
 * a target share of containerView's width. startProgress resets the offset and posts tickRunnable.
 * Each tick advances currentProgress and sends it as a message, and progressHandler applies that
 * margin and posts the next tick; the loop stops once currentProgress reaches targetWidth.
 */
package com.jalsaria.hardware.skin.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SkinScrollProcess {

    private int currentProgress = 0;
    private ImageView progressView;
    private ImageView containerView;
    private int containerWidth;
    private int targetWidth;

    public SkinScrollProcess(ImageView progressView, ImageView containerView){
        this.progressView = progressView;
        this.containerView = containerView;
        Log.i("SkinScollProcess", "toProcess = " + targetWidth);
    }

    /**
     * rate is a percentage: a 300 px container with rate 50 gives (int)(15000.0)/100 = 150 px as
     * the target.
     */
    public void startProgress(double rate){
        currentProgress = 0;
        containerWidth = measureWidth(containerView);
        targetWidth = (int)(containerWidth*rate)/100;
        setLeftMargin(progressView, 0);
        progressHandler.post(tickRunnable);
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the view's desired width rather than its
     * laid-out width.
     */
    public static int measureWidth(View child) {
        child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return child.getMeasuredWidth();
    }

    Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            Message msg = progressHandler.obtainMessage();
            // When the target is not a multiple of three the last step passes it, e.g. a target of
            // 100 ends at 102.
            if(currentProgress < targetWidth){
                currentProgress = currentProgress + 3;
                msg.arg1 = currentProgress;
                progressHandler.sendMessage(msg);

            }
        }
    };

    // Moves the progress view to the new offset and schedules the next step
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setLeftMargin(progressView, msg.arg1);
            progressHandler.post(tickRunnable);
            super.handleMessage(msg);
        }
    };

    /**
     * Replaces the params with RelativeLayout params whose left margin is l and right margin 0,
     * with the top and bottom margins kept.
     */
    public static void setLeftMargin(View v, int l) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = params instanceof ViewGroup.MarginLayoutParams
                ? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) params)
                : new ViewGroup.MarginLayoutParams(params);
        mlp.setMargins(l, mlp.topMargin, 0, mlp.bottomMargin);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mlp);
        v.setLayoutParams(lp);
    }

}
