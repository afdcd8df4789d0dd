/*
 * Wraps a list of BalanceAnalyEntity records with a day_number string, both stored and returned
 * unchanged by their accessors.
 */
package com.jalsaria.hardware.entity.balance;

import java.util.List;

public class BalanceHisEntity {
    private List<BalanceAnalyEntity> list;

    public List<BalanceAnalyEntity> getList() {
        return list;
    }

    public void setList(List<BalanceAnalyEntity> list) {
        this.list = list;
    }



    /**
     * day_number is kept as text and is not checked against the size of list.
     */
    private String day_number;

    public String getDay_number() {
        return day_number;
    }

    public void setDay_number(String day_number) {
        this.day_number = day_number;
    }
}
