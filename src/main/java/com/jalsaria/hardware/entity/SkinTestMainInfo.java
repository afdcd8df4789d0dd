/*
 * Serializable holder of five Strings with plain accessors. result, result_cn and result_s are
 * independent fields that nothing here keeps in step.
 */
package com.jalsaria.hardware.entity;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any member
 * change makes earlier serialized copies unreadable.
 */
public class SkinTestMainInfo implements java.io.Serializable {
    private String id;
    private String name;
    private String result;
    private String result_cn;
    private String result_s;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult_cn() {
        return result_cn;
    }

    public void setResult_cn(String result_cn) {
        this.result_cn = result_cn;
    }

    public String getResult_s() {
        return result_s;
    }

    public void setResult_s(String result_s) {
        this.result_s = result_s;
    }
}
