/*
 * Holds rank, today_totalwater, today_count and yesterday_totalwater as strings, all null until
 * set.
 */
package com.jalsaria.hardware.entity.spray;

public class SprayStaticsEntity {
    private String rank;
    private String today_totalwater;
    private String today_count;
    /**
     * yesterday_totalwater is set separately and not rolled over from today_totalwater; nothing
     * here moves one value into the other when a day passes.
     */
    private String yesterday_totalwater;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getToday_totalwater() {
        return today_totalwater;
    }

    public void setToday_totalwater(String today_totalwater) {
        this.today_totalwater = today_totalwater;
    }

    public String getToday_count() {
        return today_count;
    }

    public void setToday_count(String today_count) {
        this.today_count = today_count;
    }

    public String getYesterday_totalwater() {
        return yesterday_totalwater;
    }

    public void setYesterday_totalwater(String yesterday_totalwater) {
        this.yesterday_totalwater = yesterday_totalwater;
    }
}
