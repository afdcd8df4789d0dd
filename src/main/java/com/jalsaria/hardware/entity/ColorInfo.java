package com.jalsaria.hardware.entity;

/**
 * A colour of a product. Each declared field is a column of the colorinfo table (written by
 * reflection), so it declares no other field.
 */
public class ColorInfo {
    private String product_id;
    private String color_name;
    private String bar_code;
    private int product_status;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getColor_name() {
        return color_name;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public int getProduct_status() {
        return product_status;
    }

    public void setProduct_status(int product_status) {
        this.product_status = product_status;
    }
}
