/*
 * Pairs a top category id with its display name, both Strings. There are no defaults or checks, so
 * unset values read as null.
 */
package com.jalsaria.hardware.entity.skin;

public class SkinSelectTopCategory {
    private String top_cat_id;
    private String top_cat_name;
    
    public String getTop_cat_id() {
        return top_cat_id;
    }
    public void setTop_cat_id(String top_cat_id) {
        this.top_cat_id = top_cat_id;
    }
    public String getTop_cat_name() {
        return top_cat_name;
    }
    public void setTop_cat_name(String top_cat_name) {
        this.top_cat_name = top_cat_name;
    }
    
    
}
