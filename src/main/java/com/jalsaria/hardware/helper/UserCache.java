/*
 * Keeps user records in a local database through LitePal's DataSupport and judges login by an
 * "sso" preference. saveUser inserts a user whose uid is not stored yet. Otherwise it copies the
 * object's declared fields into a ContentValues update keyed by uid. getUser reads back the first
 * stored record whose sso column matches the current preference.
 */
package com.jalsaria.hardware.helper;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.util.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 数据库缓存操作类
 */
public class UserCache {

    /**
     * The instance is created when the class loads, so the null checks in getInstance find it
     * already set.
     */
    private static UserCache instance = new UserCache();

    /**
     * Get UserCache Object
     * 
     * @return
     */
    public static UserCache getInstance() {
	if (instance == null) {
	    synchronized (UserCache.class) {
		if (instance == null) {
		    instance = new UserCache();
		}
	    }
	}
	return instance;
    }

    
    public static boolean isLogin() {
        // Login depends only on a non-empty sso preference. The database is not consulted.
        String sso = UIApplication.preferences.get("sso");
        if (TextUtils.isEmpty(sso)) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * 保存用户资料
     * 
     * @param userInfo
     */
    public void saveUser(UserInfo userInfo) {
	if (userInfo == null)
	    return;
	// The uid lookup decides between inserting a new row and updating the existing ones.
	List<UserInfo> users = DataSupport.where("uid = ?", userInfo.getUid()).find(UserInfo.class);
	if (users == null || users.isEmpty()) {
	    if (userInfo != null && userInfo.save()) {
		LogUtils.info("DatabaseCacheDao", "---添加新用户成功---");
	    } else {
		LogUtils.info("DatabaseCacheDao", "---添加新用户失败---");
	    }
	} else {
	    ContentValues values = new ContentValues();
	    // getDeclaredFields returns only the fields declared on UserInfo itself, not inherited
	    // ones. Each value goes through String.valueOf, so a null field is written as the text
	    // "null". A field that cannot be read is skipped after its stack trace is printed.
	    for (Field field : userInfo.getClass().getDeclaredFields()) {
		field.setAccessible(true);
		try {
		    String key = field.getName();
		    String value = String.valueOf(field.get(userInfo));
		    // "id" is left out so the update never overwrites the row's primary key.
		    if (!TextUtils.isEmpty(key) && !key.equals("id")) {
			values.put(key, value);
		    }
		} catch (IllegalAccessException e) {
		    e.printStackTrace();
		}
	    }
	    try {
		// The update targets every row with this uid. If it throws, the failure is logged and the
		// method returns early.
		DataSupport.updateAll(UserInfo.class, values, "uid = ?", userInfo.getUid());
	    } catch (Exception e) {
		e.printStackTrace();
		LogUtils.info("DatabaseCacheDao", "---更新用户资料失败---");
		return;
		
	    }

	    LogUtils.info("DatabaseCacheDao", "---更新用户资料---");
	}

    }

    /**
     * 获取缓存中的用户资料
     * 
     * @return
     */
    public UserInfo getUser() {
	UserInfo info = null;
	String sso = UIApplication.preferences.get("sso");
	LogUtils.debug("DatabaseCacheDao", "=== your sso is === " + (TextUtils.isEmpty(sso) ? "empty" : "present"));
	// When RequestParams.isEmptyValue flags the sso, null is returned without a query. If several
	// rows match, the first one is used.
	if (!RequestParams.isEmptyValue(sso)) {
	    List<UserInfo> users = DataSupport.where("sso = ?", sso).find(UserInfo.class);
	    if (users != null && !users.isEmpty()) {
		LogUtils.debug("DatabaseCacheDao", "成功读取用户信息");
		info = users.get(0);
	    } else {
		LogUtils.debug("DatabaseCacheDao", "读取用户信息失败");
	    }
	}
	return info;
    }

}
