/*
 * Describes one cosmetic a member owns, with its id, brand, name, price, quantity and expiry time,
 * plus an isAddAlarm marker. Extending LitePal's DataSupport lets each instance be stored and
 * loaded as a local database row. Every field is a String, including price, count and the marker,
 * so callers compare or parse text rather than numbers. Fields and accessors are interleaved,
 * which has no effect on behaviour.
 */
package com.jalsaria.hardware.entity;

import org.litepal.crud.DataSupport;

//化妆品实体
public class OverdueReminderList extends DataSupport {
    private String cosmetic_id;// "cosmetic_id": 1,
    /**
     * Stored as text; null means the value was never set, which is distinct from any string it may
     * later hold.
     */
    private String isAddAlarm;//是否已经添加了提醒

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    private String brand_name;// "brand_name": 1,

    public String getIsAddAlarm() {
        return isAddAlarm;
    }

    public void setIsAddAlarm(String isAddAlarm) {
        this.isAddAlarm = isAddAlarm;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    private String member_id;// "member_id": 1,

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    /**
     * Price is text, so totals built from it require parsing by the caller.
     */
    private String product_price;

    public String getCosmetic_id() {
        return cosmetic_id;
    }

    public void setCosmetic_id(String cosmetic_id) {
        this.cosmetic_id = cosmetic_id;
    }

    private String product_num;// "product_num": 1,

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

    /**
     * Kept as raw text, and this class does no date parsing or comparison on it.
     */
    private String expire_time;//"expire_time": "string",

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    private String product_name;//"product_name": "string",
}
