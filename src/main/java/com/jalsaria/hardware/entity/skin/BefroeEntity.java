/*
 * Mutable holder pairing an int beforeX with a double befroeY; both default to 0 and the setters
 * accept any value unchecked.
 */
package com.jalsaria.hardware.entity.skin;

public class BefroeEntity {
    private int beforeX;
    private double befroeY;

    public int getBeforeX() {
        return beforeX;
    }

    public void setBeforeX(int beforeX) {
        this.beforeX = beforeX;
    }

    public double getBefroeY() {
        return befroeY;
    }

    public void setBefroeY(double befroeY) {
        this.befroeY = befroeY;
    }
}
