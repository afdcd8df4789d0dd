/*
 * Groups one analysis result: a BalanceAnalyHead plus three lists of BalanceAnalyDetailsEntity
 * held as high, low and normal buckets. The object only stores what a caller sets; it neither
 * sorts items into buckets nor checks that an item sits in just one. The head and any list may be
 * null until set.
 */
package com.jalsaria.hardware.entity.balance;

import java.util.List;

public class BalanceAnalyItemEntity {
    private BalanceAnalyHead head_data;
    private List<BalanceAnalyDetailsEntity> high_kpi;
    private List<BalanceAnalyDetailsEntity> low_kpi;
    private List<BalanceAnalyDetailsEntity> normal_kpi;

    /**
     * Getters hand back the stored list reference itself, so a change made through a returned list
     * shows up in this object too.
     */
    public List<BalanceAnalyDetailsEntity> getHigh_kpi() {
        return high_kpi;
    }

    public void setHigh_kpi(List<BalanceAnalyDetailsEntity> high_kpi) {
        this.high_kpi = high_kpi;
    }

    public List<BalanceAnalyDetailsEntity> getLow_kpi() {
        return low_kpi;
    }

    public void setLow_kpi(List<BalanceAnalyDetailsEntity> low_kpi) {
        this.low_kpi = low_kpi;
    }

    public List<BalanceAnalyDetailsEntity> getNormal_kpi() {
        return normal_kpi;
    }

    public void setNormal_kpi(List<BalanceAnalyDetailsEntity> normal_kpi) {
        this.normal_kpi = normal_kpi;
    }

    public BalanceAnalyHead getHead_data() {
        return head_data;
    }

    public void setHead_data(BalanceAnalyHead head_data) {
        this.head_data = head_data;
    }

}
