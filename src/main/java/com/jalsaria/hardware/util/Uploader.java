/*
 * Uploads one local file to an UpYun bucket as a multipart form POST carrying the given policy and
 * signature. A null or empty argument logs a message and returns null before any network work. On
 * HTTP 200 the JSON reply fills an UpyunBean; any other status, and any protocol, I/O, memory or
 * JSON failure, is logged and yields null, so callers get null for every failure.
 */
package com.jalsaria.hardware.util;

import com.jalsaria.hardware.entity.UpyunBean;
import com.upyun.api.utils.SimpleMultipartEntity;
import com.upyun.api.utils.UpYunException;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Uploader {
	public static UpyunBean upload(String policy, String signature,
			String bucket, String sourceFile) throws UpYunException {
		UpyunBean upyunBean = null;
		if (bucket == null || bucket.equals("")) {
			System.out.println("bucket can not be empty.");
			return null;
		}
		if (sourceFile == null || sourceFile.equals("")) {
			System.out.println("source file can not be empty.");
			return null;
		}
		if (policy == null || policy.equals("")) {
			System.out.println("policy can not be empty.");
			return null;
		}
		if (signature == null || signature.equals("")) {
			System.out.println("signature can not be empty.");
			return null;
		}
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://v0.api.upyun.com/" + bucket
				+ "/");
		try {
			SimpleMultipartEntity reqEntity = new SimpleMultipartEntity();
			reqEntity.addPart("policy", policy);
			reqEntity.addPart("signature", signature);
			reqEntity.addPart("file", new File(sourceFile));
			httppost.setEntity(reqEntity);

			HttpResponse resp = httpclient.execute(httppost);
			int status = resp.getStatusLine().getStatusCode();
			String content = EntityUtils.toString(resp.getEntity());
			if (status != 200) {
				// Error replies must hold message, url and time; if one is absent getString throws
				// JSONException, which the catch below turns into null.
				JSONObject result = new JSONObject(content);
				String message = result.getString("message");
				String code = new String(message.getBytes("UTF-8"),
						"UTF-8");
				String url = result.getString("url");
				long time = result.getLong("time");
				String signString = "";
				boolean isSigned = false;
				// Either sign or non-sign is read; isSigned records which was present, and
				// signString stays empty when neither is.
				if (!result.isNull("sign")) {
					signString = result.getString("sign");
					isSigned = true;
				} else if (!result.isNull("non-sign")) {
					signString = result.getString("non-sign");
					isSigned = false;
				}
				UpYunException ex = new UpYunException(status, code);
				ex.isSigned = isSigned;
				ex.url = url;
				ex.time = time;
				ex.signString = signString;
				System.out.println("图片地址--- "+sourceFile);
				System.out.println("又拍云--- "+(ex.toString()));
			} else {
				upyunBean = new UpyunBean();
				JSONObject result = new JSONObject(content);
				// optString gives an empty string for absent keys, so a sparse success reply still
				// produces a bean.
				upyunBean.setUrl(result.optString("url"));
				upyunBean.setImage_width(result.optString("image-width"));
				upyunBean.setImage_height(result.optString("image-height"));
				upyunBean.setImage_type(result.optString("image-type"));
			}
		} catch (ClientProtocolException e2) {
			System.out.println("--又拍云1  " + (e2.toString()));
			return null;
		} catch (IOException e2) {
			System.out.println("--又拍云2  " + (e2.toString()));
			return null;
		} catch (OutOfMemoryError e2) {
			System.out.println("--又拍云3  " + (e2.toString()));
			return null;
		} catch (JSONException e1) {
			System.out.println("--又拍云4  " + e1.toString());
			return null;
		}
		return upyunBean;
	}
}
