/*
 * Holds a text label with a list of String data points. The list reference is stored and returned
 * unchanged and is null until set.
 */
package com.jalsaria.hardware.entity.skin;

import java.util.List;

public class EvnHistoryItemEntity {
    private String text;
    private List<String> data;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
