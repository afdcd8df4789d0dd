/*
 * Carries one verdict from BalanceJudge to the screen: a level code from 1 to 5, the text to show
 * and an already resolved color value.
 */
package com.jalsaria.hardware.balance.two;

public class BalanceResult {
    private int level; //1.低 2.正常 3.高 4.超高 5.优秀
    private String text; //正常、低、高、优秀
    private int color;

    public void setLevel(int level) {
        this.level = level;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
