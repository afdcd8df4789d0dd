/*
 * Builds GET URLs from a base address and a list of name/value pairs held in one shared instance.
 * setHost starts a new request by clearing the pairs, addParam appends pairs, and getUrl or
 * getStandHttpUrl then produces the URL. Because the instance is shared, the calls for one request
 * must not interleave with those for another. isResultUnableData separately tests whether a
 * response body carries any data.
 */
package com.jalsaria.hardware.net;

import android.text.TextUtils;

import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.Utility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 請求參数
 * 
 */
public class VolleyRequestParams {
	/**
	 * Created eagerly, so getInstance hands out this same object.
	 */
	private static VolleyRequestParams params = new VolleyRequestParams();
	private List<NameValuePair> _params = new ArrayList<NameValuePair>();
	private String host;

	public static VolleyRequestParams getInstance() {
		if (params != null)
			return params;
		else
			return new VolleyRequestParams();
	}

	public void setHost(String _url) {
		this.host = _url;
		// Because the pairs are cleared here, setHost has to be called before the addParam calls
		// of a request.
		if (!_params.isEmpty()) {
			_params.clear();
		}
	}

	public void addParam(String name, String value) {
		// A pair with a null or empty name or value is dropped. Duplicate names are kept in order.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
			_params.add(new BasicNameValuePair(name, value));
		}
	}

	/**
	 * 获取Url請求
	 */
	public String getUrl() {
		String url = null;
		if (!TextUtils.isEmpty(host)) {
			// The output of Utility.encodeUrl is appended directly to host, so host must already
			// end where the parameters are meant to begin.
			url = host + Utility.encodeUrl(_params);
			System.out.println("==请求的Url== " + url);
			return url;
		}
		return url;
	}
	
	public String getStandHttpUrl(){
		String targetUrl = null;
		if (!TextUtils.isEmpty(host)) {
			// Pairs are joined as name=value with '&' and form-encoded in UTF-8, for example
			// ("id","7"),("q","a b") gives "id=7&q=a+b".
			String paramsStr = URLEncodedUtils.format(_params, "UTF-8");
			URI uri = null;
			try {
				// host is the full request address; its scheme, host, port and path are kept and
				// the parameters become the query. A syntax error returns null.
				URI base = new URI(host);
				// A port of -1, meaning none in host, is left out. Any query or fragment already
				// in host is dropped.
				uri = URIUtils.createURI(base.getScheme(), base.getHost(), base.getPort(), base.getRawPath(), paramsStr, null);
				LogUtil.d("==请求的Url== ", uri.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			if(uri != null){
				targetUrl = uri.toString();
			}
		}
		return targetUrl;
	}

	public static boolean isResultUnableData(String result) {
		// True for null, "", "[]", "null" and "{}". Variants such as "[ ]" or " null" count as
		// data.
		return TextUtils.isEmpty(result) || result.equals("[]") || result.equals("null")|| result.equals("{}");
	}
}
