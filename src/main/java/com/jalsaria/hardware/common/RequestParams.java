/*
 * Builds GET request URLs from a base URL and a map of parameters held in one shared instance.
 * Callers set the base first, because setBaseUrl also clears earlier params, then add params, then
 * call buildUrl or buildQueryUrl. Both build methods return null when no base is set. isEmptyValue
 * is a standalone check for strings that look blank.
 */
package com.jalsaria.hardware.common;

import android.net.Uri;
import android.text.TextUtils;

import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.LogUtils;

import java.util.HashMap;

public class RequestParams {
	
	private static RequestParams instance = new RequestParams();
	
	private String baseUrl;
	private HashMap<String, String> params=new HashMap<String, String>();
	
	public RequestParams(){}
	
	public static RequestParams getInstance(){
		// instance is created when the class loads, so every caller of getInstance shares the same
		// base and params.
		if(null != instance){
			return instance;
		}else{
			return new RequestParams();
		}
	}
	
	public void setBaseUrl(String baseUrl){
		this.baseUrl = baseUrl;
		// Clearing here stops a new URL from carrying parameters added for the previous one.
		if(!params.isEmpty()){
			params.clear();
		}
	}
	
	/**
	 * 添加请求的url后面的参数
	 * @param key
	 * @param value
	 */
	public void addParam(String key, String value){
		
		// A null or empty key or value is logged as a warning and not stored.
		if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
			params.put(key, value);
		}else{
			LogUtils.warn("VolleyRequestParams", "--- 参数为空了，post参数不能为空...");
		}
	}

	/**
	 * 创建URL请求地址的方法
	 * @return
	 */
	public String buildUrl(){
		if(TextUtils.isEmpty(baseUrl)){
			return null;
		}else{
			// The parameter format and separators come from CommonUtils.encodeUrlParams, and its
			// output is appended straight after the base.
			final String url =baseUrl+CommonUtils.encodeUrlParams(params);
			String targetUrl = url;
			System.out.println("==请求的Url== "+targetUrl);
			return targetUrl;
		}
	}
	
	public String buildQueryUrl(){
		if(TextUtils.isEmpty(baseUrl)){
			return null;
		}else{
			StringBuilder sb = new  StringBuilder();
		      boolean first = true;
		      // HashMap order decides parameter order, and values are percent-encoded. For example,
		      // base "u" with a=1 and b=2 gives "u?a=1&b=2" or "u?b=2&a=1". With no params the
		      // base comes back unchanged.
		      for (String key : params.keySet()) {
		        String value = params.get(key);
		        // A key with an empty value is skipped, so it never appears in the URL and does
		        // not take the leading "?".
		        if (TextUtils.isEmpty(value)) {
		          System.out.println("Utility.encodeUrl ====Value is null====");
		        }else {
		            if (first) {
						sb.append("?");
		              first = false;
		            } else {
		              sb.append("&");
		            }
		            sb.append(key + "=" + Uri.encode(value));
		        }
		       
		      }
			// The substring spans the whole builder, so the full query string is appended.
			final String url = baseUrl+sb.toString().substring(0,sb.toString().length());
			System.out.println("---- ?Url === "+url);
			return url;
		}
	}
	
	/**
	 * 工具方法：判断参数是否为空值（空串、[]、null、{}）
	 * @param str
	 * @return
	 */
	public static boolean isEmptyValue(String str) {
		// For example, null, "", "[]", "{}" and "null" give true, while " " and "[ ]" give false.
		if(TextUtils.isEmpty(str) || str.equals("[]") || str.equals("null") || str.equals("{}")) {
			return true;
		}else {
			return false;
		}
	}
}
