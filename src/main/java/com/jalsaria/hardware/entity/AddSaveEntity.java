/*
 * Serializable holder of a product's brand name and id, name, price, product id and a list of
 * goods items, with getter and setter pairs that store and return values as given.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;
import java.util.List;

public class AddSaveEntity implements Serializable {

    /**
     * Fixed version id, so serialized copies stay readable while the fields match.
     */
    private static final long serialVersionUID = 1L;

    private String brand;
    private String brand_id;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<AddGoodsItem> good_items;
    private String name;
    /**
     * Price is kept as text, not parsed or checked.
     */
    private String price;
    private String product_id;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public List<AddGoodsItem> getGood_items() {
        return good_items;
    }

    public void setGood_items(List<AddGoodsItem> good_items) {
        this.good_items = good_items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
