/*
 * Holds a skin moisture record: moisture and moisture_newest, add_time, a message and two tag ids.
 * All six are Strings with plain accessors and no checks.
 */
package com.jalsaria.hardware.entity.skin;

public class SkinDataInfoEntity {
    private String moisture;
    /**
     * moisture_newest is kept separately from moisture; nothing here derives one from the other.
     */
    private String moisture_newest;
    /**
     * add_time is text; no date format is parsed or enforced here.
     */
    private String add_time;
    private String message;
    /**
     * tag_id1 and tag_id2 are set independently, and either may be null.
     */
    private String tag_id1;
    private String tag_id2;

    public String getMoisture() {
        return moisture;
    }

    public void setMoisture(String moisture) {
        this.moisture = moisture;
    }

    public String getMoisture_newest() {
        return moisture_newest;
    }

    public void setMoisture_newest(String moisture_newest) {
        this.moisture_newest = moisture_newest;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTag_id1() {
        return tag_id1;
    }

    public void setTag_id1(String tag_id1) {
        this.tag_id1 = tag_id1;
    }

    public String getTag_id2() {
        return tag_id2;
    }

    public void setTag_id2(String tag_id2) {
        this.tag_id2 = tag_id2;
    }
}
