/*
 * Holds rank, totalwater and totalcount as strings. These are named without underscores, unlike
 * total_water and total_count in SprayRecordMonthStaticsEntity, so code that maps one class to the
 * other must rename the fields.
 */
package com.jalsaria.hardware.entity.spray;

public class SprayRecordStaticsEntity {
    private String rank;
    private String totalwater;
    private String totalcount;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public String getTotalwater() {
        return totalwater;
    }

    public void setTotalwater(String totalwater) {
        this.totalwater = totalwater;
    }
}
