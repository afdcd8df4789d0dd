/*
 * Pairs an int state with a text txt. Both fields are public, so they can be read or set without
 * the accessors, which add nothing to a direct access.
 */
package com.jalsaria.hardware.entity.balance;

public class BalanceResult {
    public int state;
    public String txt;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
