/*
 * Persists and reads the app's local SQLite cache through LitePal's DataSupport: cosmetics owned
 * by a user, the user profile, remind settings and main-page totals. Most write methods follow one
 * pattern. They query by a key column (uid or member_id), then call updateAll with a ContentValues
 * if a row exists, or else save() the entity as a new row. Profile reads hinge on the sso value in
 * UIApplication.mSharePreference. Empty member ids fall back to the shared key default_user, so
 * writes and later reads meet on the same rows. The two static helpers at the end turn a cosmetic
 * into the JSON shape used for upload.
 */
package com.jalsaria.hardware.dao;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.LocalCosmeticsInfo;
import com.jalsaria.hardware.entity.MainInfo;
import com.jalsaria.hardware.entity.RemindSetInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.common.NetworkChecker;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class DatabaseCacheDao {
	
	/**
	 * Created eagerly when the class loads, so getInstance normally returns it straight away; the
	 * locked double check only runs if the field were ever null.
	 */
	private static DatabaseCacheDao mInstance = new DatabaseCacheDao();
	
	private static final String TAG = "DatabaseCacheDao";
	
	public static DatabaseCacheDao getInstance() {
		if (mInstance == null) {
			synchronized (DatabaseCacheDao.class) {
				if (mInstance == null) {
					mInstance = new DatabaseCacheDao();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * save the user's cosmetics
	 * @param cosmetic
	 */
	public void doCacheAddCosmetics(LocalCosmeticsInfo cosmetic) {
		if (cosmetic != null) {
			if (cosmetic.save()) {
				LogUtil.w(TAG, "--- 数据添加成功 ---");
			} else {
				LogUtil.w(TAG, "--- 数据添加失败 ---");
			}
		}
	}
	
	/**
	 * get the relevant information
	 * @return
	 */
	public List<LocalCosmeticsInfo> getLocalCosmetics(String member_id) {
		// An empty or null id returns null rather than an empty list, so callers must check for
		// null.
		if (TextUtils.isEmpty(member_id)) {
			return null;
		}
		// Returns every row for the user whatever its product_status; getLocalCosmeticsForManager
		// runs the same query but filters.
		List<LocalCosmeticsInfo> locals = DataSupport.where("uid = ?", member_id).find(LocalCosmeticsInfo.class);
		return locals;
	}
	
	/**
	 * Keeps only rows whose product_status is 1; e.g. statuses [1, 2, 1] yield the first and third
	 * rows. A null or empty query result is returned unchanged.
	 */
	public List<LocalCosmeticsInfo> getLocalCosmeticsForManager(String member_id) {
		if (TextUtils.isEmpty(member_id)) {
			return null;
		}
		List<LocalCosmeticsInfo> locals = DataSupport.where("uid = ?", member_id).find(LocalCosmeticsInfo.class);
		if (locals != null && !locals.isEmpty()) {
			int length = locals.size();
			List<LocalCosmeticsInfo> _locals = new ArrayList<LocalCosmeticsInfo>();
			for (int i=0;i<length;i++) {
				if (locals.get(i).getProduct_status() == 1) {
					_locals.add(locals.get(i));
				}
			}
			// The unfiltered list is emptied before the filtered copy is returned, so the caller
			// only ever holds the new list.
			locals.clear();
			return _locals;
		}
		return locals;
	}
	
	/**
	 * With no dates, every row for the user is returned. With dates, dates[0] and dates[1] are the
	 * inclusive lower and upper bounds on buy_time, so at least two must be passed and any extra
	 * entries are ignored. The bounds must use the same format as the stored buy_time values.
	 */
	public List<LocalCosmeticsInfo> getLocalCosmeticsForAnalyze(String member_id, String... dates) {
		if (TextUtils.isEmpty(member_id)) {
			return null;
		}
		String requestKey = "";
		if (dates == null || dates.length == 0) {
			requestKey = "uid = ?";
		} else {
			requestKey = "uid = ? and buy_time >= ? and buy_time <= ?";
		}
		List<LocalCosmeticsInfo> locals;
		if (dates == null || dates.length == 0) {
			locals = DataSupport.where(requestKey, member_id).find(LocalCosmeticsInfo.class);
		} else {
			locals = DataSupport.where(requestKey, member_id, dates[0], dates[1]).find(LocalCosmeticsInfo.class);
		}
		return locals;
	}
	
	/**
	 * Copies 24 named columns from the getters into the row matched by the cosmetic's own uid and
	 * cosmetic_id. If no row matches, updateAll changes nothing and no new row is saved.
	 */
	public void updateLocalCosmetics(LocalCosmeticsInfo cosmetic) {
		if (cosmetic != null) {
			ContentValues values = new ContentValues();
			values.put("cosmetic_id", cosmetic.getCosmetic_id());
			values.put("uid", cosmetic.getUid());
			values.put("top_cat_id", cosmetic.getTop_cat_id());
			values.put("top_cat_name", cosmetic.getTop_cat_name());
			values.put("cat_id", cosmetic.getCat_id());
			values.put("cat_name", cosmetic.getCat_name());
			values.put("brand_id", cosmetic.getBrand_id());
			values.put("brand_name", cosmetic.getBrand_name());
			values.put("product_id", cosmetic.getProduct_id());
			values.put("product_name", cosmetic.getProduct_name());
			values.put("product_price", cosmetic.getProduct_price());
			values.put("product_num", cosmetic.getProduct_num());
			values.put("is_open", cosmetic.getIs_open());
			values.put("expire_time", cosmetic.getExpire_time());
			values.put("buy_time", cosmetic.getBuy_time());
			values.put("color", cosmetic.getColor());
			values.put("bar_code", cosmetic.getBar_code());
			values.put("used_time", cosmetic.getUsed_time());
			values.put("delete_time", cosmetic.getDelete_time());
			values.put("open_time", cosmetic.getOpen_time());
			values.put("product_status", cosmetic.getProduct_status());
			values.put("add_time", cosmetic.getAdd_time());
			values.put("is_sync", cosmetic.getIs_sync());
			values.put("client_id", cosmetic.getClient_id());
			DataSupport.updateAll(LocalCosmeticsInfo.class, values, "uid = ? and cosmetic_id = ?", cosmetic.getUid(), cosmetic.getCosmetic_id());
		}
	}
	
	/**
	 * Same update, but the column set is built by reflection and the row is matched by the given
	 * memberId instead of the cosmetic's uid field.
	 */
	public void updateLocalCosmetics(String memberId, LocalCosmeticsInfo cosmetic) {
		if (cosmetic != null) {
			ContentValues values = new ContentValues();
			// getDeclaredFields returns only fields declared on the runtime class itself, so
			// fields inherited from DataSupport are not copied; each field name is used as the
			// column name.
			Field[] fields = cosmetic.getClass().getDeclaredFields();
			int length = fields.length;
			for (int i=0;i<length;i++) {
				fields[i].setAccessible(true);
				try {
					String key = fields[i].getName();
					// Every value is stored as text; a null field becomes the string null, which
					// parseLocalCosmeticsInfo treats like an empty cosmetic_id.
					String value = String.valueOf(fields[i].get(cosmetic));
					values.put(key, value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			DataSupport.updateAll(LocalCosmeticsInfo.class, values, "uid = ? and cosmetic_id = ?", memberId, cosmetic.getCosmetic_id());
		}
	}
	
	/**
	 * Matches the row by cosmetic_id equal to _clientId rather than the object's own cosmetic_id.
	 * This lets a row saved under a client-side id be rewritten, including its cosmetic_id column,
	 * with the values the object now holds.
	 */
	public void updateLocalCosmetics(String memberId, String _clientId, LocalCosmeticsInfo cosmetic) {
		if (cosmetic != null) {
			ContentValues values = new ContentValues();
			Field[] fields = cosmetic.getClass().getDeclaredFields();
			int length = fields.length;
			for (int i=0;i<length;i++) {
				fields[i].setAccessible(true);
				try {
					String key = fields[i].getName();
					String value = String.valueOf(fields[i].get(cosmetic));
					values.put(key, value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			LogUtil.e("DatabaseCacheDao", "uid === " + memberId);
			LogUtil.e("DatabaseCacheDao", "cosmetic_id === " + _clientId);
			// updateAll returns the number of rows changed, which is logged here; 0 means no row
			// had that uid and id.
			int id = DataSupport.updateAll(LocalCosmeticsInfo.class, values, "uid = ? and cosmetic_id = ?", memberId, _clientId);
			LogUtil.e("DatabaseCacheDao", "=== ID === " + id);
		}
	}
	
	/**
	 * determine whether Get data from local database
	 * @param context
	 * @return
	 */
	public static boolean isGetFromCache(Context context) {
		// True when the device is offline or no sso value is stored, meaning data should be read
		// locally; a stored empty string counts as absent too.
		return !NetworkChecker.isNetworkAvailable(context) || (UIApplication.mSharePreference.get("sso") == null) 
				|| TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"));
	}
	
	/**
	 * determine whether to login
	 * @return
	 */
	public static boolean isLogin() {
		// Logged in means a non-null, non-empty sso value; this is the exact negation of the sso
		// part of isGetFromCache.
		return (UIApplication.mSharePreference.get("sso") != null) && (!UIApplication.mSharePreference.get("sso").equals(""));
	}
	
	/**
	 * cache user information to the local database
	 * @param userInfo
	 */
	public void doCacheUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			// Upsert keyed on uid: an existing row is overwritten field by field with text values,
			// otherwise the object is saved as a new row.
			List<UserInfo> userinfos = DataSupport.where("uid = ?", userInfo.getUid()).find(UserInfo.class);
			if (userinfos != null && !userinfos.isEmpty()) {
				ContentValues values = new ContentValues();
				Field[] fieds = userInfo.getClass().getDeclaredFields();
				for (Field field:fieds) {
					field.setAccessible(true);
					try {
						String key = field.getName();
						String value = String.valueOf(field.get(userInfo));
						// The id field is skipped so the stored row keeps its own primary key
						// instead of taking the in-memory object's value.
						if (!TextUtils.isEmpty(key) && !key.equals("id")) {
							values.put(key, value);
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					
				}
				DataSupport.updateAll(UserInfo.class, values, "uid = ?",userInfo.getUid());
				LogUtil.w(TAG, "---更新用户资料---");
			} else {
				if (userInfo.save()) {
					LogUtil.w(TAG, "---添加新用户成功---");
				} else {
					LogUtil.w(TAG, "---添加新用户失败---");
				}
			}
		}
	}
	
	/**
	 * get user information from the local database
	 * @return
	 */
	public UserInfo getCacheUserInfo() {
		UserInfo userInfo = null;
		// The profile is found through the current sso value, so this only finds a row previously
		// stored with that same sso.
		String ssoTag = UIApplication.mSharePreference.get("sso");
		// the session token itself is not written to the log
		LogUtil.e(TAG, "=== your sso is === " + (TextUtils.isEmpty(ssoTag) ? "empty" : "set"));
		// When VolleyRequestParams.isResultUnableData rejects the token, no query runs and null is
		// returned; if several rows match, the first one wins.
		if (!VolleyRequestParams.isResultUnableData(ssoTag)) {
			List<UserInfo> userinfos = DataSupport.where("sso = ?", ssoTag).find(UserInfo.class);
			if (userinfos != null && !userinfos.isEmpty()) {
				LogUtil.e(TAG, "成功读取用户信息");
				userInfo = userinfos.get(0);
			} else {
				LogUtil.e(TAG, "读取用户信息失败");
			}
		}
		return userInfo;
	}	
	
	/**
	 * Same lookup keyed by uid instead of the session token; returns null when the uid is rejected
	 * or no row matches.
	 */
	public UserInfo getCacheUserInfoByUid(String uid) {
		UserInfo userInfo = null;
		if (!VolleyRequestParams.isResultUnableData(uid)) {
			List<UserInfo> userinfos = DataSupport.where("uid = ?", uid).find(UserInfo.class);
			if (userinfos != null && !userinfos.isEmpty()) {
				LogUtil.e(TAG, "成功读取用户信息");
				userInfo = userinfos.get(0);
			} else {
				LogUtil.e(TAG, "读取用户信息失败");
			}
		}
		return userInfo;
	}	
	
	/**
	 * Save the user's remind settings
	 * @param mSetInfo
	 */
	public void doCacheRemindSet(RemindSetInfo mSetInfo) {
		if (mSetInfo != null) {
			// Writing default_user back mutates the caller's object, so save() also stores that
			// key and getCacheRemindSet with an empty id finds it.
			if (TextUtils.isEmpty(mSetInfo.getMember_id())) {
				mSetInfo.setMember_id("default_user");
			}
			List<RemindSetInfo> infos = DataSupport.where("member_id = ?", mSetInfo.getMember_id()).find(RemindSetInfo.class);
			ContentValues values = new ContentValues();
			if (infos != null && !infos.isEmpty()) {
				// Only these four columns are updated on an existing row; other fields of the
				// argument are written only on the save path.
				values.put("remind_system", mSetInfo.getRemind_system());
				values.put("remind_message", mSetInfo.getRemind_message());
				values.put("tel_phone", mSetInfo.getTel_phone());
				values.put("member_id", mSetInfo.getMember_id());
				DataSupport.updateAll(RemindSetInfo.class, values, "member_id = ?", mSetInfo.getMember_id());
				LogUtil.w(TAG, "--- 更新一条数据成功 ---");
			} else {
				if (mSetInfo.save()) {
					LogUtil.w(TAG, "--- 用户设置添加成功 ---");
				} else {
					LogUtil.w(TAG, "--- 用户设置添加失败 ---");
				}
			}	
		}
	}
	
	/**
	 * get the remind settings
	 * @param memeber_id
	 * @return
	 */
	public RemindSetInfo getCacheRemindSet(String memeber_id) {
		RemindSetInfo mSetInfo = null;
		String _member_id = memeber_id;
		if (TextUtils.isEmpty(_member_id)) {
			_member_id = "default_user";
		}
		// Mirrors the default_user fallback in doCacheRemindSet, so reads and writes with an empty
		// id hit the same row; returns null when nothing is stored.
		List<RemindSetInfo> infos = DataSupport.where("member_id = ?", _member_id).find(RemindSetInfo.class);
		if (infos != null && !infos.isEmpty()) {
			mSetInfo = infos.get(0);
		}
		if (mSetInfo != null) {
			LogUtil.w(TAG, "--- 读取设置数据来自cache --- " + mSetInfo.toString());
		}
		return mSetInfo;
	}
	
	/**
	 * cache ,the main page information
	 * @param mainInfo
	 */
	public void doCacheMainInfo(MainInfo mainInfo) {
		if (mainInfo == null) {
			LogUtil.e(TAG, "--- 你保存的对象为空 ---");
		} else {
			// Same default_user fallback and member_id upsert as doCacheRemindSet, updating only
			// the four totals on an existing row.
			if (TextUtils.isEmpty(mainInfo.getMember_id())) {
				mainInfo.setMember_id("default_user");
			}
			List<MainInfo> infos = DataSupport.where("member_id = ?", mainInfo.getMember_id()).find(MainInfo.class);
			if (infos != null && !infos.isEmpty()) {
				ContentValues values = new ContentValues();
				values.put("total_num", mainInfo.getTotal_num());
				values.put("total_money", mainInfo.getTotal_money());
				values.put("money_rank_pct", mainInfo.getMoney_rank_pct());
				values.put("expiring_num", mainInfo.getExpiring_num());
				values.put("member_id", mainInfo.getMember_id());
				DataSupport.updateAll(MainInfo.class, values, "member_id = ?", mainInfo.getMember_id());
				LogUtil.w(TAG, "--- 更新首页数据成功 ---");
			} else {
				if (mainInfo.save()) {
					LogUtil.w(TAG, "--- 首页数据缓存成功 ---");
				} else {
					LogUtil.w(TAG, "--- 首页数据缓存失败 ---");
				}
			}
		}
	}
	
	/**
	 * get the main information under the cache
	 * @param memeber_id
	 * @return
	 */
	public MainInfo getCacheMainInfo(String memeber_id) {
		MainInfo mMainInfo = null;
		String _member_id = memeber_id;
		if (TextUtils.isEmpty(_member_id)) {
			_member_id = "default_user";
		}
		// Returns the first matching row or null; an empty id reads the default_user row.
		List<MainInfo> infos = DataSupport.where("member_id = ?", _member_id).find(MainInfo.class);
		if (infos != null && !infos.isEmpty()) {
			mMainInfo = infos.get(0);
		}
		if (mMainInfo != null) {
			LogUtil.w(TAG, "--- 读取首页数据来自cache --- " + mMainInfo.toString());
		}
		return mMainInfo;
	}
	/**
	 * translate LocalCosmeticsInfo to JsonObject
	 * @param cosmetic
	 * @return
	 */
	public static JSONObject parseLocalCosmeticsInfo(LocalCosmeticsInfo cosmetic) {
		// cosmetic must be non-null, since its getters are called unguarded.
		JSONObject object = new JSONObject();
		try {
			String comid = "0";
			// An empty, literal null or default_cosmetic_id-prefixed cosmetic_id is sent as 0;
			// e.g. default_cosmetic_id7 sends 0 while 42 is sent as is.
			if (TextUtils.isEmpty(cosmetic.getCosmetic_id()) || cosmetic.getCosmetic_id().equals("null")) {
				comid = "0";
			} else if(cosmetic.getCosmetic_id().startsWith("default_cosmetic_id")){
				comid = "0";
			} else {
				comid = cosmetic.getCosmetic_id();
			}
 			object.put("cosmetic_id", comid);
 			object.put("uid", cosmetic.getUid());
 			// Text fields rejected by VolleyRequestParams.isResultUnableData are sent as empty
 			// strings; numeric fields such as price, count, is_open and status are sent unchanged.
 			object.put("top_cat_id", VolleyRequestParams.isResultUnableData(cosmetic.getTop_cat_id())?"":cosmetic.getTop_cat_id());
 			object.put("top_cat_name", VolleyRequestParams.isResultUnableData(cosmetic.getTop_cat_name()) ? "" : cosmetic.getTop_cat_name());
 			object.put("cat_id", VolleyRequestParams.isResultUnableData(cosmetic.getCat_id()) ? "" : cosmetic.getCat_id());
 			object.put("cat_name", VolleyRequestParams.isResultUnableData(cosmetic.getCat_name()) ? "" : cosmetic.getCat_name());
 			object.put("brand_id", VolleyRequestParams.isResultUnableData(cosmetic.getBrand_id())?"":cosmetic.getBrand_id());
 			object.put("brand_name", VolleyRequestParams.isResultUnableData(cosmetic.getBrand_name()) ? "" : cosmetic.getBrand_name());
 			object.put("product_id", VolleyRequestParams.isResultUnableData(cosmetic.getProduct_id()) ? "" : cosmetic.getProduct_id());
 			object.put("product_name", VolleyRequestParams.isResultUnableData(cosmetic.getProduct_name()) ? "" : cosmetic.getProduct_name());
 			object.put("product_price", cosmetic.getProduct_price());
 			object.put("product_num", cosmetic.getProduct_num());
 			object.put("is_open", cosmetic.getIs_open());
 			object.put("expire_time", VolleyRequestParams.isResultUnableData(cosmetic.getExpire_time()) ? "" : cosmetic.getExpire_time());
 			object.put("buy_time", VolleyRequestParams.isResultUnableData(cosmetic.getBuy_time()) ? "" : cosmetic.getBuy_time());
 			object.put("color", VolleyRequestParams.isResultUnableData(cosmetic.getColor())?"": cosmetic.getColor());
 			object.put("bar_code", VolleyRequestParams.isResultUnableData(cosmetic.getBar_code()) ? "" : cosmetic.getBar_code());
 			object.put("used_time", VolleyRequestParams.isResultUnableData(cosmetic.getUsed_time()) ? "" : cosmetic.getUsed_time());
 			object.put("delete_time", VolleyRequestParams.isResultUnableData(cosmetic.getDelete_time()) ? "" : cosmetic.getDelete_time());
 			object.put("open_time", VolleyRequestParams.isResultUnableData(cosmetic.getOpen_time()) ? "" : cosmetic.getOpen_time());
 			object.put("product_status", cosmetic.getProduct_status());
 			object.put("add_time", VolleyRequestParams.isResultUnableData(cosmetic.getAdd_time()) ? "" : cosmetic.getAdd_time());
 			// is_sync is always sent as 1, whatever the stored flag.
 			object.put("is_sync", 1);
 			// client_id is kept when it is non-empty and either starts with default_cosmetic_id or
 			// differs from cosmetic_id; otherwise cosmetic_id plus a is sent. E.g. client c9 with
 			// id 42 gives c9, client 42 with id 42 gives 42a, and an empty client with id 42 gives
 			// 42a.
 			object.put("client_id", !TextUtils.isEmpty(cosmetic.getClient_id()) && (cosmetic.getClient_id().startsWith("default_cosmetic_id") || !cosmetic.getClient_id().equals(cosmetic.getCosmetic_id())) ? cosmetic.getClient_id() : cosmetic.getCosmetic_id()+"a");
 			object.put("is_scan", cosmetic.getIsFromScan());
		} catch (JSONException e) {
			// A JSONException leaves the object holding only the keys put before the failure, and
			// that partial object is still returned.
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * Wraps the single converted cosmetic in a one-element JSON array text such as [{...}];
	 * parseLocalCosmeticsInfo always returns an object, so the array is never empty.
	 */
	public static String getJsonByLocalCosmeticInfo(LocalCosmeticsInfo cosmetic) {
		JSONArray array = new JSONArray();
		JSONObject object = parseLocalCosmeticsInfo(cosmetic);
		if (object != null) {
			array.put(object);
		}
		return array.toString();
	}
	
}
