/*
 * Holds one device entry as four text values: name, description, picture and link. None is checked
 * or parsed, and each reads null until its setter runs.
 */
package com.jalsaria.hardware.entity;

public class MydeviceEntiy {
    private String name;
    private String desc;
    private String picture;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
