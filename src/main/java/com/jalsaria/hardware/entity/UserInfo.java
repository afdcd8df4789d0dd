/*
 * Maps the signed-in user's profile onto a LitePal table through DataSupport. Each private String
 * field becomes a column and is read and written only through plain accessors, with no validation.
 * Adding, renaming or removing a field changes the table's columns. With LitePal's update calls, a
 * field holding its default value (null here) is skipped rather than cleared, so clearing a column
 * needs setToDefault.
 */
package com.jalsaria.hardware.entity;

import org.litepal.crud.DataSupport;

/**
 * The signed-in user as /api/my/getinfo/ returns it, plus the sso it was fetched with. Kept by
 * LitePal (looked up by uid or sso); the cache code copies every declared field as a column.
 */
public class UserInfo extends DataSupport {
    /**
     * Nothing here makes uid unique, so two separate instances saved with the same uid become two
     * rows.
     */
    private String uid;
    /**
     * sso is not part of the profile fields, so the caller must set it before saving; if it is
     * left null, a lookup by sso will not find this row.
     */
    private String sso;
    private String nickname;
    private String avatar;
    /**
     * birthday is kept as text; no date format is parsed or enforced here.
     */
    private String birthday;
    private String sex;
    private String mobile;
    private String email;
    private String qq;
    private String province;
    /**
     * province_id is stored beside province, and city_id beside city; each pair is set separately,
     * and nothing keeps an id consistent with its name.
     */
    private String province_id;
    private String city;
    private String city_id;
    private String signature;
    private String role;
    /**
     * push_time is a String and is not parsed or range-checked here.
     */
    private String push_time;
    /**
     * skin_type and skin_symptom are free text, stored and returned unchanged.
     */
    private String skin_type;
    private String skin_symptom;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSso() {
        return sso;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    public String getSkin_type() {
        return skin_type;
    }

    public void setSkin_type(String skin_type) {
        this.skin_type = skin_type;
    }

    public String getSkin_symptom() {
        return skin_symptom;
    }

    public void setSkin_symptom(String skin_symptom) {
        this.skin_symptom = skin_symptom;
    }
}
