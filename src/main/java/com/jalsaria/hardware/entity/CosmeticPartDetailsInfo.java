/*
 * Holds the details of one part: a name, an English name, an intro text and a category name, each
 * a string with plain accessors.
 */
package com.jalsaria.hardware.entity;

public class CosmeticPartDetailsInfo {
    private String name;
    /**
     * name_en is a second name beside name; either may be null if not set.
     */
    private String name_en;
    private String intro;
    private String category_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
