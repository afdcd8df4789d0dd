/*
 * Drives one ShimmerTextView at a time with a repeating ValueAnimator that steps the band position
 * from 0 to twice the view width. start cancels any earlier run first, and cancel stops the
 * animator and turns shimmering off on the view.
 */
package com.library.view.com.customview.shimmer;

import android.animation.ValueAnimator;

/**
 * Sweeps the reflection band of a {@link ShimmerTextView} across its text, over and over, until
 * cancelled.
 */
public class Shimmer {
    private long duration = 1000;
    private ValueAnimator animator;
    private ShimmerTextView view;

    public Shimmer setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start(final ShimmerTextView target) {
        cancel();
        view = target;
        view.setShimmering(true);
        // For a 200 px wide view, the band position runs from 0 to 400 once per duration, then
        // repeats.
        animator = ValueAnimator.ofFloat(0f, 2f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The width is read on each frame, so a resized view is followed.
                target.setGradientX((Float) animation.getAnimatedValue() * target.getWidth());
            }
        });
        animator.start();
    }

    /**
     * Does nothing when nothing is running, and leaves the text drawn without the shader.
     */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (view != null) {
            view.setShimmering(false);
            view = null;
        }
    }
}
