/*
 * Holds an item name and its is_test flag, both Strings stored as given; it has the same flag
 * field as SkinTestAnswerItemInfo under a different name for the text.
 */
package com.jalsaria.hardware.entity;

public class StartSkinTestItemAnswerInfo {
    private String item_name;
    private String is_test;

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getIs_test() {
        return is_test;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }
}
