/*
 * One row of a ranking: a uid, position, avatar, nickname, total and type, stored as given.
 */
package com.jalsaria.hardware.entity;

public class CosmeticsRankingEntity {
    private String uid;
    /**
     * rank is an int and reads 0 until set, while total is text, so sorting by total needs it
     * parsed first; this class keeps no order of its own.
     */
    private int rank;
    private String avatar;
    private String nickname;
    private String total;
    private String type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
