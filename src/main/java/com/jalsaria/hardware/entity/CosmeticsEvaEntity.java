/*
 * Pairs a label id and name with an int click state.
 */
package com.jalsaria.hardware.entity;

public class CosmeticsEvaEntity {
    private String label_id;
    private String label_name;
    /**
     * An int that reads 0 until set; no range is enforced, so any int can be stored.
     */
    private int isClick;

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }
}
