/*
 * Turns body-composition numbers into a verdict for display. Each public method builds a new
 * BalanceResult that starts with the normal text and green color, then overwrites text, color and
 * level only when the value crosses a threshold. The context is used only to resolve string and
 * color resources. lifeResult compares a reading with the lower bound from estimateBmr, while the
 * other methods use fixed cut-offs, some split by sex, where 1 picks one set of bounds and any
 * other value picks the other. Nothing is kept between calls.
 */
package com.jalsaria.hardware.balance.two;

import android.content.Context;

import com.jalsaria.hardware.R;

public class BalanceJudge {
	// 体检结果
	public static int LEVEL_LOW = 1; // 低
	/**
	 * Level codes stored in BalanceResult; LEVEL_FINE marks a result better than normal and is not
	 * a step above LEVEL_VERY_HIGH.
	 */
	public static int LEVEL_NORMAL = 2; // 正常
	public static int LEVEL_HIGH = 3; // 偏高
	public static int LEVEL_VERY_HIGH = 4; // 超高
	public static int LEVEL_FINE = 5; // 优秀

	/**
	 * Weight is in kilograms and height in centimetres, which are turned into metres and squared.
	 * Example: 70 kg at 175 cm gives 70 / (1.75 × 1.75) ≈ 22.86, which stays normal. Below 18.5 is
	 * low, 24 up to but not including 28 is high, and 28 or more is very high. With a positive
	 * weight, a height of 0 divides by zero in double arithmetic, gives infinity and so lands on
	 * very high.
	 */
	public static BalanceResult bmiResult(Context context, double weight,
			int height) {
		BalanceResult balanceResult = new BalanceResult();
		// Multiplying by 1.0 first keeps the division in double, so 175 becomes 1.75 rather than
		// the integer 1.
		double bmi = weight / (height * 1.0 / 100 * (height * 1.0 /100));
		int level = LEVEL_NORMAL;
		balanceResult.setColor(context.getResources().getColor(
				R.color.green_text));
		balanceResult.setText(context.getResources().getString(
				R.string.blance_nomal));
		if (bmi < 18.5) {
			level = LEVEL_LOW; // 过轻
			balanceResult.setText(context.getResources().getString(
					R.string.blance_low));
			balanceResult.setColor(context.getResources().getColor(
					R.color.red_text));
		} else if (24 <= bmi && bmi < 28) {
			level = LEVEL_HIGH; // 偏重
			balanceResult.setText(context.getResources().getString(
					R.string.blance_high));
			balanceResult.setColor(context.getResources().getColor(
					R.color.red_text));
		} else if (bmi >= 28) {
			level = LEVEL_VERY_HIGH; // 超重
			balanceResult.setText(context.getResources().getString(
					R.string.blance_very_high));
			balanceResult.setColor(context.getResources().getColor(
					R.color.red_text));
		}

		balanceResult.setLevel(level);
		return balanceResult;
	}

	/**
	 * Only low or normal can come out: the measured bmr is low when it is under the bound from
	 * estimateBmr for that weight, sex and age. Example: sex 1, age 35 and 70 kg give 11.6 × 70 +
	 * 879 = 1691, so a measured 1600 is low and 1700 is normal.
	 */
	public static BalanceResult lifeResult(Context context, double bmr,
			double weight, int sex, int age) {
		BalanceResult balanceResult = new BalanceResult();
		balanceResult.setColor(context.getResources().getColor(
				R.color.green_text));
		balanceResult.setText(context.getResources().getString(
				R.string.blance_nomal));
		double value = estimateBmr(weight, sex, age);
		int level = LEVEL_NORMAL;
		if (bmr < value) {
			level = LEVEL_LOW; // 不及格
			balanceResult.setText(context.getResources().getString(
					R.string.blance_low));
			balanceResult.setColor(context.getResources().getColor(
					R.color.red_text));
		}
		balanceResult.setLevel(level);
		return balanceResult;
	}

	/**
	 * The rate arrives as a percentage and is divided by 100. For sex 1 the normal band is 10%
	 * through 20% inclusive; otherwise it is 18% up to but not including 28%. Example: 22.5 with
	 * sex 2 becomes 0.225 and stays normal, while the same value with sex 1 is high.
	 */
	public static BalanceResult waterResult(Context context, double bodyFatRate,
			int sex) {
		BalanceResult balanceResult = new BalanceResult();
		balanceResult.setColor(context.getResources().getColor(
				R.color.green_text));
		balanceResult.setText(context.getResources().getString(
				R.string.blance_nomal));
		int level = LEVEL_NORMAL;
		double value = bodyFatRate / 100;
		if (sex == 1) {
			if (value < 0.1) {
				level = LEVEL_LOW; // 不合格
				balanceResult.setText(context.getResources().getString(
						R.string.blance_low));
				balanceResult.setColor(context.getResources().getColor(
						R.color.red_text));
			} else if (value > 0.2) {
				level = LEVEL_HIGH; // 偏高
				balanceResult.setText(context.getResources().getString(
						R.string.blance_high));
				balanceResult.setColor(context.getResources().getColor(
						R.color.red_text));
			}
		}
		else {
			if (value < 0.18) {
				level = LEVEL_LOW; // 不合格
				balanceResult.setText(context.getResources().getString(
						R.string.blance_low));
				balanceResult.setColor(context.getResources().getColor(
						R.color.red_text));
			} else if (value >= 0.28) {
				level = LEVEL_HIGH; // 偏高
				balanceResult.setText(context.getResources().getString(
						R.string.blance_high));
				balanceResult.setColor(context.getResources().getColor(
						R.color.red_text));
			}
		}

		balanceResult.setLevel(level);
		return balanceResult;
	}

	/**
	 * A body age younger than the real age gets the fine text but keeps the green color. An equal
	 * age keeps every default, and an older body age turns red with the high text.
	 */
	public static BalanceResult ageResult(Context context, int realAge,
			int bodyAge) {
		BalanceResult balanceResult = new BalanceResult();
		balanceResult.setColor(context.getResources().getColor(
				R.color.green_text));
		balanceResult.setText(context.getResources().getString(
				R.string.blance_nomal));
		int level;
		if (bodyAge < realAge) {
			balanceResult.setText(context.getResources().getString(
					R.string.blance_fine)); // 优秀
			level = LEVEL_FINE;
		} else if (bodyAge == realAge) {
			level = LEVEL_NORMAL;
		} else {
			balanceResult.setText(context.getResources().getString(
					R.string.blance_high)); // 老化
			balanceResult.setColor(context.getResources().getColor(
					R.color.red_text));
			level = LEVEL_HIGH;
		}
		balanceResult.setLevel(level);
		return balanceResult;
	}

	/**
	 * Takes a percentage divided by 100, as in waterResult. For sex 1, under 60% is low and 74% or
	 * more is fine; for any other sex the cut-offs are 56% and 70%. The fine case keeps the green
	 * color.
	 */
	public static BalanceResult muscleResult(Context context, double muscleRate,
			int sex) {
		BalanceResult balanceResult = new BalanceResult();
		balanceResult.setColor(context.getResources().getColor(
				R.color.green_text));
		balanceResult.setText(context.getResources().getString(
				R.string.blance_nomal));
		double max_muscle = muscleRate / 100;
		int level = LEVEL_NORMAL;
		if (sex == 1) {
			if (max_muscle < 0.6) {
				level = LEVEL_LOW;
				balanceResult.setText(context.getResources().getString(
						R.string.blance_low)); // 不及格
				balanceResult.setColor(context.getResources().getColor(
						R.color.red_text));
			} else if (max_muscle >= 0.74) {
				balanceResult.setText(context.getResources().getString(
						R.string.blance_fine));
				level = LEVEL_FINE;
			}
		} else {
			if (max_muscle < 0.56) {
				level = LEVEL_LOW;
				balanceResult.setText(context.getResources().getString(
						R.string.blance_low)); // 不及格
				balanceResult.setColor(context.getResources().getColor(
						R.color.red_text));
			} else if (max_muscle >= 0.7) {
				balanceResult.setText(context.getResources().getString(
						R.string.blance_fine));
				level = LEVEL_FINE;
			}
		}

		balanceResult.setLevel(level);
		return balanceResult;
	}

	/**
	 * Uses one fixed cut-off that depends on neither sex nor weight: any bone mass under 4.5 is
	 * low and everything else is normal.
	 */
	public static BalanceResult boneResult(Context context, double boneMass) {
		BalanceResult balanceResult = new BalanceResult();
		balanceResult.setColor(context.getResources().getColor(
				R.color.green_text));
		balanceResult.setText(context.getResources().getString(
				R.string.blance_nomal));
		int level = LEVEL_NORMAL;
		if (boneMass < 4.5) {
			balanceResult.setText(context.getResources().getString(
					R.string.blance_low));
			balanceResult.setColor(context.getResources().getColor(
					R.color.red_text));
			level = LEVEL_LOW; // 不及格
		}
		balanceResult.setLevel(level);
		return balanceResult;
	}

	/**
	 * 按性别和年龄估算基础代谢下限。A-年龄（岁） W-体重（kg）
	 */
	private static double estimateBmr(double W, int sex, int A) {
		// Each band is a straight line, coefficient times weight plus a constant, chosen first by
		// sex (1 or any other) and then by age. Ages above 29, and negative ages, fall to the last
		// branch. Example: sex 2, age 25 and 55 kg give 14.7 × 55 + 496 = 1304.5.
		double bmr = 0;
		if (sex == 1) {
			if (A >= 0 && A <= 2) { // 男
				bmr = 60.9 * W - 54 * 1.0;
			} else if (A >= 3 && A <= 9) {
				bmr = 22.7 * W + 459 * 1.0;
			} else if (A >= 10 && A <= 17) {
				bmr = 17.5 * W + 651 * 1.0;
			} else if (A >= 18 && A <= 29) {
				bmr = 15.3 * W + 679 * 1.0;
			} else {
				bmr = 11.6 * W + 879 * 1.0;
			}
		} else {
			if (A >= 0 && A <= 2) { // 女
				bmr = 60.0 * W - 51 * 1.0;
			} else if (A >= 3 && A <= 9) {
				bmr = 22.5 * W + 499 * 1.0;
			} else if (A >= 10 && A <= 17) {
				bmr = 12.2 * W + 764 * 1.0;
			} else if (A >= 18 && A <= 29) {
				bmr = 14.7 * W + 496 * 1.0;
			} else {
				bmr = 8.7 * W + 820 * 1.0;
			}
		}

		return bmr;

	}
}
