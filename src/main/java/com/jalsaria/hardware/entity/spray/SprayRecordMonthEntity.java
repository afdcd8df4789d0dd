/*
 * Same shape as SprayRecordEntity, a Double listdata list plus statics, except that statics is a
 * SprayRecordMonthStaticsEntity. Both fields stay null until set.
 */
package com.jalsaria.hardware.entity.spray;

import java.util.List;

public class SprayRecordMonthEntity {
    private List<Double> listdata;
    private SprayRecordMonthStaticsEntity statics;

    public List<Double> getListdata() {
        return listdata;
    }

    public void setListdata(List<Double> listdata) {
        this.listdata = listdata;
    }

    public SprayRecordMonthStaticsEntity getStatics() {
        return statics;
    }

    public void setStatics(SprayRecordMonthStaticsEntity statics) {
        this.statics = statics;
    }
}
