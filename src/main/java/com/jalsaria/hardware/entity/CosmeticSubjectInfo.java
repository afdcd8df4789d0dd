/*
 * Carries one product's detail: ids, names, price, bar code, picture and ingredient text, plus two
 * lists of text and a list of CosmeticCommentsEntity items. Every value is stored as given and
 * returned as stored, with no parsing or checking, so numbers such as the price and the comment
 * count stay text. Fields left unset read back as null, lists included, so callers must check them
 * before iterating.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class CosmeticSubjectInfo {
    private String product_id;
    private String product_name;
    private String product_price;
    private String brand_id;
    private String brand_name;
    private String category_id;
    private String category_name;
    private String bar_code;
    private String picture;
    private String ingredient;
    /**
     * Kept as text, not as a number, and not tied to comment_list, so its value need not equal
     * that list's size.
     */
    private String comment_count;
    /**
     * Both text lists are null until a setter runs; an empty list and an absent one are different
     * states here.
     */
    private List<String> carefulpeople;
    private List<String> effect;
    private List<CosmeticCommentsEntity> comment_list;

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

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public List<String> getCarefulpeople() {
        return carefulpeople;
    }

    public void setCarefulpeople(List<String> carefulpeople) {
        this.carefulpeople = carefulpeople;
    }

    public List<String> getEffect() {
        return effect;
    }

    public void setEffect(List<String> effect) {
        this.effect = effect;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object's list.
     */
    public List<CosmeticCommentsEntity> getComment_list() {
        return comment_list;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes by the caller show through
     * this object.
     */
    public void setComment_list(List<CosmeticCommentsEntity> comment_list) {
        this.comment_list = comment_list;
    }
}
