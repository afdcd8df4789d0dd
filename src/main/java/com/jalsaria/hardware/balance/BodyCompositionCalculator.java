/*
 * Estimates body-composition figures from sex, height in cm, weight in kg, age and impedance, and
 * returns them as formatted strings in a BalanceMeasureEntity. Water is derived first and capped,
 * body fat follows from water, and muscle, bone, basal metabolism and physical age all follow from
 * fat. The class also holds small display helpers, and animateWeight counts a weight reading up
 * from zero on a text view and a DashView.
 */
package com.jalsaria.hardware.balance;

import android.text.TextUtils;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.jalsaria.hardware.entity.balance.BalanceMeasureEntity;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.view.DashView;

import java.text.DecimalFormat;

/**
 * 体测指标计算器
 * 
 */
public class BodyCompositionCalculator {

	/**
	 * 根据体重、身高、年龄、性别、电阻抗计算人体指标
	 * @param sex 性别
	 * @param height 身高(cm)
	 * @param weight 体重(kg)
	 * @param age 年龄
	 * @param imp 电阻抗
	 * @return 人体指标实体
	 */
	public static BalanceMeasureEntity calculate(int sex, double height, double weight, int age, double imp){
		boolean isMen = sex == 1;
		// Height is converted to metres; 170 cm and 65 kg give 65 / 2.89, about 22.49, shown as
		// "22.5".
		double bmi = weight / ((height * 1.0 / 100) * (height * 1.0 / 100));
		double vwc = 33.55 * height * height / (weight * imp * (1.32 - 0.32 * (isMen ? 1 : 0))) + 29.6 - 0.05 * age;
		// The cap keeps body fat at or above about 4.8, since 100 - 69.5 / 0.73 is roughly 4.79.
		if (vwc > 69.5) {
			vwc = 69.5;
		}
		double vbfr = 100 - vwc / 0.73;
		double vlmi = 96.6 - vbfr;
		double vbm = 0.049 * (105 - vbfr);
		double vbmr = 21.6 * weight * (1 - vbfr / 100) + 370;
		double vphyage = 18;
		// Under 18 the physical age equals the real age; from 18 on it is shifted by fat above a
		// baseline chosen by sex and age band.
		if (age < 18) {
			vphyage = age;
		} else if (age >= 18) {
			double x = 0;
			if (isMen) {
				if (age <= 39) {
					x = 16;
				} else if (age <= 59) {
					x = 17;
				} else {
					x = 19;
				}
			} else if (!isMen) {
				if (age <= 39) {
					x = 27;
				} else if (age <= 59) {
					x = 28;
				} else {
					x = 29;
				}
			}
			// For a 30-year-old man with fat at 20, 30 + (20 - 16) / 2 gives 32.
			vphyage = age + (vbfr - x) / 2;
			double y = bmi;
			if (bmi > 24.9) {
				y = 24.9;
			} else if (bmi < 18.5) {
				y = 18.5;
			}
			// A BMI inside 18.5 to 24.9 adds nothing; a BMI of 27 adds (27 - 24.9) / 2, about
			// 1.05.
			vphyage = vphyage + (Math.abs(y - bmi) / 2);
		}
		BalanceMeasureEntity entity = new BalanceMeasureEntity();
		// Age and BMR are rounded to whole numbers and the rest to one decimal; the "#" integer
		// part drops a leading zero, so 0.5 prints as ".5".
		DecimalFormat df = new DecimalFormat("#");
		entity.setAge(df.format(vphyage));
		df = new DecimalFormat("#.0");
		entity.setBmi(df.format(bmi));
		df = new DecimalFormat("#");
		entity.setBmr(df.format(vbmr));
		df = new DecimalFormat("#.0");
		entity.setBone(df.format(vbm));
		entity.setFat(df.format(vbfr));
		entity.setMuscle(df.format(vlmi));
		entity.setWater(df.format(vwc));
		entity.setWeight(df.format(weight));
		LogUtils.info("measure", entity.getString());
		return entity;
	}
	
	public static String valueOrDash(String value) {
		return TextUtils.isEmpty(value) ? "- -" : value;
	}

	public static String emptyIfNull(String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}
	
    /**
     * Empty or non-positive input shows "0.0" without animating; otherwise the value climbs from 0
     * over 500 ms, each frame setting the text to one decimal and the dash view's progress to the
     * same value.
     */
    public static void animateWeight(String benchWeightStr, final TextView view, final DashView dashView) {
        if (TextUtils.isEmpty(benchWeightStr)) {
            view.setText("0.0");
            return;
        }
        final float endWeight = Float.parseFloat(benchWeightStr);
        if (endWeight <= 0) {
            view.setText("0.0");
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, endWeight);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                float value = Float.parseFloat(va.getAnimatedValue().toString());
                view.setText(new DecimalFormat("0.0").format(value));
                dashView.setProgressWeight(value);
            }
        });
        animator.start();
    }
}
