/*
 * Holds one sale id string for the purchase page, null until set.
 */
package com.jalsaria.hardware.entity;

/**
 * 购买商品页面实体类
 *
 */
public class ShopEntity {
    private String sale_id;

    public String getSale_id() {
        return sale_id;
    }

    public void setSale_id(String sale_id) {
        this.sale_id = sale_id;
    }
}
