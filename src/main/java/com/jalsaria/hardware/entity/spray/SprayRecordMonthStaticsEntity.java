/*
 * Holds six String fields: rank, total_water, total_count, day_avg_water, day_avg_num and use_num.
 * None is derived from another here; for example, day_avg_water is stored as given and not
 * computed from total_water.
 */
package com.jalsaria.hardware.entity.spray;

public class SprayRecordMonthStaticsEntity {
    private String rank;
    private String total_water;
    private String total_count;
    /**
     * Values are text, so arithmetic on them needs parsing, and a null or non-numeric value fails
     * at that parsing step, not here.
     */
    private String day_avg_water;
    private String day_avg_num;
    private String use_num;
    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTotal_water() {
        return total_water;
    }

    public void setTotal_water(String total_water) {
        this.total_water = total_water;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getUse_num() {
        return use_num;
    }

    public void setUse_num(String use_num) {
        this.use_num = use_num;
    }

    public String getDay_avg_num() {
        return day_avg_num;
    }

    public void setDay_avg_num(String day_avg_num) {
        this.day_avg_num = day_avg_num;
    }

    public String getDay_avg_water() {
        return day_avg_water;
    }

    public void setDay_avg_water(String day_avg_water) {
        this.day_avg_water = day_avg_water;
    }
}
