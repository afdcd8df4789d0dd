/*
 * Carries one dated entry with before, after and diff values, all stored as strings. value_diff is
 * set, not computed, so nothing keeps it equal to value_after minus value_before; with before "40"
 * and after "45", diff holds whatever was last set.
 */
package com.jalsaria.hardware.entity.skin;

public class SkinReviewDetails {
    private String date;
   private String value_before;
   private String value_after;
   private String value_diff;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue_diff() {
        return value_diff;
    }

    public void setValue_diff(String value_diff) {
        this.value_diff = value_diff;
    }

    public String getValue_after() {
        return value_after;
    }

    public void setValue_after(String value_after) {
        this.value_after = value_after;
    }

    public String getValue_before() {
        return value_before;
    }

    public void setValue_before(String value_before) {
        this.value_before = value_before;
    }
}
