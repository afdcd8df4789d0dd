/*
 * Serializable holder for a third-party login profile plus a tokenId: eleven String fields with
 * plain getters and setters. No value is checked, parsed or derived, so each field is null until
 * set, and an empty string is kept as it is.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;

public class ThirdLoginEntity implements Serializable {

    /**
     * This fixed stream version id lets Java serialization match fields by name and type; a field
     * renamed later reads back as null from older serialized copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * type is a free String; no set of allowed values is enforced here.
     */
    private String type;
    /**
     * unionid and openid are held side by side and set independently; nothing here requires either
     * one or checks that they agree.
     */
    private String unionid;
    private String openid;
    private String nickname;
    /**
     * sex is kept as text and not parsed, so its encoding is whatever the caller stored.
     */
    private String sex;
    private String headimgurl;
    private String province;
    private String city;
    private String country;
    private String language;
    /**
     * tokenId is camelCase, unlike the other fields; any mapping by field name must use this exact
     * spelling.
     */
    private String tokenId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
