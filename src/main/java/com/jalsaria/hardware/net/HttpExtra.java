/*
 * Holds one lazily created shared instance with the request language code and the app version
 * code. initHttpExtra fills both from a Context; until it runs, "zh-tw" and "0" apply. makeHttpUrl
 * appends both values to a URL as query parameters.
 */
package com.jalsaria.hardware.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 存放请求之间共同的参数
 */
public class HttpExtra {
	public static final String TW_LANGUGE = "zh-tw";
	public static final String CN_LANGUGE = "zh-cn";
	private static Context context;
	private static HttpExtra httpExtra = null;
	private String country = TW_LANGUGE; // 默认为台灣繁体語言
	private String version = "0"; // 默认版本号

	public static HttpExtra getInstance() {
		if (httpExtra == null)
			httpExtra = new HttpExtra();
		return httpExtra;
	}

	public void initHttpExtra(Context _context) {
		context = _context;
		// 获取语言
		String mLocalSimpleCountry = context.getResources().getConfiguration().locale.getCountry();
		// Any country other than "TW", including an empty one, maps to "zh-cn".
		if ("TW".equals(mLocalSimpleCountry))
			country = TW_LANGUGE;
		else
			country = CN_LANGUGE;
		
		try {
			// 获取版本号
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getCountry() {
		return country;
	}
	
	public String getVersion(){
		return version;
	}

	public String makeHttpUrl(String url) {
		// With country "zh-tw" and version 12, "/list" becomes "/list?lang=zh-tw&version=a12".
		return url + "?lang=" + country + "&version=a" + version;
	}
}
