/*
 * Wraps a list of recommended cosmetics, each a CosmeticInfo holding brand name, product name and
 * expire_time as strings, with plain getters and setters.
 */
package com.jalsaria.hardware.entity.steamedface;

import java.util.List;

public class RecomendCosmetic {
    /**
     * Null until set; the getter returns the stored list itself, so callers check for null before
     * iterating.
     */
    private List<CosmeticInfo> datalist;

    public List<CosmeticInfo> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<CosmeticInfo> datalist) {
        this.datalist = datalist;
    }

    /**
     * Static nested class, so an instance is created on its own without an enclosing
     * RecomendCosmetic.
     */
    public static class CosmeticInfo {
        private String brand_name;
        private String product_name;
        /**
         * Kept as text; no date parsing happens here.
         */
        private String expire_time;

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

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }
    }
}
