/*
 * Holds seven String fields: cosmetic_id, t_tip, zp_id, zp_name, and the three values avg_before,
 * avg_after and avg_diff. Each starts null, and the setters store values unchecked.
 */
package com.jalsaria.hardware.entity.skin;

public class SkinReviewRecordInfo {
    private String cosmetic_id;
    private String t_tip;
    private String zp_id;
    private String zp_name;
    private String avg_before;
    private String avg_after;
    /**
     * avg_diff is set on its own, so it is not recalculated when avg_before or avg_after changes;
     * for example, changing avg_after from "50" to "55" leaves avg_diff at its old value.
     */
    private String avg_diff;

    public String getCosmetic_id() {
        return cosmetic_id;
    }

    public void setCosmetic_id(String cosmetic_id) {
        this.cosmetic_id = cosmetic_id;
    }

    public String getT_tip() {
        return t_tip;
    }

    public void setT_tip(String t_tip) {
        this.t_tip = t_tip;
    }

    public String getZp_id() {
        return zp_id;
    }

    public void setZp_id(String zp_id) {
        this.zp_id = zp_id;
    }

    public String getZp_name() {
        return zp_name;
    }

    public void setZp_name(String zp_name) {
        this.zp_name = zp_name;
    }

    public String getAvg_before() {
        return avg_before;
    }

    public void setAvg_before(String avg_before) {
        this.avg_before = avg_before;
    }

    public String getAvg_after() {
        return avg_after;
    }

    public void setAvg_after(String avg_after) {
        this.avg_after = avg_after;
    }

    public String getAvg_diff() {
        return avg_diff;
    }

    public void setAvg_diff(String avg_diff) {
        this.avg_diff = avg_diff;
    }
}
