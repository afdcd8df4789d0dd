/*
 * Like SprayRecordEntity, this pairs a Double listdata list with statics, here a
 * SprayRecordStaticsEntity. Both start null, and the getters share the stored references.
 */
package com.jalsaria.hardware.entity.spray;

import java.util.List;

public class SprayRecordPageEntity {
    private List<Double> listdata;
    private SprayRecordStaticsEntity statics;

    public List<Double> getListdata() {
        return listdata;
    }

    public void setListdata(List<Double> listdata) {
        this.listdata = listdata;
    }

    public SprayRecordStaticsEntity getStatics() {
        return statics;
    }

    public void setStatics(SprayRecordStaticsEntity statics) {
        this.statics = statics;
    }
}
