/*
 * Base activity for scale measurement screens that loads a list of people and one person's target
 * weight over HTTP and passes the results to the subclass through selectPerson and
 * setTargetWeight. onCreate restores currentPosition from the stored preference, and each
 * successful people list load ends by calling selectPerson with that position. Both requests are
 * handed to addRequest under their own tag, and their callbacks run only when a response or error
 * arrives.
 */
package com.jalsaria.hardware.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是从秤测量基类
 */
public abstract class BaseBalanceMeasureActivity extends BaseBalanceActivity {
	LoadingDialog progressDialog;
	List<BalancePeopleListEntity> peopleList = new ArrayList<BalancePeopleListEntity>();
	/**
	 * Index into peopleList, restored in onCreate and passed unchanged to selectPerson after each
	 * successful load; it is not checked against the list size here.
	 */
	int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressDialog = new LoadingDialog(this);

		// A missing or empty stored value gives position 0; any other value must be integer text,
		// because parseInt throws on anything else.
		String index = UIApplication.preferences.get("mushu_current_position");
		if (TextUtils.isEmpty(index))
			currentPosition = 0;
		else
			currentPosition = Integer.parseInt(index);
	}
	public void loadPeopleList() {
		RequestParams request = RequestParams.getInstance();
		request.setBaseUrl("http://api.example/api/balance/peoplelist/");
		StringRequest sRequest = new StringRequest(request.buildUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("jdoe", "ddds = = " + response);
				progressDialog.dismiss();

				if (RequestParams.isEmptyValue(response)) {
					LogUtils.d("BaseBalanceMeasureActivity", "--- 脂肪秤读取用户列表数据失败 ---");
				} else {
					// A null parse result leaves the previous list in place and skips
					// selectPerson.
					List<BalancePeopleListEntity> peopleLists = JSON.parseArray(response, BalancePeopleListEntity.class);
					if (peopleLists != null) {
						// Clearing before addAll keeps only the latest response, so repeated loads
						// never stack duplicate people.
						peopleList.clear();
						peopleList.addAll(peopleLists);
						selectPerson(currentPosition);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				progressDialog.dismiss();
			}
		});
		addRequest("BaseBalanceMeasureActivity_doGetPeopleLists", sRequest);
	}

	public abstract void selectPerson(int position);

	/**
	 * Empty responses, a missing target_weight, a JSONException and network errors all report 0.
	 */
	public void loadTargetWeight(String peopleId) {
		RequestParams request = RequestParams.getInstance();
		request.setBaseUrl("http://gateway.example:8005/api/target/get/");
		request.addParam("people_id", peopleId);
		// Unlike the people list request, this one sends people_id as a query parameter, so the
		// URL comes from buildQueryUrl.
		StringRequest sRequest = new StringRequest(request.buildQueryUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (RequestParams.isEmptyValue(response)) {
					setTargetWeight(0);
				} else {
					try {
						JSONObject json = new JSONObject(response);
						String target = json.optString("target");
						// The target value is itself parsed as a JSON object; when "target" is
						// missing, optString yields "", new JSONObject("") throws JSONException,
						// and the catch reports 0. For example, "55.5" rounds to 56 and "55.4" to
						// 55.
						String t_weight = new JSONObject(target).optString("target_weight");

						// t_weight must be numeric text such as "55" or "55.5", rounded to an int.
						// The catch below covers only JSONException.
						if (!TextUtils.isEmpty(t_weight))
							setTargetWeight((int) Math.round(Double.parseDouble(t_weight)));
						else
							setTargetWeight(0);
					} catch (JSONException e) {
						e.printStackTrace();
						setTargetWeight(0);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// The network error path logs the message and then reports 0, so the subclass sees
				// the same value as for an empty response.
				LogUtils.d("BaseBalanceMeasureActivity", res.getString(R.string.get_target_failure) + arg0.getErrMsg());
				setTargetWeight(0);
			}
		});

		addRequest("BaseBalanceMeasureActivity_doGetDataTarget", sRequest);
	}

	public abstract void setTargetWeight(int weight);
}
