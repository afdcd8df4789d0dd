package com.jalsaria.hardware.entity;

import org.litepal.crud.DataSupport;

/**
 * A brand of the product catalogue. Each declared field is a column of the brandinfo table
 * (written by reflection), so it declares no other field; LitePal reads it back through findAll.
 */
public class BrandInfo extends DataSupport {
    private String brand_id;
    private String brand_name;
    private int brand_status;
    private String brand_idx_letter;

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

    public int getBrand_status() {
        return brand_status;
    }

    public void setBrand_status(int brand_status) {
        this.brand_status = brand_status;
    }

    public String getBrand_idx_letter() {
        return brand_idx_letter;
    }

    public void setBrand_idx_letter(String brand_idx_letter) {
        this.brand_idx_letter = brand_idx_letter;
    }
}
