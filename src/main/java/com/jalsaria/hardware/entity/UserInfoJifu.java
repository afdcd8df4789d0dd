/*
 * Pairs a skin symptom text with an isSelect marker, both strings, so each symptom entry carries
 * its own selection state.
 */
package com.jalsaria.hardware.entity;

public class UserInfoJifu {
    private String skin_symptom;
    private String isSelect;

    public String getSkin_symptom() {
        return skin_symptom;
    }

    public void setSkin_symptom(String skin_symptom) {
        this.skin_symptom = skin_symptom;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

}
