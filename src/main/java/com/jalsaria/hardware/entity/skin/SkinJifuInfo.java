/*
 * Holds two lists, skin and symptom, of the same nested SkinItemInfo type; each item is an id, a
 * label_name and an is_select string.
 */
package com.jalsaria.hardware.entity.skin;

import java.util.List;

public class SkinJifuInfo {
    private List<SkinItemInfo> skin;
    private List<SkinItemInfo> symptom;

    public List<SkinItemInfo> getSkin() {
        return skin;
    }

    public void setSkin(List<SkinItemInfo> skin) {
        this.skin = skin;
    }

    public List<SkinItemInfo> getSymptom() {
        return symptom;
    }

    public void setSymptom(List<SkinItemInfo> symptom) {
        this.symptom = symptom;
    }

    /**
     * As a non-static inner class, its instances need an enclosing SkinJifuInfo, as in info.new
     * SkinItemInfo(), and they keep a reference to that instance.
     */
    public class SkinItemInfo{
        private String id;
        private String label_name;
        /**
         * is_select is free text; no allowed values are checked here.
         */
        private String is_select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLabel_name() {
            return label_name;
        }

        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }

        public String getIs_select() {
            return is_select;
        }

        public void setIs_select(String is_select) {
            this.is_select = is_select;
        }
    }
}
