/*
 * One item for a course's pics or infos lists: a button flag plus an optional comment, a picture,
 * a product list, a photo list and two count strings, any mix of which may be filled.
 */
package com.jalsaria.hardware.entity;

import java.util.ArrayList;
import java.util.List;

public class CosmeticListInfo {

	/**
	 * Defaults to false; exposed as isButton and setButton, so bean-style tools call this property
	 * button.
	 */
	private boolean isButton;
	private CosmeticComment comment;
	private CosmeticPic pic;
	private List<CosmeticProduct> products = new ArrayList<CosmeticProduct>();
	private List<CosmeticPhoto> photos = new ArrayList<CosmeticPhoto>();
	private String copyNum;
	/**
	 * Starts as the string "0" while copyNum starts null, so code that shows both must still
	 * handle a missing copyNum.
	 */
	private String disscussNum = "0";

	public String getDisscussNum() {
		return disscussNum;
	}

	public void setDisscussNum(String disscussNum) {
		this.disscussNum = disscussNum;
	}

	public String getCopyNum() {
		return copyNum;
	}

	public void setCopyNum(String copyNum) {
		this.copyNum = copyNum;
	}

	public CosmeticPic getPic() {
		return pic;
	}

	public void setPic(CosmeticPic pic) {
		this.pic = pic;
	}

	public List<CosmeticProduct> getProducts() {
		return products;
	}

	public void setProducts(List<CosmeticProduct> products) {
		this.products = products;
	}

	public List<CosmeticPhoto> getPhotos() {
		return photos;
	}

	public void setPhotos(List<CosmeticPhoto> photos) {
		this.photos = photos;
	}

	public boolean isButton() {
		return isButton;
	}

	public void setButton(boolean isButton) {
		this.isButton = isButton;
	}

	public CosmeticComment getComment() {
		return comment;
	}

	public void setComment(CosmeticComment comment) {
		this.comment = comment;
	}
	
}
