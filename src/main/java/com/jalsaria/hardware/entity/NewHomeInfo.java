/*
 * Holds a home page's data in five parts: a list of skin items, one balance item, one spray item,
 * one steam item and a list of product items. Each part is its own static nested type, so it can
 * be created without a NewHomeInfo instance and filled through its own setters. Every leaf value
 * is text, and any part not set stays null, so readers must check each part before use.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class NewHomeInfo {
    /**
     * The two list parts hold references as given; an absent list is null, not empty.
     */
    private List<SkinItem> skin;
    /**
     * These three parts are one object each, not lists; when no such data is set the field stays
     * null.
     */
    private BalanceItem balance;
    private SprayItem spray;
    private SteamItem steam;
    private List<ProductItem> product;

    public List<SkinItem> getSkin() {
        return skin;
    }

    public void setSkin(List<SkinItem> skin) {
        this.skin = skin;
    }

    public BalanceItem getBalance() {
        return balance;
    }

    public void setBalance(BalanceItem balance) {
        this.balance = balance;
    }

    public SprayItem getSpray() {
        return spray;
    }

    public void setSpray(SprayItem spray) {
        this.spray = spray;
    }

    public SteamItem getSteam() {
        return steam;
    }

    public void setSteam(SteamItem steam) {
        this.steam = steam;
    }

    public List<ProductItem> getProduct() {
        return product;
    }

    public void setProduct(List<ProductItem> product) {
        this.product = product;
    }

    /**
     * Static, so it holds no link to an outer NewHomeInfo; moisture is text and not parsed.
     */
    public static class SkinItem {
        private String tag_name;
        private String moisture;

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getMoisture() {
            return moisture;
        }

        public void setMoisture(String moisture) {
            this.moisture = moisture;
        }
    }

    /**
     * Weight, fat and BMI are three separate text values; the class does not compute BMI from
     * weight or check that they agree.
     */
    public static class BalanceItem {
        private String record_weight;
        private String record_fat;
        private String record_bmi;

        public String getRecord_weight() {
            return record_weight;
        }

        public void setRecord_weight(String record_weight) {
            this.record_weight = record_weight;
        }

        public String getRecord_fat() {
            return record_fat;
        }

        public void setRecord_fat(String record_fat) {
            this.record_fat = record_fat;
        }

        public String getRecord_bmi() {
            return record_bmi;
        }

        public void setRecord_bmi(String record_bmi) {
            this.record_bmi = record_bmi;
        }
    }

    /**
     * Both totals are text, so adding them up needs parsing first.
     */
    public static class SprayItem {
        private String total_water;
        private String total_num;

        public String getTotal_water() {
            return total_water;
        }

        public void setTotal_water(String total_water) {
            this.total_water = total_water;
        }

        public String getTotal_num() {
            return total_num;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }
    }

    /**
     * A title and description pair, both text and null until set.
     */
    public static class SteamItem {
        private String case_title;
        private String case_desc;

        public String getCase_title() {
            return case_title;
        }

        public void setCase_title(String case_title) {
            this.case_title = case_title;
        }

        public String getCase_desc() {
            return case_desc;
        }

        public void setCase_desc(String case_desc) {
            this.case_desc = case_desc;
        }
    }

    /**
     * Like MainPageGuess it keeps price and link as text, but it carries a type in place of ids
     * and flags.
     */
    public static class ProductItem {
        private String type;
        private String name;
        private String picture;
        private String price;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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
    }
}
