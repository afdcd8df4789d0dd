/*
 * Holds one skin reading: a numeric skin value and the test time as a long. Both stay zero until
 * they are set.
 */
package com.jalsaria.hardware.entity;

/**
 * 机器评测
 */
public class MainItemiSkinnfo {
	/**
	 * 皮肤值
	 */
	private double skinValue;
	/**
	 * 测试时间
	 */
	private long skinTestTime;

	public double getSkinValue() {
		return skinValue;
	}

	public void setSkinValue(double skinValue) {
		this.skinValue = skinValue;
	}

	public long getSkinTestTime() {
		return skinTestTime;
	}

	public void setSkinTestTime(long skinTestTime) {
		this.skinTestTime = skinTestTime;
	}

}
