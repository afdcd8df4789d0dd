/*
 * Pairs a top-level category id and name with a sub-category id and name; the class does not check
 * that the sub-category belongs to the top-level one.
 */
package com.jalsaria.hardware.entity;

public class CusmeticsManagerCategory {
    private String top_cat_id;
    private String top_cat_name;
    /**
     * cat_id and cat_name are set separately and each stays null until its own setter runs.
     */
    private String cat_id;
    private String cat_name;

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

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
