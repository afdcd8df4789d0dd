/*
 * Holds one owned product as text fields: the record id, product and brand ids and names, top and
 * sub category, color, bar code, dates, open state, grade and beforeMos, plus a boolean selection
 * flag. It is Serializable, and every String field and the boolean go into the stream. Apart from
 * the flag, nothing is typed beyond String, so dates, price and count are neither parsed nor
 * checked here.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;

public class CosmeticsPruductsEntity implements Serializable {

    /**
     * Left at 1 through any field change, so older serialized forms still match this class's id
     * when read back.
     */
    private static final long serialVersionUID = 1L;

    private String cosmetic_id;
    private String product_id;
    private String product_name;
    private String product_price;
    private String product_num;
    private String brand_id;
    private String brand_name;
    private String top_cat_id;
    private String top_cat_name;
    /**
     * Only the sub-category id is kept; unlike CusmeticsManagerCategory there is no cat_name
     * beside it.
     */
    private String cat_id;
    private String color;
    private String bar_code;
    private String buy_time;
    private String expire_time;
    private String is_open;
    private String grade;
    private String beforeMos;
    /**
     * A primitive, so it reads false on a new object and is never null, unlike the String fields.
     */
    private boolean is_select;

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getBeforeMos() {
        return beforeMos;
    }

    public void setBeforeMos(String beforeMos) {
        this.beforeMos = beforeMos;
    }

    /**
     * Its name breaks the get/set pattern of the other accessors; callers must use is_select() to
     * read what setIs_select stored.
     */
    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
