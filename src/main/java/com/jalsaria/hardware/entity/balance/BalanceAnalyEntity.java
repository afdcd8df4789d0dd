/*
 * Holds one analysis record as twenty plain String fields, each with a getter and setter that
 * store or return the value unchanged. Nothing is parsed, checked or defaulted, so every field
 * stays null until it is set. BalanceHisEntity keeps a list of these records, and this class adds
 * no behavior of its own.
 */
package com.jalsaria.hardware.entity.balance;

public class BalanceAnalyEntity {
    /**
     * Accessors sit both before and after the field block rather than grouped together. Each
     * getter and setter touches only the field of the same name, so a new field needs its own pair
     * written by hand.
     */
    public String getRecord_sub_fat() {
        return record_sub_fat;
    }

    public void setRecord_sub_fat(String record_sub_fat) {
        this.record_sub_fat = record_sub_fat;
    }

    public String getRecord_egg() {
        return record_egg;
    }

    public void setRecord_egg(String record_egg) {
        this.record_egg = record_egg;
    }

    public String getRecord_egg_rate() {
        return record_egg_rate;
    }

    public void setRecord_egg_rate(String record_egg_rate) {
        this.record_egg_rate = record_egg_rate;
    }

    public String getRecord_viscus_fat() {
        return record_viscus_fat;
    }

    public void setRecord_viscus_fat(String record_viscus_fat) {
        this.record_viscus_fat = record_viscus_fat;
    }

    public String getRecord_weight_control() {
        return record_weight_control;
    }

    public void setRecord_weight_control(String record_weight_control) {
        this.record_weight_control = record_weight_control;
    }

    public String getRecord_weight_norm() {
        return record_weight_norm;
    }

    public void setRecord_weight_norm(String record_weight_norm) {
        this.record_weight_norm = record_weight_norm;
    }

    public String getRecord_fat_measure() {
        return record_fat_measure;
    }

    public void setRecord_fat_measure(String record_fat_measure) {
        this.record_fat_measure = record_fat_measure;
    }

    public String getRecord_weight_removefat() {
        return record_weight_removefat;
    }

    public void setRecord_weight_removefat(String record_weight_removefat) {
        this.record_weight_removefat = record_weight_removefat;
    }
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * Every value is a String, including ones whose names suggest numbers, so callers must parse
     * it themselves and cope with null, empty or non-numeric text. The fields are not final, so a
     * record can change after it is built.
     */
    private String add_time;
    private String people_id;
    private String record_age;
    private String record_bmi;
    private String record_bmr;
    private String record_bone;
    private String record_egg;
    private String record_egg_rate;
    private String record_fat;
    private String record_fat_measure;
    /**
     * record_id shares its name with the field in BalanceSaveResult, but nothing in this class
     * links the two objects.
     */
    private String record_id;
    private String record_muscle;
    private String record_sub_fat;
    private String record_viscus_fat;
    private String record_water;
    private String record_weight;
    private String record_weight_control;
    private String record_weight_norm;
    private String record_weight_removefat;

    public String getPeople_id() {
        return people_id;
    }

    public void setPeople_id(String people_id) {
        this.people_id = people_id;
    }

    public String getRecord_age() {
        return record_age;
    }

    public void setRecord_age(String record_age) {
        this.record_age = record_age;
    }

    public String getRecord_bmi() {
        return record_bmi;
    }

    public void setRecord_bmi(String record_bmi) {
        this.record_bmi = record_bmi;
    }

    public String getRecord_bmr() {
        return record_bmr;
    }

    public void setRecord_bmr(String record_bmr) {
        this.record_bmr = record_bmr;
    }

    public String getRecord_fat() {
        return record_fat;
    }

    public void setRecord_fat(String record_fat) {
        this.record_fat = record_fat;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getRecord_water() {
        return record_water;
    }

    public void setRecord_water(String record_water) {
        this.record_water = record_water;
    }

    public String getRecord_weight() {
        return record_weight;
    }

    public void setRecord_weight(String record_weight) {
        this.record_weight = record_weight;
    }

    public String getRecord_muscle() {
        return record_muscle;
    }

    public void setRecord_muscle(String record_muscle) {
        this.record_muscle = record_muscle;
    }

    public String getRecord_bone() {
        return record_bone;
    }

    public void setRecord_bone(String record_bone) {
        this.record_bone = record_bone;
    }



    /**
     * day_time is declared apart from the other fields and is independent of add_time; neither is
     * parsed here, so whatever text a caller stores comes back as is.
     */
    private String day_time;

    public String getDay_time() {
        return day_time;
    }

    public void setDay_time(String day_time) {
        this.day_time = day_time;
    }
}
