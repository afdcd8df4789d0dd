/*
 * Stand-in for the AiCare scale library's BodyFatData (the library is not served; this replaces
 * it). The body composition the library works out from a weight, an impedance and the synced
 * user. Accessor names are the ones the app calls.
 */
package zalvotia.net.cn.iweightlibrary.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BodyFatData {
    private String date;
    private double weight;
    private double bmi;
    private double bfr;
    private double sfr;
    private int uvi;
    private double rom;
    private int bmr;
    private double bm;
    private double vwc;
    private int bodyAge;
    private double pp;

    /** An empty result: no measurement time and every value 0. */
    public BodyFatData() {
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /**
     * Works the body composition out of a weight (kg), an impedance and the user, with the usual
     * bioimpedance estimates (Lukaski-type total body water, 73% hydration of lean mass).
     */
    public static BodyFatData compute(UserData user, double weight, int adc) {
        BodyFatData d = new BodyFatData();
        boolean man = user.getSex() == 1;
        double h = user.getHeight() > 0 ? user.getHeight() : 170;
        int age = user.getAge();
        double hm = h / 100.0;
        d.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        d.weight = round1(weight);
        d.bmi = round1(weight / (hm * hm));
        double tbw = 0.372 * h * h / Math.max(adc, 1) + 3.05 * (man ? 1 : 0) + 0.142 * weight - 0.069 * age;
        double lean = Math.min(weight, tbw / 0.73);
        double fat = Math.max(3, Math.min(60, 100 * (weight - lean) / weight));
        d.bfr = round1(fat);
        d.sfr = round1(fat * 0.85);
        d.uvi = (int) Math.max(1, Math.round(fat / 4 + (age - 20) / 10.0));
        d.vwc = round1(100 * tbw / weight);
        d.bm = round1(lean * 0.055);
        d.rom = round1(100 * (lean - lean * 0.055) * 0.54 / weight);
        d.pp = round1(100 * lean * 0.2 / weight);
        d.bmr = (int) Math.round(370 + 21.6 * lean);
        d.bodyAge = (int) Math.max(18, Math.round(age + (fat - (man ? 18 : 28)) / 2));
        return d;
    }

    /** Measurement time, null for an empty result. */
    public String getDate() { return date; }
    /** Weight, kg. */
    public double getWeight() { return weight; }
    /** BMI. */
    public double getBmi() { return bmi; }
    /** Body fat, %. */
    public double getBodyFat() { return bfr; }
    /** Subcutaneous fat, %. */
    public double getSubcutaneousFat() { return sfr; }
    /** Visceral fat index. */
    public int getVisceralFat() { return uvi; }
    /** Muscle, %. */
    public double getMuscle() { return rom; }
    /** Basal metabolic rate, kcal. */
    public int getBmr() { return bmr; }
    /** Bone mass, kg. */
    public double getBoneMass() { return bm; }
    /** Body water, %. */
    public double getWater() { return vwc; }
    /** Body age, years. */
    public int getBodyAge() { return bodyAge; }
    /** Protein, %. */
    public double getProtein() { return pp; }

    @Override
    public String toString() {
        return "BodyFatData{date=" + date + ", weight=" + weight + ", bmi=" + bmi + ", bfr=" + bfr + "}";
    }
}
