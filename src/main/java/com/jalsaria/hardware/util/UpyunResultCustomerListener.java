package com.jalsaria.hardware.util;

import com.jalsaria.hardware.entity.UpyunBean;

import java.util.List;

/**
 * 
 * 自定义又拍云批量返回结果接口
 *
 */
public interface UpyunResultCustomerListener {
	
	/* 
	 *upyunBean : 上传返回结果解析出的bean 
	 */
	public void reuslt(List<UpyunBean> upyunBean, String failedUrls);
	
	
}
