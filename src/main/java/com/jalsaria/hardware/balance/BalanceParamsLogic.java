/*
 * Classifies the readings in a BalanceMeasureEntity against reference bands chosen by sex, age,
 * height or weight. Each public method parses one string field of the entity into a number, walks
 * a nested if-chain of inclusive ranges built on compareMaxMin to pick an integer state, maps that
 * state through a switch to a Chinese label, and returns both in a new BalanceResult. States are
 * -1 for low, 0 for standard, and 1 for high (compareWater also uses 2), with -2 when no band
 * matches or the sex code is neither 1 nor 2. Several methods give -2 the same label as another
 * state, so callers that need to tell an unmatched reading apart must read the state, not the
 * text. All methods are static and keep no shared state, so they can be called in any order.
 */
package com.jalsaria.hardware.balance;

import com.jalsaria.hardware.entity.balance.BalanceMeasureEntity;
import com.jalsaria.hardware.entity.balance.BalanceResult;
import com.jalsaria.hardware.util.LogUtil;

/**
 * Holds only static members; every result is built fresh from the arguments on each call.
 */
public class BalanceParamsLogic {
    /**
     * Sex codes compared against each method's sex argument; any other value takes the final else
     * branch, which sets -2.
     */
    private static final int BOY = 1;
    private static final int GIRL = 2;

    /**
     * Both bounds are inclusive, so an age of exactly 39 falls in the 18-39 band and an age of 40
     * falls in the 40-59 band.
     */
    private static boolean compareMaxMin(int val, int min, int max){
        return val>=min && val<=max;
    }

    /**
     * Chosen whenever the value is a double, even when the bounds are written as int literals such
     * as 5 and 10, because Java widens the ints; both ends are inclusive.
     */
    private static boolean compareMaxMin(double val, double min, double max){
        return val>=min && val<=max;
    }

    /*“偏胖”，“标准”，“偏瘦”，“异常”*/
    static BalanceResult compareFat(BalanceMeasureEntity entity, int sex, int age) {
        // Double.parseDouble throws NumberFormatException for a non-numeric string and
        // NullPointerException for null, so a bad fat field aborts the call instead of producing a
        // result.
        double fat = Double.parseDouble(entity.getFat());
        int rev = -2;
        String resultString = "";

        // The outer branch picks the sex, and the inner branches pick the age band; an age under
        // 18 matches no inner branch, so rev keeps its starting value of -2.
        if(BOY == sex){ //男
            // Example: a male aged 30 with fat 15.0 skips the 5-10 band, matches 10.1-21, and gets
            // state 0 with the text "标准". A fat value below 5 or above 45 reaches the else branch
            // and gets -2.
            if(compareMaxMin(age, 18, 39)){//18-39
                if(compareMaxMin(fat, 5, 10)){//5%-10% 脂肪偏低
                    rev = -1;
                }else if(compareMaxMin(fat, 10.1, 21)){//10.1%-21% 标准
                    rev = 0;
                }else if(compareMaxMin(fat, 21.1, 45)){//21.1%-45% 偏高
                    rev = 1;
                }else {//异常
                    rev = -2;
                }
            }else if(compareMaxMin(age, 40, 59)){//40-59
                if(compareMaxMin(fat, 5, 11)){//5%-11% 脂肪偏低
                    rev = -1;
                }else if(compareMaxMin(fat, 11.1, 22)){//11.1%-22% 标准
                    rev = 0;
                }else if(compareMaxMin(fat, 22.1, 45)){//22.1%-45% 偏高
                    rev = 1;
                }else {//异常
                    rev = -2;
                }
            }else if(age >= 60){//>=60
                if(compareMaxMin(fat, 5, 13)){//5%-13% 脂肪偏低
                    rev = -1;
                }else if(compareMaxMin(fat, 13.1, 24)){//13.1%-24% 标准
                    rev = 0;
                }else if(compareMaxMin(fat, 24.1, 45)){//24.1%-45% 偏高
                    rev = 1;
                }else {//异常
                    rev = -2;
                }
            }
        }else if(GIRL == sex){ //女
            // Female bands sit higher than the male bands for the same age. Example: a female aged
            // 45 with fat 36 matches 35.1-45 and gets state 1 with the text "偏胖".
            if(compareMaxMin(age, 18, 39)){//18-39
                if(compareMaxMin(fat, 5, 20)){//5%-20% 脂肪偏低
                    rev = -1;
                }else if(compareMaxMin(fat, 20.1, 34)){//20.1%-34% 标准
                    rev = 0;
                }else if(compareMaxMin(fat, 34.1, 45)){//34.1%-45% 偏高
                    rev = 1;
                }else {//异常
                    rev = -2;
                }
            }else if(compareMaxMin(age, 40, 59)){//40-59
                if(compareMaxMin(fat, 5, 21)){//5%-21% 脂肪偏低
                    rev = -1;
                }else if(compareMaxMin(fat, 21.1, 35)){//21.1%-35% 标准
                    rev = 0;
                }else if(compareMaxMin(fat, 35.1, 45)){//35.1%-45% 偏高
                    rev = 1;
                }else {//异常
                    rev = -2;
                }
            }else if(age >= 60){//>=60
                if(compareMaxMin(fat, 5, 22)){//5%-22% 脂肪偏低
                    rev = -1;
                }else if(compareMaxMin(fat, 22.1, 36)){//22.1%-36% 标准
                    rev = 0;
                }else if(compareMaxMin(fat, 36.1, 45)){//36.1%-45% 偏高
                    rev = 1;
                }else {//异常
                    rev = -2;
                }
            }
        }else {//其他异常
            rev = -2;
        }

        // Each of the four possible states has its own label here, so -2 keeps a distinct text in
        // this method, unlike the water, bone and muscle methods.
        switch (rev){
            case -2: //异常
                resultString = "异常";
                break;

            case -1: //偏瘦
                resultString = "偏瘦";
                break;

            case 0: //标准
                resultString = "标准";
                break;

            case 1: //偏胖
                resultString = "偏胖";
                break;
        }

        // This method and compareBMI assign state and txt directly, while the others use the
        // setters; the result carries the same two values either way.
        BalanceResult result = new BalanceResult();
        result.state = rev;
        result.txt = resultString;
        return result;
    }



    /**
     * Classifies only on the BMI field using fixed bands; the sex parameter is not read.
     */
    public static BalanceResult compareBMI(BalanceMeasureEntity entity, int sex) {
        double BMI = Double.parseDouble(entity.getBmi());
        int revInt = -2;
        String revString = "";

        // Example: a BMI of 22.0 falls in 18.5-24.9 and gives state 0 with "标准". A negative BMI
        // matches no band and gives -2 with "异常".
        if(compareMaxMin(BMI, 0, 18.4)){
            revInt = -1;    /**偏低*/
        }else if(compareMaxMin(BMI, 18.5, 24.9)){
            revInt = 0;    /**标准*/
        }else if(BMI>=25){
            revInt = 1;    /**偏高*/
        }else {
            revInt = -2;    /**异常*/
        }

        switch (revInt){
            case -2: //异常
                revString = "异常";
                break;

            case -1: //偏低
                revString = "偏低";
                break;

            case 0: //标准
                revString = "标准";
                break;

            case 1: //偏高
                revString = "偏高";
                break;
        }

        BalanceResult result = new BalanceResult();
        result.state = revInt;
        result.txt = revString;
        return result;
    }


    /**
     * Splits the water reading into four bands per sex, and two of them, states 0 and 1, share the
     * label "标准".
     */
    public static BalanceResult compareWater(BalanceMeasureEntity entity, int sex) {
        double water = Double.parseDouble(entity.getWater());
        int rev = -2;
        String revString = "";

        // Example: a male with water 62 matches 60-69.4 and gets state 1, which the switch below
        // still labels "标准". A value of 70 matches 69.5-100 and gets state 2, labelled "偏高".
        if(sex == BOY){ //男
            if(compareMaxMin(water, 0, 54.9)){ //偏低
                rev = -1;
            }else if(compareMaxMin(water, 55, 59.9)){ //标准
                rev = 0;
            }else if(compareMaxMin(water, 60, 69.4)){ //标准
                rev = 1;
            }else if(compareMaxMin(water, 69.5, 100)){ //偏高
                rev = 2;
            }else { //异常
                rev = -2;
            }
        }else if(sex == GIRL){ //女
            // The female bands are shifted five points lower than the male bands at the low end;
            // for example, water 52 gives state 0, while the same value for a male gives -1.
            if(compareMaxMin(water, 0, 49.9)){ //偏低
                rev = -1;
            }else if(compareMaxMin(water, 50, 54.9)){ //标准
                rev = 0;
            }else if(compareMaxMin(water, 55, 69.4)){ //标准
                rev = 1;
            }else if(compareMaxMin(water, 69.5, 100)){ //偏高
                rev = 2;
            }else { //异常
                rev = -2;
            }
        }else { //异常
            rev = -2;
        }
        // The cases -2, 0 and 1 fall through to the same label, so a reading above 100 or a bad
        // sex code is reported as "标准" with state -2.
        switch (rev){
            case -2: //异常
            case 0: //标准
            case 1: //标准
                revString = "标准";
                break;

            case -1: //偏低
                revString = "偏低";
                break;

            case 2: //偏高
                revString = "偏高";
                break;
        }

        BalanceResult result = new BalanceResult();
        result.setState(rev);
        result.setTxt(revString);
        return result;
    }


    /**
     * Three-band version of the water check: below, inside, or above one standard range for each
     * sex, with the high state being 1 instead of 2.
     */
    public static BalanceResult compareWaterNew(BalanceMeasureEntity entity, int sex) {
        double water = Double.parseDouble(entity.getWater());
        int rev = -2;
        String revString = "";

        // Example: a male with water 66 skips 55-65, matches 65.1-100, and gets state 1 with "偏高".
        // A female with the same value also gets 1, because her high band starts at 60.1.
        if(sex == BOY){ //男
            if(compareMaxMin(water, 0, 54.9)){ //偏低
                rev = -1;
            }else if(compareMaxMin(water, 55, 65)){ //标准
                rev = 0;
            }else if(compareMaxMin(water, 65.1, 100)){ //偏高
                rev = 1;
            }else { //异常
                rev = -2;
            }
        }else if(sex == GIRL){ //女
            if(compareMaxMin(water, 0, 44.9)){ //偏低
                rev = -1;
            }else if(compareMaxMin(water, 45, 60)){ //标准
                rev = 0;
            }else if(compareMaxMin(water, 60.1, 100)){ //偏高
                rev = 1;
            }else { //异常
                rev = -2;
            }
        }else { //异常
            rev = -2;
        }
        // As in compareWater, -2 falls through to "标准", so only the state shows that the reading
        // was outside 0-100 or that the sex code was unknown.
        switch (rev){
            case -2: //异常
            case 0: //标准
                revString = "标准";
                break;

            case -1: //偏低
                revString = "偏低";
                break;

            case 1: //偏高
                revString = "偏高";
                break;
        }

        BalanceResult result = new BalanceResult();
        result.setState(rev);
        result.setTxt(revString);
        return result;
    }

    /*“偏高”，“标准”，“偏低”*/
    public static BalanceResult compareAge(BalanceMeasureEntity entity, int realAge) {
        // Integer.valueOf needs a whole-number string; a decimal such as "30.5" throws
        // NumberFormatException. The Integer result is unboxed into an int here.
        int measureAge = Integer.valueOf(entity.getAge());
        int rev = 0;
        String revString = "";

        // Logs both ages under a fixed tag before comparing them; this has no effect on the
        // result.
        LogUtil.i("devuser3","realAge == "+realAge+"measureAge = "+measureAge);
        // Below 18, the measured age is ignored and the result is always state 0, "标准". From 18
        // up, a measured age below the real age gives -1 and one above it gives 1. Example:
        // realAge 30 with measureAge 27 gives -1, "偏低".
        if(realAge < 18){
            rev = 0;
        }else{
            if(measureAge < realAge){
                rev = -1;
            }else if(measureAge > realAge){
                rev = 1;
            }else if(measureAge == realAge){
                rev = 0;
            }
        }

        // Only the states 0, -1 and 1 can reach here, because rev is never set to -2 in this
        // method.
        switch (rev){
            case 0:
                revString = "标准";
                break;

            case -1: //偏低
                revString = "偏低";
                break;

            case 1: //偏高
                revString = "偏高";
                break;
        }

        BalanceResult result = new BalanceResult();
        result.setState(rev);
        result.setTxt(revString);
        return result;
    }


    /*“偏高”，“标准”，“偏低”*/
    public static BalanceResult compareBone(BalanceMeasureEntity entity, int sex) {
        // rev starts at 0 rather than -2, so the starting value only stands if no branch below
        // assigns it.
        int rev = 0;
        String revString = "";
        double bone = Double.parseDouble(entity.getBone());
        double weight = Double.parseDouble(entity.getWeight());
        // Turns the bone field, read as a percentage of body weight, into the same unit as the
        // thresholds. Example: a weight of 70 and a bone value of 4 give 70 * 4 * 0.01 = 2.8.
        bone = weight * bone * 0.01;

        // Male bands are chosen by weight: under 60, 60 to 75 inclusive, and over 75. Continuing
        // the example, a weight of 70 selects the middle band, where 2.8 is at most 2.89 and gives
        // state -1.
        if(sex == BOY){ //男
            if(weight < 60){ //<60 kg

                weight = 0;

                if(compareMaxMin(bone, weight, 2.49)){
                    rev = -1;   //偏低
                }else if(compareMaxMin(bone, 2.491, 2.509)){
                    rev = 0;   //标准
                }else if(bone > 2.51){
                    rev = 1;   //偏高
                }else {
                    rev = -2;   //异常
                }

            }else if(compareMaxMin(weight, 60, 75)){ //>=60,<= 75 kg

                // The standard band here is very narrow, 2.891 to 2.909, so most readings land in
                // either the low state or the high state.
                if(compareMaxMin(bone, 0, 2.89)){
                    rev = -1;   //偏低
                }else if(compareMaxMin(bone, 2.891, 2.909)){
                    rev = 0;   //标准
                }else if(bone > 2.91){
                    rev = 1;   //偏高
                }else {
                    rev = -2;   //异常
                }
            }else if(weight > 75){ //> 75 kg

                // Over 75, the thresholds rise to about 3.2. A bone value of 3.5 is above 3.21 and
                // gives state 1.
                if(compareMaxMin(bone, 0, 3.19)){
                    rev = -1;   //偏低
                }else if(compareMaxMin(bone, 3.191, 3.209)){
                    rev = 0;   //标准
                }else if(bone > 3.21){
                    rev = 1;   //偏高
                }else {
                    rev = -2;   //异常
                }
            }
        }else if(sex == GIRL){ //女
            // Female weight bands are under 45, 45 to 60 inclusive, and over 60, each with a
            // narrow standard band around 1.8, 2.2 and 2.5 in turn.
            if(weight < 45){ //<45 kg

                if(compareMaxMin(bone, 0, 1.79)){
                    rev = -1;   //偏低
                }else if(compareMaxMin(bone, 1.791, 1.809)){
                    rev = 0;   //标准
                }else if(bone > 1.81){
                    rev = 1;   //偏高
                }else {
                    rev = -2;   //异常
                }
            }else if(compareMaxMin(weight, 45, 60)){ //45-60 kg

                if(compareMaxMin(bone, 0, 2.19)){
                    rev = -1;   //偏低
                }else if(compareMaxMin(bone, 2.191, 2.209)){
                    rev = 0;   //标准
                }else if(bone > 2.21){
                    rev = 1;   //偏高
                }else {
                    rev = -2;   //异常
                }
            }else if(weight > 60){ //> 60 kg

                if(compareMaxMin(bone, 0, 2.49)){
                    rev = -1;   //偏低
                }else if(compareMaxMin(bone, 2.491, 2.509)){
                    rev = 0;   //标准
                }else if(bone > 2.51){
                    rev = 1;   //偏高
                }else {
                    rev = -2;   //异常
                }
            }
        }else { //异常
            rev = -2;
        }

        // -2 falls through to "偏低", so an unknown sex code reads as low in the text while the
        // state stays -2.
        switch (rev){
            case -2: //异常
            case -1: //偏低
                revString = "偏低";
                break;

            case 0: //标准
                revString = "标准";
                break;

            case 1: //偏高
                revString = "偏高";
                break;
        }

        BalanceResult result = new BalanceResult();
        result.setState(rev);
        result.setTxt(revString);
        return result;
    }


    /*“偏高”，“标准”，“偏低”*/
    public static BalanceResult compareMuscleOld(BalanceMeasureEntity entity, int sex, int height) {
        // Same bands as compareMuscle, but the muscle field is compared as read, with no
        // conversion by weight.
        int rev = 0;
        String revString = "";
        // Double.valueOf parses like Double.parseDouble and throws on non-numeric text; the boxed
        // result is unboxed into a double.
        double muscle = Double.valueOf(entity.getMuscle());

        // Male height bands are 160 or less, 161 to 170, and 171 or more, compared as whole
        // numbers through the int overload.
        if(sex == BOY){ //男
            if(height <= 160) {//<=160
                if (compareMaxMin(muscle, 0, 38.49)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 38.5, 46.5)) {
                    rev = 0;   //标准
                } else if (muscle > 46.51) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }else if(compareMaxMin(height, 161, 170)) {//161-170
                if (compareMaxMin(muscle, 0, 43.9)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 44.0, 52.4)) {
                    rev = 0;   //标准
                } else if (muscle > 52.41) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }else if(height >= 171) {//>=171
                if (compareMaxMin(muscle, 0, 49.39)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 49.4, 59.4)) {
                    rev = 0;   //标准
                } else if (muscle > 59.41) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }
        }else if(sex == GIRL){ //女
            // Female height bands are 150 or less, 151 to 160, and 161 or more, with lower muscle
            // thresholds than the male bands.
            if(height <= 150) {//<=150
                if (compareMaxMin(muscle, 0, 29.09)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 29.1, 34.7)) {
                    rev = 0;   //标准
                } else if (muscle > 34.71) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }else if(compareMaxMin(height, 151, 160)) {//151-160
                if (compareMaxMin(muscle, 0, 32.89)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 32.9, 37.5)) {
                    rev = 0;   //标准
                } else if (muscle > 37.51) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }else if(height >= 161) {//>=161
                if (compareMaxMin(muscle, 0, 36.49)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 36.5, 42.5)) {
                    rev = 0;   //标准
                } else if (muscle > 42.51) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }
        }else { //异常
            rev = -2;
        }

        // -2 is labelled "偏低" here, as in compareBone.
        switch (rev){
            case -2: //异常
            case -1: //偏低
                revString = "偏低";
                break;

            case 0: //标准
                revString = "标准";
                break;

            case 1: //偏高
                revString = "偏高";
                break;
        }

        BalanceResult result = new BalanceResult();
        result.setState(rev);
        result.setTxt(revString);
        return result;
    }


    /**
     * Compares muscle mass against height bands after converting the muscle field from a
     * percentage of body weight into the same unit as the thresholds.
     */
    public static BalanceResult compareMuscle(BalanceMeasureEntity entity, int sex, int height) {
        int rev = 0;
        String revString = "";
        double muscle = Double.valueOf(entity.getMuscle());
        // Example: a weight of 60 and a muscle value of 75 give 60 * 75 * 0.01 = 45. For a male
        // 165 tall, 45 falls in 44.0-52.4, so the result is state 0, "标准".
        muscle = Double.valueOf(entity.getWeight()) * muscle * 0.01;

        if(sex == BOY){ //男
            if(height <= 160) {//<=160
                if (compareMaxMin(muscle, 0, 38.49)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 38.5, 46.5)) {
                    rev = 0;   //标准
                } else if (muscle > 46.51) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }else if(compareMaxMin(height, 161, 170)) {//161-170
                if (compareMaxMin(muscle, 0, 43.9)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 44.0, 52.4)) {
                    rev = 0;   //标准
                } else if (muscle > 52.4) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }else if(height >= 171) {//>=171
                if (compareMaxMin(muscle, 0, 49.39)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 49.4, 59.4)) {
                    rev = 0;   //标准
                } else if (muscle > 59.41) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }
        }else if(sex == GIRL){ //女
            if(height <= 150) {//<=150
                if (compareMaxMin(muscle, 0, 29.09)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 29.1, 34.7)) {
                    rev = 0;   //标准
                } else if (muscle > 34.71) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }else if(compareMaxMin(height, 151, 160)) {//151-160
                if (compareMaxMin(muscle, 0, 32.89)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 32.9, 37.5)) {
                    rev = 0;   //标准
                } else if (muscle > 37.51) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }else if(height >= 161) {//>=161
                if (compareMaxMin(muscle, 0, 36.49)) {
                    rev = -1;   //偏低
                } else if (compareMaxMin(muscle, 36.5, 42.5)) {
                    rev = 0;   //标准
                } else if (muscle > 42.51) {
                    rev = 1;   //偏高
                } else {
                    rev = -2;   //异常
                }
            }
        }else { //异常
            rev = -2;
        }

        // As in compareMuscleOld, -2 shares the "偏低" label.
        switch (rev){
            case -2: //异常
            case -1: //偏低
                revString = "偏低";
                break;

            case 0: //标准
                revString = "标准";
                break;

            case 1: //偏高
                revString = "偏高";
                break;
        }

        BalanceResult result = new BalanceResult();
        result.setState(rev);
        result.setTxt(revString);
        return result;
    }


    /**
     * Judges whether the measured BMR reaches a reference value built from height, weight and an
     * age-and-sex factor taken from a lookup table.
     */
    public static BalanceResult compareBmrOld(BalanceMeasureEntity entity, int sex, int height, int realAge) {
        int rev = 0;
        String revString = "";
        double bmr = Double.parseDouble(entity.getBmr());
        double weight = Double.parseDouble(entity.getWeight());

        // Example: with height 170 and weight 65, bodyS = 0.00659*170 + 0.0126*65 - 0.1603 =
        // 1.1203 + 0.819 - 0.1603 ≈ 1.779.
        double bodyS = 0.00659 * height + 0.0126 * weight -0.1603;
        double val = 0.0;
        //正常bmr
        double standBmr = 0;

        if(BOY == sex){   //男
            // Ages are matched through the int overload with inclusive ends. For a male aged 25
            // the factor is 37.9; a real age under 11 or over 150 matches no branch and sets -2.
            if(compareMaxMin(realAge, 11, 15)){
                val = 46.7;
            }else if(compareMaxMin(realAge, 16, 17)){
                val = 46.2;
            }else if(compareMaxMin(realAge, 18, 19)){
                val = 39.7;
            }else if(compareMaxMin(realAge, 20, 30)){
                val = 37.9;
            }else if(compareMaxMin(realAge, 31, 40)){
                val = 37.7;
            }else if(compareMaxMin(realAge, 41, 50)){
                val = 36.8;
            }else if(compareMaxMin(realAge, 51, 150)){
                val = 35.6;
            }else {
                // val stays 0 here, so standBmr becomes 0 below, but the rev != -2 check keeps
                // that value from deciding the result.
                rev = -2;
            }

        }else if(GIRL == sex){ //女
            if(compareMaxMin(realAge, 11, 15)){
                val = 41.2;
            }else if(compareMaxMin(realAge, 16, 17)){
                val = 43.4;
            }else if(compareMaxMin(realAge, 18, 19)){
                val = 36.8;
            }else if(compareMaxMin(realAge, 20, 30)){
                val = 35.1;
            }else if(compareMaxMin(realAge, 31, 40)){
                val = 35.0;
            }else if(compareMaxMin(realAge, 41, 50)){
                val = 34.0;
            }else if(compareMaxMin(realAge, 51, 150)){
                val = 33.1;
            }else {
                rev = -2;
            }
        }else { //异常
            rev = -2;
        }

        // Continuing the example, standBmr = 1.779 * 37.9 * 24 ≈ 1618, so a measured BMR of 1650
        // gives state 1, "达标", and one of 1500 gives -1.
        standBmr = bodyS * val * 24;

        // Only a result that reached a valid sex and age band is compared; a -2 from above is kept
        // as it is.
        if(rev != -2){
            if(bmr >= standBmr){
                rev = 1;    /**达标*/
            }else {
                rev = -1;   /**未达标*/
            }
        }

        // -2 falls through to "未达标", so an invalid age or sex code reads the same as a failed
        // comparison in the text.
        switch (rev){
            case -2: //异常
            case -1: //未达标
                revString = "未达标";
                break;

            case 1: //达标
                revString = "达标";
                break;
        }

        BalanceResult result = new BalanceResult();
        result.setState(rev);
        result.setTxt(revString);
        return result;
    }


    /**
     * Same comparison as compareBmrOld, but the age factor comes from a sixth-degree polynomial in
     * the real age rather than a table, and every age gets a factor.
     */
    public static BalanceResult compareBmr(BalanceMeasureEntity entity, int sex, int height, int realAge) {
        int rev = 0;
        String revString = "";
        double bmr = Double.parseDouble(entity.getBmr());
        double weight = Double.parseDouble(entity.getWeight());

        // Uses different coefficients from compareBmrOld. Example: height 170 and weight 65 give
        // 1.037 + 0.832 - 0.1529 ≈ 1.716.
        double bodyS =  0.0061 * height + 0.0128 * weight - 0.1529;
        double val = 0.0;
        // x is an int, but Math.pow works on doubles, so the polynomial terms are computed in
        // double precision.
        int x = realAge;
        //正常bmr
        double standBmr = 0;

        // Ages under 20 and ages of 20 or more each use their own polynomial. Example: a male aged
        // 30 gives val ≈ 36.83, and with bodyS ≈ 1.716 from above, standBmr ≈ 1.716 * 36.83 * 24 ≈
        // 1517.
        if(BOY == sex){   //男
            if(realAge < 20){
                val = 0.00000705295 * Math.pow(x, 6)
                        - 0.000469251 * Math.pow(x, 5)
                        + 0.0114844 * Math.pow(x, 4)
                        - 0.12615 * Math.pow(x, 3)
                        + 0.620987 * Math.pow(x, 2)
                        - 2.15587*x
                        + 54.6684;
            }else {
                val = -0.000000000399037 * Math.pow(x, 6)
                        + 0.000000101310 * Math.pow(x, 5)
                        - 0.00000732569 * Math.pow(x, 4)
                        - 0.0000814831 * Math.pow(x, 3)
                        + 0.0304339 * Math.pow(x, 2)
                        - 1.25557*x
                        + 53.0734;
            }
        }else if(GIRL == sex){ //女
            // The female polynomials follow the same split at age 20, with their own coefficients
            // and constant terms.
            if(realAge < 20){
                val = 0.00000195312  * Math.pow(x, 6)
                        + 0.0000118189 * Math.pow(x, 5)
                        - 0.00390149 * Math.pow(x, 4)
                        + 0.0920613 * Math.pow(x, 3)
                        - 0.791311 * Math.pow(x, 2)
                        + 1.29815 *x
                        + 52.3788;
            }else {
                val = -0.000000000261438 * Math.pow(x, 6)
                        + 0.0000000214178 * Math.pow(x, 5)
                        + 0.00000553796 * Math.pow(x, 4)
                        - 0.000891269 * Math.pow(x, 3)
                        + 0.0466655 * Math.pow(x, 2)
                        - 1.04595*x
                        + 43.7570;
            }

        }else { //异常
            // Only an unknown sex code sets -2 in this method; no age is rejected.
            rev = -2;
        }

        // For an unknown sex code, val is still 0 here, so standBmr is 0, and the check below
        // skips the comparison.
        standBmr = bodyS * val * 24;

        // A measured BMR equal to the reference counts as reaching it, because the test uses >=.
        if(rev != -2){
            if(bmr >= standBmr){
                rev = 1;    /**达标*/
            }else {
                rev = -1;   /**未达标*/
            }
        }

        // -2 falls through to "未达标", as in compareBmrOld.
        switch (rev){
            case -2: //异常
            case -1: //未达标
                revString = "未达标";
                break;

            case 1: //达标
                revString = "达标";
                break;
        }

        BalanceResult result = new BalanceResult();
        result.setState(rev);
        result.setTxt(revString);
        return result;
    }
}
