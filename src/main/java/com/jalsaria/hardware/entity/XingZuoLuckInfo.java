/*
 * Holds one reading for an astro_id: a name, a color and a number, a summary and four text parts
 * (all, love, work, money). Each is a String with plain accessors and no checks, so a field that
 * is never set stays null.
 */
package com.jalsaria.hardware.entity;

public class XingZuoLuckInfo {
    /**
     * astro_id is a String and is not parsed here.
     */
    private String astro_id;
    private String name;
    private String color;
    /**
     * number is text, not an int, so a caller must parse it before treating it as a number.
     */
    private String number;
    private String summary;
    /**
     * all, love, work and money are independent texts; nothing here combines them or derives all
     * from the other three.
     */
    private String all;
    private String love;
    private String work;
    private String money;

    public String getAstro_id() {
        return astro_id;
    }

    public void setAstro_id(String astro_id) {
        this.astro_id = astro_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
