/*
 * Holds one string, sso, behind a plain getter and setter.
 */
package com.jalsaria.hardware.entity;

public class Asynchroniztion {
    private String sso;

    public String getSso() {
        return sso;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }
}
