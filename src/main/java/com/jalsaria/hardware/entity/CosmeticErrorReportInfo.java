/*
 * Holds a product's id, name and category name, its ingredient list and an effect text, all set
 * and read through accessors without checks.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class CosmeticErrorReportInfo {
    private String product_id;
    private String product_name;
    private String category_name;
    /**
     * A list of plain strings, one per ingredient; null until set and returned as the stored list.
     */
    private List<String> ingredient;
    /**
     * Effect is one string, unlike the ingredient list.
     */
    private String effect;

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

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public List<String> getIngredient() {
        return ingredient;
    }

    public void setIngredient(List<String> ingredient) {
        this.ingredient = ingredient;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }
}
