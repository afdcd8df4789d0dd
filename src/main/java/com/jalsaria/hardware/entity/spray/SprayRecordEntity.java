/*
 * Pairs a listdata list of Double values with a SprayStaticsEntity; both are null until set, and
 * the getters return the stored references.
 */
package com.jalsaria.hardware.entity.spray;

import java.util.List;

public class SprayRecordEntity {
    private List<Double> listdata;
    private SprayStaticsEntity statics;

    public List<Double> getListdata() {
        return listdata;
    }

    public void setListdata(List<Double> listdata) {
        this.listdata = listdata;
    }

    public SprayStaticsEntity getStatics() {
        return statics;
    }

    public void setStatics(SprayStaticsEntity statics) {
        this.statics = statics;
    }
}
