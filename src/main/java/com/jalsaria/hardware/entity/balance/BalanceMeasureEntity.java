/*
 * Holds one set of scale readings as eleven Strings and joins them into a single log line with
 * getString(). No value is parsed, converted or checked, so each reading is kept exactly as it was
 * set.
 */
package com.jalsaria.hardware.entity.balance;

public class BalanceMeasureEntity {
    /**
     * Every reading is text, so a caller must parse it before doing arithmetic; a field that is
     * never set stays null.
     */
    private String weight;
    private String fat;
    private String bmi;
    private String bmr;
    private String bone;
    private String muscle;
    private String water;
    private String age;
    private String sub_fat;
    private String viscus_fat;
    private String egg_rate;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getFat() {
        return fat;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getBmr() {
        return bmr;
    }

    public void setBmr(String bmr) {
        this.bmr = bmr;
    }

    public String getBone() {
        return bone;
    }

    public void setBone(String bone) {
        this.bone = bone;
    }

    public String getMuscle() {
        return muscle;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public String getWater() {
        return water;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSub_fat() {
        return sub_fat;
    }

    public void setSub_fat(String sub_fat) {
        this.sub_fat = sub_fat;
    }

    public String getViscus_fat() {
        return viscus_fat;
    }

    public void setViscus_fat(String viscus_fat) {
        this.viscus_fat = viscus_fat;
    }

    public String getEgg_rate() {
        return egg_rate;
    }

    public void setEgg_rate(String egg_rate) {
        this.egg_rate = egg_rate;
    }

    /**
     * The values in one line, for the log.
     */
    public String getString() {
        // String concatenation writes a null field as the text null, so this line works with unset
        // fields: weight 60.5 with fat unset gives "weight=60.5 fat=null bmi=null ...". A new
        // field appears here only if it is added to this line.
        return "weight=" + weight + " fat=" + fat + " bmi=" + bmi + " bmr=" + bmr + " bone=" + bone
                + " muscle=" + muscle + " water=" + water + " age=" + age + " sub_fat=" + sub_fat
                + " viscus_fat=" + viscus_fat + " egg_rate=" + egg_rate;
    }
}
