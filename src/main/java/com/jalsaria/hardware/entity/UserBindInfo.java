/*
 * Holds four binding values, one for each account kind, as Strings with plain accessors. A field
 * that is never set reads null, and nothing here tells null apart from an empty string.
 */
package com.jalsaria.hardware.entity;

public class UserBindInfo {
    private String mobile;
    private String qq;
    private String sina;
    private String weixin;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSina() {
        return sina;
    }

    public void setSina(String sina) {
        this.sina = sina;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
