/*
 * Holds a type and a num as strings; num is text, so any count in it must be parsed by the reader.
 */
package com.jalsaria.hardware.entity;

public class CosmeticNumberInfo {
    private String type;
    private String num;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
