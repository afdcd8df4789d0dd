/*
 * Holds one owned item's summary as text fields: ids, color, brand, name, price, count, expiry,
 * open state and a used value. It is Serializable, so it can be written to a Java object stream or
 * passed where a Serializable is required, and every field is a String that goes into the stream
 * with it. Nothing here checks or converts any value.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;

public class CosmeticsManagerList implements Serializable {

    /**
     * Fixed at 1; Java serialization compares this number, so it has to stay the same for streams
     * written before a field change to still read back.
     */
    private static final long serialVersionUID = 1L;

    private String cosmetic_id;
    private String product_id;
    private String color;
    private String brand_name;
    private String product_name;
    private String product_price;
    /**
     * Count and open state stay text here, unlike the int fields of the same names in
     * LocalCosmeticsInfo, so copying between the two needs conversion.
     */
    private String product_num;
    private String expire_time;
    private String is_open;
    private String used;

    public String getCosmetic_id() {
        return cosmetic_id;
    }

    public void setCosmetic_id(String cosmetic_id) {
        this.cosmetic_id = cosmetic_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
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

    public String getProduct_num() {
        return product_num;
    }

    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }
}
