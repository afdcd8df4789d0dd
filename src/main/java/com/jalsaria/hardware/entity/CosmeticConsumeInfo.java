/*
 * Holds a cost and a rank, both as strings, so neither is parsed or range-checked here.
 */
package com.jalsaria.hardware.entity;

public class CosmeticConsumeInfo {
    private String cost;
    private String rank;

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
