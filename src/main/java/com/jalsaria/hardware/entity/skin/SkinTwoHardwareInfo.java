/*
 * Holds update_info, version_code and update_time as strings. Because version_code is text,
 * comparing two versions as strings orders them lexically, so "10" comes before "9"; parse the
 * values before comparing them.
 */
package com.jalsaria.hardware.entity.skin;

public class SkinTwoHardwareInfo {
    private String update_info;
    private String version_code;
    private String update_time;

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }
}
