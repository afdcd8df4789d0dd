/*
 * Serializable holder of a brand, name, price and list of goods items; like AddSaveEntity but
 * without the brand and product ids.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;
import java.util.List;

public class AddSucess implements Serializable {

    /**
     * Fixed version id for serialized copies.
     */
    private static final long serialVersionUID = 1L;

    private String brand;
    /**
     * Stored and returned by reference, null until set.
     */
    private List<AddGoodsItem> good_items;
    private String name;
    private String price;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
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
}
