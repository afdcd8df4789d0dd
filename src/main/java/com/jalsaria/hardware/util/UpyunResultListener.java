package com.jalsaria.hardware.util;

import android.widget.EditText;

import com.jalsaria.hardware.entity.UpyunBean;

import java.util.List;

/**
 * 
 * 又拍云批量返回结果接口
 *
 */
public interface UpyunResultListener {
	
	/* 
	 *upyunBean : 上传返回结果解析出的bean 
	 */
	public void reuslt(List<UpyunBean> upyunBean, EditText editText);
	
	
}
