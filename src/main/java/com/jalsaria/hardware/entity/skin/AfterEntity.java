/*
 * Mutable holder for an int afterX and a double afterY; both start at 0 and the setters store any
 * value without checks.
 */
package com.jalsaria.hardware.entity.skin;

public class AfterEntity {
    private int afterX;
    private double afterY;

    public int getAfterX() {
        return afterX;
    }

    public void setAfterX(int afterX) {
        this.afterX = afterX;
    }

    public double getAfterY() {
        return afterY;
    }

    public void setAfterY(double afterY) {
        this.afterY = afterY;
    }
}
