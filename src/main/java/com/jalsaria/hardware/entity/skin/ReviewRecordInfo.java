/*
 * Holds one record of skin_id, moisture, impedance and add_time strings, plus a related_skin of
 * the nested ReviewAfterInfo type, which carries the same four fields. The outer record and
 * related_skin can therefore be read with matching getters. No value is parsed or checked, so
 * numbers and times stay as text.
 */
package com.jalsaria.hardware.entity.skin;

public class ReviewRecordInfo {
    private String skin_id;

    private String moisture;
    private String impedance;
    private String add_time;
    /**
     * Null until set; getRelated_skin returns this same reference, not a copy.
     */
    private ReviewAfterInfo related_skin;

    public String getSkin_id() {
        return skin_id;
    }

    public void setSkin_id(String skin_id) {
        this.skin_id = skin_id;
    }
    public String getMoisture() {
        return moisture;
    }

    public void setMoisture(String moisture) {
        this.moisture = moisture;
    }

    public String getImpedance() {
        return impedance;
    }

    public void setImpedance(String impedance) {
        this.impedance = impedance;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public ReviewAfterInfo getRelated_skin() {
        return related_skin;
    }

    public void setRelated_skin(ReviewAfterInfo related_skin) {
        this.related_skin = related_skin;
    }

    /**
     * As a non-static inner class, an instance can only be created through an enclosing
     * ReviewRecordInfo, as in record.new ReviewAfterInfo(), and it keeps a reference to that
     * enclosing record.
     */
    public class ReviewAfterInfo {

        private String skin_id;

        private String moisture;
        private String impedance;
        private String add_time;

        public String getSkin_id() {
            return skin_id;
        }

        public void setSkin_id(String skin_id) {
            this.skin_id = skin_id;
        }
        public String getMoisture() {
            return moisture;
        }

        public void setMoisture(String moisture) {
            this.moisture = moisture;
        }

        public String getImpedance() {
            return impedance;
        }

        public void setImpedance(String impedance) {
            this.impedance = impedance;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }
    }
}
