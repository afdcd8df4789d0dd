/*
 * Holds one point with an integer x and three double y values; ordering looks only at x, so
 * sorting a list of these puts points in ascending x.
 */
package com.jalsaria.hardware.entity.balance;

public class HistoryEntity implements Comparable<HistoryEntity> {

	public int x;
	public double yWeight;
	public double yFat;
	public double yMetabolism;

	/**
	 * Returns this x minus the other's x: 3 against 7 gives -4, so 3 sorts first. Equal x gives 0
	 * whatever the y values are.
	 */
	@Override
	public int compareTo(HistoryEntity entity) {
	    return x - entity.x;
	}


	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public double getyWeight() {
		return yWeight;
	}

	public void setyWeight(double yWeight) {
		this.yWeight = yWeight;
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

	/**
	 * Prints all four fields in one line, for example HistoryEntity [x=2, yWeight=60.5, yFat=20.1,
	 * yMetabolism=1400.0].
	 */
	@Override
	public String toString() {
		return "HistoryEntity [x=" + x + ", yWeight=" + yWeight + ", yFat="
				+ yFat + ", yMetabolism=" + yMetabolism + "]";
	}

}
