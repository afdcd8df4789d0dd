/*
 * Sends the spray feature's Volley requests and routes the parsed results back to the calling
 * screens. doGetSprayMainData must run before the calls that use the static queue and
 * mSprayMainActivity, because it stores both. It then either requests a recommendation by the
 * locally saved skin type when the skin cache is empty, or fetches moisture data whose average
 * feeds a second recommendation request. Both paths end in getGearSucess, which updates the main
 * screen. Sync and record requests take their own queue, and doSaveSyncData uploads pending sync
 * data, clears it locally and reloads the sync data on success.
 */
package com.jalsaria.hardware.spray;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.SkinTypeInfo;
import com.jalsaria.hardware.entity.UserSkinInfo;
import com.jalsaria.hardware.entity.spray.SprayIntellectualInfo;
import com.jalsaria.hardware.entity.spray.SpraySkinWaterInfo;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.SharePreferenceUtil;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SparyDao {
	/**
	 * Intent extra keys for handing skin water and recommendation data between screens.
	 */
	public static final String INTENT_SKIN_WATER = "intent_skin_water";
	public static final String INTENT_INTELLECTUAL = "intent_intelllectual";

	/**
	 * Last parsed moisture response, shared across calls; it stays null until doGetWaterData
	 * succeeds and is replaced on each later success.
	 */
	private static SpraySkinWaterInfo waterInfo;
	/**
	 * Set only by doGetSprayMainData and used by doGetWaterData, doGetIntellectualHasSkinInfo,
	 * doGetIntellectualNoSkinInfo and doGetSkinInfo.
	 */
	private static RequestQueue queue;
	/**
	 * Main screen that getGearSucess always updates; it must have been set by doGetSprayMainData
	 * before any recommendation response arrives.
	 */
	private static SprayMainActivity mSprayMainActivity;

	public static SpraySkinWaterInfo getWaterInfo() {
		return waterInfo;
	}

	/**
	 * Uses the queue passed in, not the static field, so it can run before doGetSprayMainData.
	 */
	public static void doGetSyncData(final SprayMainActivity sprayMainActivity,
			RequestQueue queue) {

		// The host is set on the shared VolleyRequestParams instance right before its URL is read
		// for this GET.
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://skin-api.example/api/spray/chart/");
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("linwb4", "res == " + response);
						// Usable data goes to the activity to handle. An unusable result or a
						// network error only stops the refresh indicator, so it never stays
						// spinning.
						if (!VolleyRequestParams.isResultUnableData(response)) {
							sprayMainActivity.handleRecordResponse(response);
						} else {
							sprayMainActivity.stopRefreshing();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						sprayMainActivity.stopRefreshing();
					}
				});
		request.setTag("SprayMainActivity_doGetSyncData");
		queue.add(request);
	}

	public static void doGetWaterData(
			final SparyIntelligentDetailsActivity detailsActivity) {
		// Posts with an empty parameter map. On success the static waterInfo is replaced before
		// either follow-up runs, so getWaterInfo already returns the new value.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://skin-api.example/api/skin/getpartmoisture/", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("linwb4", "res == " + response);
						if (!VolleyRequestParams.isResultUnableData(response)) {
							waterInfo = JSON.parseObject(response,
									SpraySkinWaterInfo.class);
							// A non-empty average chains a recommendation request that passes the
							// same detailsActivity along, so both screens can receive the result.
							if (waterInfo != null
									&& !TextUtils.isEmpty(waterInfo.getAvg())) {
								doGetIntellectualHasSkinInfo(
										waterInfo.getAvg(), detailsActivity);
							}
							// detailsActivity is null when called from doGetSprayMainData, so only
							// the main screen is updated on that path.
							if (detailsActivity != null) {
								detailsActivity.setSkinWaterInfo(waterInfo);
							}
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are ignored here; waterInfo keeps its previous value.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};
		queue.add(request);
	}

	public static void doGetSprayMainData(SprayMainActivity sprayMainActivity,
			RequestQueue p_Queue) {

		// These statics must be stored first, because every request sent from here on reads them.
		queue = p_Queue;
		mSprayMainActivity = sprayMainActivity;

		// With no cached skin test data, the recommendation is requested by the skin type saved in
		// shared preferences. If that JSON yields no object, no request is sent.
		if (CacheUtils.isSkinEmpty(sprayMainActivity)) {

			String json = UIApplication.mSharePreference
					.get(SharePreferenceUtil.USER_SKIN_INFO_LOCAL);
			UserSkinInfo mUserSkinInfo = JSON.parseObject(json,
					UserSkinInfo.class);

			if (mUserSkinInfo != null) {
				doGetIntellectualNoSkinInfo(mUserSkinInfo.getSkin_type());
			}
		} else {
			// Otherwise the moisture data is fetched without a details screen, and its average
			// drives the recommendation.
			doGetWaterData(null);
		}
	}

	/**
	 * Requests a recommendation from the measured face moisture average, sent as the face_avg
	 * parameter.
	 */
	private static void doGetIntellectualHasSkinInfo(
			final String waterAvg,
			final SparyIntelligentDetailsActivity detailsActivity) {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://skin-api.example/api/spray/smartspary/", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("linwb4", "res == " + response);
						if (!VolleyRequestParams.isResultUnableData(response)) {
							getGearSucess(response, detailsActivity);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				LogUtil.i("linwb4", "ave = " + waterAvg);
				params.put("face_avg", waterAvg);
				return params;
			}
		};
		queue.add(request);
	}

	/**
	 * Requests a recommendation from a skin type, sent as the tags parameter, for users with no
	 * cached test data.
	 */
	private static void doGetIntellectualNoSkinInfo(final String skinType) {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://skin-api.example/api/spray/commendspary/", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("linwb4", "res == " + response);
						if (!VolleyRequestParams.isResultUnableData(response)) {
							getGearSucess(response, null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("tags", skinType);
				return params;
			}
		};
		queue.add(request);
	}

	/**
	 * Parses the recommendation and updates the details screen when one is given, then always
	 * updates mSprayMainActivity.
	 */
	private static void getGearSucess(String response,
			SparyIntelligentDetailsActivity detailsActivity) {
		SprayIntellectualInfo sprayIntellectualInfo = JSON.parseObject(
				response, SprayIntellectualInfo.class);
		if (detailsActivity != null) {
			detailsActivity.setIntellectualInfo(sprayIntellectualInfo);
		}
		mSprayMainActivity.showIntellectualInfo(sprayIntellectualInfo);
	}

	public static void doGetSkinInfo(
			final SparyIntelligentDetailsActivity detailsActivity) {
		// detailsActivity must not be null here, since every callback uses it. The raw response is
		// cached in ACache under SPRAY_SKIN_INFO before parsing.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://app-api.example/api/cosmeticnew/userskintype/", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("linwb4", "res == " + response);
						if (!VolleyRequestParams.isResultUnableData(response)) {

							ACache.get(detailsActivity).put(
									CacheContent.SPRAY_SKIN_INFO, response);
							SkinTypeInfo skinInfo = JSONObject.parseObject(
									response, SkinTypeInfo.class);
							detailsActivity.showSkinType(skinInfo);
						} else {
							// Unusable data and network errors both pass null, so the screen can
							// show its no-skin-type state.
							detailsActivity.showSkinType((SkinTypeInfo) null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						detailsActivity.showSkinType((SkinTypeInfo) null);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};
		queue.add(request);
	}

	public static void doGetSprayRecordForDay(
			final SprayerRecordActivity detailsActivity, RequestQueue queue,
			final String time,final LoadDialog loadDialog) {
		// The dialog is shown before queuing and dismissed in both the response and error
		// callbacks, so it closes whether or not the data is usable.
		loadDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://skin-api.example/api/spray/day/", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadDialog.dismiss();
						LogUtil.i("linwb4", "res 11== " + response);
						if (!VolleyRequestParams.isResultUnableData(response)) {
							detailsActivity.showDayData(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The date string is sent unchanged as the date parameter.
				params.put("date", time);
				return params;
			}
		};
		queue.add(request);
	}

	/**
	 * Fetches records for a date range and type as start_date, end_date and type, and hands usable
	 * data to showWeekData.
	 */
	public static void doGetSprayRecordForMonth(
			final SprayerRecordActivity detailsActivity, RequestQueue queue,
			final String startTime, final String endtime, final String type,
			final LoadDialog loadDialog) {
		loadDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://skin-api.example/api/spray/weekyear/", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("linwb4", "res 11== " + response);
						loadDialog.dismiss();
						if (!VolleyRequestParams.isResultUnableData(response)) {
							detailsActivity.showWeekData(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("start_date", startTime);
				params.put("end_date", endtime);
				params.put("type", type);
				return params;
			}
		};
		queue.add(request);
	}

	/**
	 * Uploads the pending sync records as one string in the data parameter.
	 */
	public static void doSaveSyncData(final SprayMainActivity sprayMainActivity, final RequestQueue queue,
			final String datas) {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://skin-api.example/api/spray/add/", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("linwb4", "res 11== " + response);
						// An unusable result only stops the refresh, so the local sync data stays
						// stored.
						if (VolleyRequestParams.isResultUnableData(response)) {
							sprayMainActivity.stopRefreshing();
							return;
						}
						// Only after a successful upload are the stored sync records deleted and
						// the screen's in-memory copy cleared, then the sync data is fetched again
						// with the same queue.
						SparyUtil.cleanLocalSyncData();
						sprayMainActivity.clearSyncData();
						SparyDao.doGetSyncData(sprayMainActivity, queue);
					}
				}, new Response.ErrorListener() {
					// Errors do nothing, so the local sync data stays stored and the refresh
					// indicator is not stopped here.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("data", datas);
				return params;
			}
		};
		queue.add(request);
	}
}
