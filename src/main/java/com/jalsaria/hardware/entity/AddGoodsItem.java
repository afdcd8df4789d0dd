package com.jalsaria.hardware.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 添加化妆品
 */
public class AddGoodsItem implements Serializable {

	/**
	 * Serializable with a fixed UID, so field changes affect instances already written in this
	 * form.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 现场录入input
	 */
	private String product_num;
	/**
	 * 扫描条形码
	 */
	private String barcode;
	/**
	 * 原始bar code
	 */
	private String originalBarcode;
	/**
	 * Kept as raw strings; nothing here parses or checks them.
	 */
	private String is_open;
	private String expire_time;
	/**
	 * 颜色编码
	 */
	private String color;
	/**
	 * 开封备注
	 */
	private String open_tips;
	/**
	 * 购买时间
	 */
	private String buy_time;
	/**
	 * 是否来自条形码录入
	 * @return 0:无；1：有
	 */
	public int isFromBarcode(){
		// Returns 1 only when both barcodes are non-empty and equal, so a missing or edited
		// barcode gives 0. For example, "123"/"123" gives 1 and "123"/"124" gives 0.
		if(!TextUtils.isEmpty(barcode) && !TextUtils.isEmpty(originalBarcode)){
			if(barcode.equals(originalBarcode)){
				return 1;
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}
	/**
	 * @return the originalBarcode
	 */
	public String getOriginalBarcode() {
		return originalBarcode;
	}

	/**
	 * @param originalBarcode the originalBarcode to set
	 */
	public void setOriginalBarcode(String originalBarcode) {
		this.originalBarcode = originalBarcode;
	}
	/**
	 * @return the barcode
	 */
	public String getBarcode() {
		return barcode;
	}

	/**
	 * @param barcode the barcode to set
	 */
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the open_tips
	 */
	public String getOpen_tips() {
		return open_tips;
	}

	/**
	 * @param open_tips the open_tips to set
	 */
	public void setOpen_tips(String open_tips) {
		this.open_tips = open_tips;
	}

	/**
	 * @return the buy_time
	 */
	public String getBuy_time() {
		return buy_time;
	}

	/**
	 * @param buy_time the buy_time to set
	 */
	public void setBuy_time(String buy_time) {
		this.buy_time = buy_time;
	}
 

	/**
	 * @return the product_num
	 */
	public String getProduct_num() {
		return product_num;
	}

	/**
	 * @param product_num the product_num to set
	 */
	public void setProduct_num(String product_num) {
		this.product_num = product_num;
	}
 

	/**
	 * @return the is_open
	 */
	public String getIs_open() {
		return is_open;
	}

	/**
	 * @param is_open the is_open to set
	 */
	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}

	/**
	 * @return the expire_time
	 */
	public String getExpire_time() {
		return expire_time;
	}

	/**
	 * @param expire_time the expire_time to set
	 */
	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}
 
	
}
