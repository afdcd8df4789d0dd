/*
 * Holds one steamed-face model's detail for display: a ModelInfo record, a list of case image URL
 * strings and a list of recommended RecomendCosmetic products. Each value is set and read through
 * plain accessors with no checks or copying.
 */
package com.jalsaria.hardware.entity.steamedface;

import java.util.List;

public class ModelDetails {
	//蒸脸套模详情
	private ModelInfo modelData;
	//蒸脸套模详情CaseImgUrl
	private List<String> caseImgUrl;
    //推荐搭配产品
	private List<RecomendCosmetic> cosmeticData;
	
	public ModelInfo getModelData() {
		return modelData;
	}
	public void setModelData(ModelInfo modelData) {
		this.modelData = modelData;
	}
	public List<String> getCaseImgUrl() {
		return caseImgUrl;
	}
	public void setCaseImgUrl(List<String> caseImgUrl) {
		this.caseImgUrl = caseImgUrl;
	}
	public List<RecomendCosmetic> getCosmeticData() {
		return cosmeticData;
	}
	public void setCosmeticData(List<RecomendCosmetic> cosmeticData) {
		this.cosmeticData = cosmeticData;
	}
	
	
	
}
