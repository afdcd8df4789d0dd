/*
 * Holds one recommended entry: product id and name, brand, a display name, picture, price, link
 * and two flags. Every field is a String stored as given, so nothing here checks the link or
 * parses the price.
 */
package com.jalsaria.hardware.entity;

public class MainPageGuess {
    private String product_id;
    private String product_name;
    private String brand_name;
    /**
     * name is kept apart from product_name; the class does not derive one from the other.
     */
    private String name;
    private String picture;
    private String price;
    private String url;
    /**
     * The two flags are text, not booleans, so callers compare their string values; both are null
     * until set.
     */
    private String is_hot;
    private String is_new;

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

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }
}
