/*
 * Classifies body-scale readings from a BalanceMeasureEntity into a BalanceResult that holds a
 * state code and a string resource. Each evaluator parses its fields from strings and picks a band
 * table by sex (1 or 2, marked male and female in evaluateBmr) and by age, weight or height. It
 * tests the value against inclusive ranges through inRange and maps the state through a switch to
 * text. States are -1 below the normal band, 0 within it, 1 above it, and -2 when no band matched.
 * setResultColor turns a state into a text color.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.balance.BalanceMeasureEntity;
import com.jalsaria.hardware.entity.balance.BalanceResult;
import com.jalsaria.hardware.util.LogUtils;

/**
 * 数据分析
 *
 */
public class BalanceEvaluator {
	/**
	 * Both bounds are inclusive. A value lying in a gap between one band's max and the next band's
	 * min (for example between 10 and 10.1) matches neither range.
	 */
	private static boolean inRange(int value, int min, int max) {
		return value >= min && value <= max;
	}

	private static boolean inRange(double value, double min, double max) {
		return value >= min && value <= max;
	}

	/**
	 * Bands depend on sex and age group (18..39, 40..59, 60+). Example: sex 1, age 30, fat "15.0"
	 * falls in 10.1..21, giving state 0 and R.string.normal. An age under 18 or a sex other than 1
	 * or 2 keeps -2. A non-numeric fat string makes parseDouble throw NumberFormatException.
	 */
	static BalanceResult evaluateFat(Context act, BalanceMeasureEntity entity, int sex, int age) {
		int state = -2;
		double fat = Double.parseDouble(entity.getFat());
		if (1 == sex) {
			if (inRange(age, 18, 39)) {
				if (inRange(fat, 5, 10)) {//小于
					state = -1;
				} else if (inRange(fat, 10.1, 21)) {//standard
					state = 0;
				} else if (inRange(fat, 21.1, 45)) {
					state = 1;
				} else {
					// Reached for fat under 5, over 45, or in a gap such as 10.05.
					state = -2;
				}
			} else if (inRange(age, 40, 59)) {
				if (inRange(fat, 5, 11)) {
					state = -1;
				} else if (inRange(fat, 11.1, 22)) {
					state = 0;
				} else if (inRange(fat, 22.1, 45)) {
					state = 1;
				} else {
					state = -2;
				}
			} else if (age >= 60) {
				if (inRange(fat, 5, 13)) {
					state = -1;
				} else if (inRange(fat, 13.1, 24)) {
					state = 0;
				} else if (inRange(fat, 24.1, 45)) {
					state = 1;
				} else {
					state = -2;
				}
			}
		} else if (sex == 2) {
			if (inRange(age, 18, 39)) {
				if (inRange(fat, 5, 20)) {
					state = -1;
				} else if (inRange(fat, 20.1, 34)) {
					state = 0;
				} else if (inRange(fat, 34.1, 45)) {
					state = 1;
				} else {
					state = -2;
				}
			} else if (inRange(age, 40, 59)) {
				if (inRange(fat, 5, 21)) {
					state = -1;
				} else if (inRange(fat, 21.1, 35)) {
					state = 0;
				} else if (inRange(fat, 35.1, 45)) {
					state = 1;
				} else {
					state = -2;
				}
			} else if (age >= 60) {
				if (inRange(fat, 5, 22)) {
					state = -1;
				} else if (inRange(fat, 22.1, 36)) {
					state = 0;
				} else if (inRange(fat, 36.1, 45)) {
					state = 1;
				} else {
					state = -2;
				}
			}
		}
		String txt = "";
		switch (state) {
			case -2:
				txt = act.getResources().getString(R.string.unusual);
				break;
			case -1:
				txt = act.getResources().getString(R.string.pianshou);
				break;
			case 0:
				txt = act.getResources().getString(R.string.normal);
				break;
			case 1:
				txt = act.getResources().getString(R.string.pianpang);
				break;
		}
		BalanceResult result = new BalanceResult();
		result.state = state;
		result.txt = txt;
		return result;
	}

	/**
	 * Bands do not depend on sex: up to 18.4 gives -1, 18.5..24.9 gives 0, and 25 or more gives 1.
	 * Negative values and gap values such as 18.45 or 24.95 keep -2, which maps to
	 * R.string.normal_ rather than R.string.normal. Example: "22.0" gives 0.
	 */
	public static BalanceResult evaluateBmi(Context act, BalanceMeasureEntity entity, int sex) {
		int state = -2;
		String txt = "";
		double bmi = Double.parseDouble(entity.getBmi());
		if (inRange(bmi, 0, 18.4)) {//小于
			state = -1;
		} else if (inRange(bmi, 18.5, 24.9)) {
			state = 0;
		} else if (bmi >= 25) {
			state = 1;
		}

		switch (state) {
			case -2:
				txt = act.getResources().getString(R.string.normal_);
				break;
			case -1:
				txt = act.getResources().getString(R.string.lower);
				break;
			case 0:
				txt = act.getResources().getString(R.string.normal);
				break;
			case 1:
				txt = act.getResources().getString(R.string.higher);
				break;
		}
		BalanceResult result = new BalanceResult();
		result.state = state;
		result.txt = txt;
		return result;
	}

	/**
	 * A measured age below realAge gives -1, above gives 1, and equal gives 0. When realAge is
	 * under 18 the result is 0 regardless. Example: realAge 30 and measured 28 give -1 and
	 * R.string.lower. Integer.valueOf throws NumberFormatException for a string such as "28.5".
	 */
	public static BalanceResult evaluateAge(Context act, BalanceMeasureEntity entity, int realAge) {
		int state = 0;
		String txt = "";
		int measureAge = Integer.valueOf(entity.getAge());
		LogUtils.debug("linwb3","realAge == "+realAge+"measureAge = "+measureAge);
		if (realAge < 18) {
			state = 0;
		} else {
			if (measureAge < realAge) {
				state = -1;
			} else if (measureAge > realAge) {
				state = 1;
			} else {
				state = 0;
			}
		}

		switch (state) {
			case -1:
				txt = act.getResources().getString(R.string.lower);
				break;
			case 0:
				txt = act.getResources().getString(R.string.normal);
				break;
			case 1:
				txt = act.getResources().getString(R.string.higher);
				break;
		}
		BalanceResult result = new BalanceResult();
		result.setState(state);
		result.setTxt(txt);
		return result;
	}

	/**
	 * Treats bone as a percentage of weight and converts it to mass: bone "4.0" with weight "70"
	 * gives 4.0 * 70 * 0.01 = 2.8. For sex 1 that weight falls in the 60..75 band, and 2.8 lies
	 * within 0..2.89, giving -1. Values in the narrow gaps, such as 2.8905, keep -2, which shows
	 * the same R.string.normal text as state 0.
	 */
	public static BalanceResult evaluateBone(Context act, BalanceMeasureEntity entity, int sex) {
		int state = -2;
		String txt = "";
		double bone = Double.parseDouble(entity.getBone());
		double weight = Double.parseDouble(entity.getWeight());
		bone = bone * weight * 0.01;
		if (sex == 1) {
			if (weight < 60) {
				if (inRange(bone, 0, 2.49)) {//小于
					state = -1;
				} else if (inRange(bone, 2.491, 2.509)) {
					state = 0;
				} else if (bone > 2.51) {
					state = 1;
				}
			} else if (inRange(weight, 60, 75)) {
				if (inRange(bone, 0, 2.89)) {
					state = -1;
				} else if (inRange(bone, 2.891, 2.909)) {
					state = 0;
				} else if (bone > 2.91) {
					state = 1;
				}
			} else if (weight > 75) {
				if (inRange(bone, 0, 3.19)) {
					state = -1;
				} else if (inRange(bone, 3.191, 3.209)) {
					state = 0;
				} else if (bone > 3.21) {
					state = 1;
				}
			} else {
				// The three weight tests together cover every number, so this branch runs only
				// when weight parses to NaN.
				state = 0;
			}
		} else if (sex == 2) {
			if (weight < 45) {
				if (inRange(bone, 0, 1.79)) {//小于
					state = -1;
				} else if (inRange(bone, 1.791, 1.809)) {
					state = 0;
				} else if (bone > 1.81) {
					state = 1;
				}
			} else if (inRange(weight, 45, 60)) {
				if (inRange(bone, 0, 2.19)) {
					state = -1;
				} else if (inRange(bone, 2.191, 2.209)) {
					state = 0;
				} else if (bone > 2.21) {
					state = 1;
				}
			} else if (weight > 60) {
				if (inRange(bone, 0, 2.49)) {
					state = -1;
				} else if (inRange(bone, 2.491, 2.509)) {
					state = 0;
				} else if (bone > 2.51) {
					state = 1;
				}
			} else {
				state = 0;
			}
		}

		switch (state) {
			case -2:
				txt = act.getResources().getString(R.string.normal);
				break;
			case -1:
				txt = act.getResources().getString(R.string.lower);
				break;
			case 0:
				txt = act.getResources().getString(R.string.normal);
				break;
			case 1:
				txt = act.getResources().getString(R.string.higher);
				break;
		}
		BalanceResult result = new BalanceResult();
		result.setState(state);
		result.setTxt(txt);
		return result;
	}

	/**
	 * Uses the same percent-to-mass step as evaluateBone, then picks bands by sex and integer
	 * height. Example: muscle "70" with weight "70" gives 49.0; for sex 1 with height 175 that
	 * lies within 0..49.39, giving -1. Gap values such as 38.495 keep -2 and show R.string.normal.
	 */
	public static BalanceResult evaluateMuscle(Context act, BalanceMeasureEntity entity, int sex, int height) {
		int state = -2;
		String txt = "";
		double muscle = Double.valueOf(entity.getMuscle());
		double weight = Double.valueOf(entity.getWeight());
		muscle = muscle * weight * 0.01;
		if (sex == 1) {
			if (height <= 160) {
				if (inRange(muscle, 0, 38.49)) {
					state = -1;
				} else if (inRange(muscle, 38.5, 46.5)) {
					state = 0;
				} else if (muscle > 46.51) {
					state = 1;
				}
			} else if (inRange(height, 161, 170)) {
				if (inRange(muscle, 0, 43.9)) {
					state = -1;
				} else if (inRange(muscle, 44, 52.4)) {
					state = 0;
				} else if (muscle > 52.4) {
					state = 1;
				}
			} else if (height >= 171) {
				if (inRange(muscle, 0, 49.39)) {
					state = -1;
				} else if (inRange(muscle, 49.4, 59.4)) {
					state = 0;
				} else if (muscle > 59.41) {
					state = 1;
				}
			} else {
				state = 0;
			}
		} else if (sex == 2) {
			if (height <= 150) {
				if (inRange(muscle, 0, 29.09)) {
					state = -1;
				} else if (inRange(muscle, 29.1, 34.7)) {
					state = 0;
				} else if (muscle > 34.71) {
					state = 1;
				}
			} else if (inRange(height, 151, 160)) {
				if (inRange(muscle, 0, 32.89)) {
					state = -1;
				} else if (inRange(muscle, 32.9, 37.5)) {
					state = 0;
				} else if (muscle > 37.51) {
					state = 1;
				}
			} else if (height >= 161) {
				if (inRange(muscle, 0, 36.49)) {
					state = -1;
				} else if (inRange(muscle, 36.5, 42.5)) {
					state = 0;
				} else if (muscle > 42.51) {
					state = 1;
				}
			} else {
				state = 0;
			}
		}

		switch (state) {
			case -2:
				txt = act.getResources().getString(R.string.normal);
				break;
			case -1:
				txt = act.getResources().getString(R.string.lower);
				break;
			case 0:
				txt = act.getResources().getString(R.string.normal);
				break;
			case 1:
				txt = act.getResources().getString(R.string.higher);
				break;
		}
		BalanceResult result = new BalanceResult();
		result.setState(state);
		result.setTxt(txt);
		return result;
	}

	/**
	 * A measured bmr at or above the reference gives 1 (R.string.standard); below it gives -1
	 * (R.string.not_standard). x is linear in weight and height, and result is a sixth-degree
	 * polynomial in age with separate coefficients for each sex, under 20 and 20-plus. Example:
	 * sex 1, age 30, weight 70, height 175: x = 0.896 + 1.0675 - 0.1529 = 1.8106, result ≈ 36.83,
	 * and the reference ≈ 36.83 * 1.8106 * 24 ≈ 1601, so a bmr of 1650 gives 1.
	 */
	public static BalanceResult evaluateBmr(Context act, BalanceMeasureEntity entity, int sex, int height, int age) {
		int state = 0;
		String txt = "";
		double bmr = Double.parseDouble(entity.getBmr());
		// 参考基础代谢 = 年龄多项式系数 * 体型系数 * 24
		double result = 0;
		double weight = Double.parseDouble(entity.getWeight());
		double x = 0.0128 * weight + 0.0061 * height - 0.1529;
		if (1 == sex) {//男性
			if (age < 20) {
				result = 7.05295 * 0.000001 * Math.pow(age, 6)
						- 0.000469251 * Math.pow(age, 5)
						+ 0.0114844 * Math.pow(age, 4)
						- 0.12615 * Math.pow(age, 3)
						+ 0.620987 * Math.pow(age, 2)
						- 2.15587 * age
						+ 54.6684;
			} else {
				result = -3.99037 * 0.0000000001 * Math.pow(age, 6)
						+ 1.0131 * 0.0000001 * Math.pow(age, 5)
						- 7.32569 * 0.000001 * Math.pow(age, 4)
						- 8.14831 * 0.00001 * Math.pow(age, 3)
						+ 0.0304339 * (Math.pow(age, 2))
						- 1.25557 * age
						+ 53.0734;
			}
		} else if (2 == sex) {//女性
			if (age < 20) {
				result = 1.95312 * 0.000001 * Math.pow(age, 6)
						+ 1.18189 * 0.00001 * Math.pow(age, 5)
						- 0.00390149 * Math.pow(age, 4)
						+ 0.0920613 * Math.pow(age, 3)
						- 0.791311 * Math.pow(age, 2)
						+ 1.29815 * age
						+ 52.3788;
			} else {
				result = -2.61438 * 0.0000000001 * Math.pow(age, 6)
						+ 2.14178 * 0.00000001 * Math.pow(age, 5)
						+ 5.53796 * 0.000001 * Math.pow(age, 4)
						- 0.000891269 * Math.pow(age, 3)
						+ 0.0466655 * Math.pow(age, 2)
						- 1.04595 * age
						+ 43.757;
			}
		} else {
			// Any other sex leaves result at 0 and skips the comparison, returning -2 with
			// R.string.reference. State 0 is never returned, because both known sexes end as 1 or
			// -1.
			state = -2;
		}
		double standard = result * x * 24;

		if (state != -2) {
			if (bmr >= standard) {
				state = 1;
			} else {
				state = -1;
			}
		}

		switch (state) {
			case -2:
				txt = act.getResources().getString(R.string.reference);
				break;
			case -1:
				txt = act.getResources().getString(R.string.not_standard);
				break;
			case 1:
				txt = act.getResources().getString(R.string.standard);
				break;
		}
		BalanceResult _result = new BalanceResult();
		_result.setState(state);
		_result.setTxt(txt);
		return _result;
	}

	/**
	 * Only state 1 gets green_text; every other state, including 0, gets red_text.
	 */
	public static void setResultColor(Context act, TextView tv, int state) {
		if (state == 1) {
			tv.setTextColor(act.getResources().getColor(R.color.green_text));
		} else {
			tv.setTextColor(act.getResources().getColor(R.color.red_text));
		}
	}
}
