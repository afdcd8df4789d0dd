/*
 * Holds one catalogue product: expiry values, bar code, ids, price and price range, name, open
 * tips, a category pair, status, brand id and an index letter. Every value but the status is text
 * and is stored exactly as set, so no conversion, trimming or validation happens in this class.
 */
package com.jalsaria.hardware.entity;

/**
 * A product of the catalogue. Each declared field is a column of the productinfo table (written
 * by reflection), so it declares no other field.
 */
public class ProductInfo {
    /**
     * Since fields become columns, renaming or adding a field here changes the columns written
     * from this class, including a field added only for display.
     */
    private String expire_time;
    private String bar_code;
    private String product_id;
    private String product_price;
    private String product_name;
    private String open_tips;
    /**
     * min_price and max_price are separate text values; nothing ensures min is not above max or
     * that product_price lies between them.
     */
    private String min_price;
    private String max_price;
    /**
     * Kept beside expire_time as a second expiry value; neither is derived from the other here.
     */
    private String open_expire_time;
    private String cat_id;
    private String cat_name;
    private String top_cat_id;
    private String top_cat_name;
    /**
     * The only int field, so it is 0 on a new object and never null, unlike the text columns.
     */
    private int product_status;
    /**
     * Holds a brand id only, with no brand name field, so a name has to come from another source.
     */
    private String brandinfo_id;
    /**
     * Text with no length check, so it is not limited to one character.
     */
    private String product_idx_letter;

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getOpen_tips() {
        return open_tips;
    }

    public void setOpen_tips(String open_tips) {
        this.open_tips = open_tips;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public String getOpen_expire_time() {
        return open_expire_time;
    }

    public void setOpen_expire_time(String open_expire_time) {
        this.open_expire_time = open_expire_time;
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

    public int getProduct_status() {
        return product_status;
    }

    public void setProduct_status(int product_status) {
        this.product_status = product_status;
    }

    public String getBrandinfo_id() {
        return brandinfo_id;
    }

    public void setBrandinfo_id(String brandinfo_id) {
        this.brandinfo_id = brandinfo_id;
    }

    public String getProduct_idx_letter() {
        return product_idx_letter;
    }

    public void setProduct_idx_letter(String product_idx_letter) {
        this.product_idx_letter = product_idx_letter;
    }
}
