/*
 * Groups a list of CosmeticsPruductsEntity items under one category name; the list is stored and
 * returned by reference and is null until set.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class CosmeticsManagerEntity {
    private String category_name;
    private List<CosmeticsPruductsEntity> datalist;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public List<CosmeticsPruductsEntity> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<CosmeticsPruductsEntity> datalist) {
        this.datalist = datalist;
    }
}
