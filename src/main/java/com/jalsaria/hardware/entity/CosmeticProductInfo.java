/*
 * Serializable holder of one cosmetic product: ids and names of the product, brand and category, a
 * cat_id, bar code, colour, price, buy and over times, is_open and is_scan flags and an index
 * letter. All fifteen fields are strings behind getter and setter pairs that neither check nor
 * convert values.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;

public class CosmeticProductInfo implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable as long as the fields match.
     */
    private static final long serialVersionUID = 1L;

    private String product_id;
    private String product_name;
    /**
     * Price is text; it must be parsed before any sum or comparison.
     */
    private String product_price;
    private String brand_id;
    private String brand_name;
    private String category_id;
    private String category_name;
    /**
     * cat_id sits beside category_id as a separate field; setting one does not change the other.
     */
    private String cat_id;
    private String bar_code;
    private String color;
    /**
     * Both times are strings in whatever form they were set; nothing here parses or compares them.
     */
    private String buy_time;
    private String over_time;
    /**
     * Flags kept as strings, not booleans.
     */
    private String is_open;
    private String is_scan;
    /**
     * name_idx_letter is stored as given; no code here derives it from the product name.
     */
    private String name_idx_letter;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }

    public String getOver_time() {
        return over_time;
    }

    public void setOver_time(String over_time) {
        this.over_time = over_time;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getIs_scan() {
        return is_scan;
    }

    public void setIs_scan(String is_scan) {
        this.is_scan = is_scan;
    }

    public String getName_idx_letter() {
        return name_idx_letter;
    }

    public void setName_idx_letter(String name_idx_letter) {
        this.name_idx_letter = name_idx_letter;
    }
}
