/*
 * Plain holder for five chart values: two whole-number x values (xWight, xFat) and three double y
 * values (yWight, yFat, yMetabolism). Each value has a getter and setter that store and return it
 * with no checks.
 */
package com.jalsaria.hardware.entity.skin;

public class ChartEntity {

    /**
     * The x fields are ints and the y fields are doubles, so an x value can hold no fractional
     * part.
     */
    private int xWight;
    private int xFat;
    private double yWight;
    private double yFat;
    private double yMetabolism;

    public int getxWight() {
        return xWight;
    }

    public void setxWight(int xWight) {
        this.xWight = xWight;
    }

    public int getxFat() {
        return xFat;
    }

    public void setxFat(int xFat) {
        this.xFat = xFat;
    }

    public double getyWight() {
        return yWight;
    }

    public void setyWight(double yWight) {
        this.yWight = yWight;
    }

    public double getyFat() {
        return yFat;
    }

    public void setyFat(double yFat) {
        this.yFat = yFat;
    }

    public double getyMetabolism() {
        return yMetabolism;
    }

    public void setyMetabolism(double yMetabolism) {
        this.yMetabolism = yMetabolism;
    }
}
