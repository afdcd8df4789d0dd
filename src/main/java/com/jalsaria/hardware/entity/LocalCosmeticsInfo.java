/*
 * Stores one owned cosmetic as a LitePal model: through DataSupport each instance can be saved,
 * updated and queried, and its fields map to table columns. Ids, names, price and every time value
 * are text; count, open state, status, sync and scan values are ints. The int fields read 0 when
 * never set, so a row cannot tell an unset value from a stored 0, while the String fields can stay
 * null.
 */
package com.jalsaria.hardware.entity;

import org.litepal.crud.DataSupport;

/**
 * One owned cosmetic kept by LitePal for the older cosmetics screens and their server sync. The
 * cache code copies every declared field as a column.
 */
public class LocalCosmeticsInfo extends DataSupport {
    /**
     * uid is plain text and may be null; nothing in this class requires it before a save.
     */
    private String uid;
    private String cosmetic_id;
    /**
     * Two separate id fields are kept side by side; this class fills neither, so both stay null
     * until set.
     */
    private String client_id;
    private String top_cat_id;
    private String top_cat_name;
    private String cat_id;
    private String cat_name;
    private String brand_id;
    private String brand_name;
    private String product_id;
    private String product_name;
    private String product_price;
    /**
     * An int here, where CosmeticsManagerList and CosmeticsPruductsEntity keep the same name as
     * text, so values copied between them must be parsed or formatted.
     */
    private int product_num;
    /**
     * Any int is accepted; the class does not limit it to 0 or 1.
     */
    private int is_open;
    /**
     * expire_time, buy_time, used_time, delete_time, open_time and add_time are all text, so their
     * format is whatever the caller stored; nothing here parses or compares them.
     */
    private String expire_time;
    private String buy_time;
    private String color;
    private String bar_code;
    private String used_time;
    private String delete_time;
    private String open_time;
    /**
     * An int with no range check; a new object holds 0 until set.
     */
    private int product_status;
    private String add_time;
    /**
     * Like the other int fields, it reads 0 on a fresh object, so a record that never had it set
     * looks the same as one set to 0.
     */
    private int is_sync;
    /**
     * Stored as an int, not a boolean, so values other than 0 and 1 are kept as given.
     */
    private int isFromScan;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCosmetic_id() {
        return cosmetic_id;
    }

    public void setCosmetic_id(String cosmetic_id) {
        this.cosmetic_id = cosmetic_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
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

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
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

    public int getProduct_num() {
        return product_num;
    }

    public void setProduct_num(int product_num) {
        this.product_num = product_num;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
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

    public String getUsed_time() {
        return used_time;
    }

    public void setUsed_time(String used_time) {
        this.used_time = used_time;
    }

    public String getDelete_time() {
        return delete_time;
    }

    public void setDelete_time(String delete_time) {
        this.delete_time = delete_time;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public int getProduct_status() {
        return product_status;
    }

    public void setProduct_status(int product_status) {
        this.product_status = product_status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public int getIsFromScan() {
        return isFromScan;
    }

    public void setIsFromScan(int isFromScan) {
        this.isFromScan = isFromScan;
    }
}
