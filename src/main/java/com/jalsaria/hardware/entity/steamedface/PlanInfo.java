/*
 * Holds one steamer plan as mostly string fields, plus an image URL pair, a list of strings and
 * two int fields. Getters and setters are plain, with no checks. Because types are mixed, unset
 * fields differ: strings and the list read null, while type and is_use read 0.
 */
package com.jalsaria.hardware.entity.steamedface;

import java.util.List;

public class PlanInfo {
    private String caseId;
    private String title;
    private String desc;
    private String color;
    /**
     * Two separate image URL strings; neither is checked or loaded here.
     */
    private String imgUrl1;
    private String imgUrl2;
    private String round;
    private String use_people;
    /**
     * Stored and returned as the same reference, not a copy, so a change through the getter is
     * seen by every holder; null until set.
     */
    private List<String> againstQuestCn;
    /**
     * An int, so an unset value reads 0 rather than null.
     */
    private int type;
    private int is_use;
    /**
     * Unlike is_use, this flag is text and stays null until set.
     */
    private String is_choose;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImgUrl1() {
        return imgUrl1;
    }

    public void setImgUrl1(String imgUrl1) {
        this.imgUrl1 = imgUrl1;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getUse_people() {
        return use_people;
    }

    public void setUse_people(String use_people) {
        this.use_people = use_people;
    }

    public List<String> getAgainstQuestCn() {
        return againstQuestCn;
    }

    public void setAgainstQuestCn(List<String> againstQuestCn) {
        this.againstQuestCn = againstQuestCn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_use() {
        return is_use;
    }

    public void setIs_use(int is_use) {
        this.is_use = is_use;
    }

    public String getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(String is_choose) {
        this.is_choose = is_choose;
    }
}
