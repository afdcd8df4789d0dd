/*
 * Holds an app update answer: version code and name, apk url, update text, an upgrade flag and an
 * update time, all kept as strings with plain accessors.
 */
package com.jalsaria.hardware.entity;

public class CheckUpdateEntity {
    /**
     * The version code is a string, so comparing versions needs it parsed first; a plain string
     * compare would order "10" before "9".
     */
    private String version_code;
    private String version_name;
    private String apk_url;
    private String update_info;
    /**
     * Upgrade is a string flag; its values are not checked here.
     */
    private String upgrade;
    private String update_time;

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
