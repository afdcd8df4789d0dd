/*
 * Holds a product summary for listing: product, brand and category ids and names, price, picture
 * and a list of text values. It is Serializable, and its List field is written only if the list
 * object stored in it is itself serializable, or the write fails.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;
import java.util.List;

public class HotCosmeticInfo implements Serializable {

    /**
     * Kept at 1 so a field change does not alter the id that Java serialization checks.
     */
    private static final long serialVersionUID = 1L;

    private String product_id;
    private String product_name;
    /**
     * Price is text and is not parsed here.
     */
    private String product_price;
    private String brand_id;
    private String brand_name;
    private String category_id;
    private String cateory_name;
    private String picture;
    private List<String> effect;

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

    public String getCateory_name() {
        return cateory_name;
    }

    public void setCateory_name(String cateory_name) {
        this.cateory_name = cateory_name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Returns the stored list itself, null if never set; callers that modify it modify this
     * object.
     */
    public List<String> getEffect() {
        return effect;
    }

    public void setEffect(List<String> effect) {
        this.effect = effect;
    }
}
