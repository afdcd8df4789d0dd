/*
 * Groups a last_time string with one EvaTomorrowEntity and two EvnHistoryEntity snapshots,
 * yesterday and today, behind plain getters and setters. Every field starts null until set, so
 * readers must check each one before use.
 */
package com.jalsaria.hardware.entity.skin;

public class EvnDayDataEntity {
    /**
     * last_time is kept as raw text; no parsing or format check happens here.
     */
    private String last_time;
    private EvaTomorrowEntity tomorrow;
    private EvnHistoryEntity yesterday;
    private EvnHistoryEntity today;

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public EvaTomorrowEntity getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(EvaTomorrowEntity tomorrow) {
        this.tomorrow = tomorrow;
    }

    public EvnHistoryEntity getYesterday() {
        return yesterday;
    }

    public void setYesterday(EvnHistoryEntity yesterday) {
        this.yesterday = yesterday;
    }

    public EvnHistoryEntity getToday() {
        return today;
    }

    public void setToday(EvnHistoryEntity today) {
        this.today = today;
    }
}
