package com.jalsaria.hardware.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

@SuppressLint("NewApi")
public class AnimationUtil {

	
	/**
	 * Built with a null target, so setTarget must be called before start; the end listener casts
	 * the target to View. Turns from 90 degrees (edge-on) to 0 over 300 ms.
	 */
	public static Animator getFlipOverYanimation(){
		Animator flipOverYAnim = ObjectAnimator.ofFloat(null, "rotationY", 90, 0).setDuration(300);
		flipOverYAnim.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator anim) {
				((View) ((ObjectAnimator) anim).getTarget()).setRotationY(0);
			}
		});
		return flipOverYAnim;
	}
	
	/**
	 * Turns from 0 to 90 degrees over 300 ms, so it ends edge-on. The end listener snaps rotationX
	 * back to 0, leaving the view flat once the animation is done.
	 */
	public static Animator getFlipOverXanimation(){
		Animator flipOverXAnim = ObjectAnimator.ofFloat(null, "rotationX", 0, 90).setDuration(300);
		flipOverXAnim.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator anim) {
				((View) ((ObjectAnimator) anim).getTarget()).setRotationX(0);
			}
		});
		return flipOverXAnim;
	}
	
	public static ScaleAnimation ScaleAnimation(){
		/**
		 * 缩放的动画 
new ScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue)
fromX 动画起始时 X坐标上的伸缩尺寸 
toX 动画结束时 X坐标上的伸缩尺寸 
fromY 动画起始时Y坐标上的伸缩尺寸 
toY 动画结束时Y坐标上的伸缩尺寸 

pivotXType 动画在X轴相对于物件位置类型 
pivotXValue 动画相对于物件的X坐标的开始位置 
pivotYType 动画在Y轴相对于物件位置类型 
pivotYValue 动画相对于物件的Y坐标的开始位置 
		 */
		
		//从0.6倍放大到0.8倍，每次持续1秒，重复10次，中心点为自身中心点。
		ScaleAnimation scareAnimation = new ScaleAnimation(0.6f, 0.8f, 0.6f, 0.8f, Animation.RELATIVE_TO_SELF,0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f );
		scareAnimation.setDuration(1000);
		// The repeat count excludes the first run, so it plays 11 times: 11 × 1000 ms = 11 s in
		// all.
		scareAnimation.setRepeatCount(10);
		return scareAnimation;
	}
	
	
	
}
