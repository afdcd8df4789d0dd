/*
 * Top-level home-page data that groups the section holders: spray records, a list of skin
 * readings, the body section, the cosmetics section and two lists of MainPageGuess. Each field is
 * null until its setter runs. Setters store the objects they are given, so changes made through a
 * getter show up here.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

/**
 * 获取首页的数据
 * 
 * 
 */
public class MainPageInfo {
	private MainPageSprayInfo spray;
	private List<MainPageSkin> jianceyi;
	private MainPageBlanceInfo youxing;
	private MainPageCosmetic cosmetic;
	/**
	 * product and guess have the same element type but are kept as separate lists.
	 */
	private List<MainPageGuess> product;
	private List<MainPageGuess> guess;

	public MainPageSprayInfo getSpray() {
		return spray;
	}

	public void setSpray(MainPageSprayInfo spray) {
		this.spray = spray;
	}

	public List<MainPageSkin> getJianceyi() {
		return jianceyi;
	}

	public void setJianceyi(List<MainPageSkin> jianceyi) {
		this.jianceyi = jianceyi;
	}

	public MainPageBlanceInfo getYouxing() {
		return youxing;
	}

	public void setYouxing(MainPageBlanceInfo youxing) {
		this.youxing = youxing;
	}

	public List<MainPageGuess> getProduct() {
		return product;
	}

	public void setProduct(List<MainPageGuess> product) {
		this.product = product;
	}

	public List<MainPageGuess> getGuess() {
		return guess;
	}

	public void setGuess(List<MainPageGuess> guess) {
		this.guess = guess;
	}

	public MainPageCosmetic getCosmetic() {
		return cosmetic;
	}

	public void setCosmetic(MainPageCosmetic cosmetic) {
		this.cosmetic = cosmetic;
	}

}
