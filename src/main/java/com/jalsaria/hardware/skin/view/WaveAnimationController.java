/*
 * Drives an endless wave on a CostomWaveView by animating its waveShiftRatio from 0 to 1 once per
 * second, with the animator built once in the constructor.
 */
package com.jalsaria.hardware.skin.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.library.view.com.customview.CostomWaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimationController {

    private CostomWaveView waveView;
    private AnimatorSet animatorSet;

    public WaveAnimationController(CostomWaveView waveView) {
        this.waveView = waveView;
        createAnimator();
    }

    /**
     * The isStarted check lets repeated calls keep the running animation instead of restarting it.
     */
    public void startWave() {
        waveView.setShowWave(true);
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    private void createAnimator() {
        List<Animator> animators = new ArrayList<Animator>();

        // ObjectAnimator sets the value through the view's setWaveShiftRatio method on each frame.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(-1);//无限循环
        waveShiftAnim.setDuration(1000L);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    /**
     * Stopping does not clear showWave; only the animation halts.
     */
    public void stopWave(){
        if (animatorSet != null) {
            animatorSet.cancel();//中断迈向结束状态
            animatorSet.end();//执行到结束状态
        }
    }
}
