/*
 * Static helpers for the balance screens. parseValue turns sex, height, weight, age and measured
 * resistance into body-composition figures and stores them as formatted strings in a
 * BalanceMeasureEntity. Two helpers normalise empty strings for display, and setWeightAnimation
 * counts a weight readout up from zero while driving a DashView.
 */
package com.jalsaria.hardware.balance;

import android.text.TextUtils;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.jalsaria.hardware.entity.balance.BalanceMeasureEntity;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.view.DashView;

import java.text.DecimalFormat;

public class BalanceDao {

    public final static int SEX_BOY = 1;

    public final static int SEX_GIRL = 2;

    /**
     * 根据测量值计算身体成分
     * <p>
     * int sex 性别(1 为男) double height 身高(cm) double weight 体重(kg) int age 年龄 double
     * resistance 测量电阻(欧姆)
     */
    public static BalanceMeasureEntity parseValue(int sex, double height, double weight, int age, double resistance) {

        BalanceMeasureEntity m = new BalanceMeasureEntity();

        double water = 0;// 体水份率
        double xbmi = 0; // 标准bmi
        int IF = 0; // 标准体脂率
        double muscle = 0; // 肌肉重量
        double BMI = 0; // 肥胖指数BMI
        double height_m = 0;
        double Age = 0; // 身体年龄
        double bone = 0; // 骨量
        double BMR = 0; // 基础代谢率
        int xs;

        // Any sex value other than 1 takes the same coefficients as SEX_GIRL (xs = 0), not only
        // the value 2.
        if (sex == 1) {
            xs = 1;
        } else {
            xs = 0;
        }

        height_m = (1.0 * height / 100);
        BMI = weight / (height_m * height_m);
        // Water percentage comes from height squared over weight times resistance, with a sex
        // divisor of 1.0 for xs = 1 and 1.32 otherwise, then is capped at 69.5. Example, male, 175
        // cm, 70 kg, 500 ohm, age 30: 33.55*30625/35000 = 29.36, plus 29.6 minus 1.5 gives 57.46.
        water = 33.55 * height * height / (weight * resistance * (1.32 - 0.32 * xs)) + 29.6 - 0.05 * age;
        if (water > 69.5)
            water = 69.5;
        // Fat follows from water. Continuing the example, fat = 100 - 57.46/0.73 = 21.29, so
        // muscle = 75.31, bone = 83.71*0.049 = 4.10 and BMR = 370 + 21.6*70*0.7871 = 1560.
        double fat = (100 - (water / 0.73));
        muscle = 96.6 - fat;
        bone = (105 - fat) * 0.049;
        BMR = 370 + 21.6 * weight * (1 - fat / 100);
        // Under 18, body age equals real age. From 18 on, it adds half the gap between fat and the
        // standard IF for the person's sex and age band, plus half the distance of BMI outside the
        // 18.5 to 24.9 range.
        if (age < 18) {
            Age = age;
        } else if (age >= 18) {
            if (xs == 1) {
                if (age <= 39)
                    IF = 16;
                else if (age <= 59)
                    IF = 17;
                else
                    IF = 19;
            } else if (xs == 0) {
                if (age <= 39)
                    IF = 27;
                else if (age <= 59)
                    IF = 28;
                else
                    IF = 29;
            }
            if (BMI > 24.9)
                xbmi = 24.9;
            else if (BMI < 18.5)
                xbmi = 18.5;
            else
                xbmi = BMI;
            // Continuing the example: BMI 70/1.75² = 22.86 lies in range, so that term is 0; IF is
            // 16, and Age = 30 + (21.29-16)/2 = 32.65, which prints as 33.
            Age = age + (fat - IF) / 2 + Math.abs(xbmi - BMI) / 2;
        }

        // Pattern "#" rounds to a whole number and "#.0" to one decimal, both half-even by
        // default. Values below 1 lose the leading zero, so 0.5 prints as ".5".
        m.setAge(new DecimalFormat("#").format(Age));
        m.setBmi(new DecimalFormat("#.0").format(BMI));
        m.setBmr(new DecimalFormat("#").format(BMR));
        m.setBone(new DecimalFormat("#.0").format(bone));
        m.setFat(new DecimalFormat("#.0").format(fat));
        m.setMuscle(new DecimalFormat("#.0").format(muscle));
        m.setWater(new DecimalFormat("#.0").format(water));
        m.setWeight(new DecimalFormat("#.0").format(weight));

        LogUtil.d("BalanceDao", m.getString());

        return m;
    }

    /**
     * Returns "- -" for null or empty text, so the screen shows a dash pair instead of a blank.
     */
    public static String getStringIgnoreEmpty(String data) {
        if (TextUtils.isEmpty(data)) {
            data = "- -";
        }
        return data;
    }

    /**
     * Maps null to an empty string, so callers can use the result without a null check.
     */
    public static String getStringNoMatterEmpty(String data) {
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        return data;
    }

    /**
     * 设置体重动画
     *
     * @param weight
     * @param mTextView
     * @param dv
     */
    public static void setWeightAnimation(String weight, final TextView mTextView, final DashView dv) {
        // An empty or non-positive weight shows 0.0 without animating and leaves the DashView
        // untouched; non-numeric text makes Float.parseFloat throw NumberFormatException.
        if (TextUtils.isEmpty(weight)) {
            mTextView.setText("0.0");
        } else {

            float _weight = Float.parseFloat(weight);
            if (_weight <= 0) {
                mTextView.setText("0.0");
            } else {

                // Animates from 0 to the weight over 500 ms. Each frame writes the value with one
                // decimal and passes the same float to the DashView, so the text and the dial stay
                // in step.
                ValueAnimator animator = ValueAnimator.ofFloat(0, _weight);
                animator.setDuration(500);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value is read through its string form and parsed back to a
                        // float.
                        float f = Float.parseFloat(animation.getAnimatedValue().toString());
                        mTextView.setText(new DecimalFormat("0.0").format(f));
                        dv.setProgressWeight(f);

                    }
                });
                animator.start();
            }
        }
    }
}
