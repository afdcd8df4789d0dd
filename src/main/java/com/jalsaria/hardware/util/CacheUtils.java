/*
 * Keeps the app's local data: a cosmetic search history in an ACache, and the list of bound BLE
 * devices stored as one JSON array under BIND_BLE_LOCAL_DATA in SharePreferenceUtil. Each bind
 * operation reads the whole list through getAllBleBind, changes it in memory and writes the whole
 * list back, so each call sees the previous call's write. Devices are matched by integer id, such
 * as SKIN_ONE, SKIN_TWO or BLANCE. changeOldData moves data from older per-device keys, and from
 * ACache, into this list.
 */
package com.jalsaria.hardware.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.BindBleInfo;
import com.jalsaria.hardware.entity.BleEquipmentInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheUtils {
	
	/**
	 * Resolved once at class load, from the external storage directory at that moment.
	 */
	private static String CACHE_PATH = Environment.getExternalStorageDirectory()+File.separator+"mushu/cache/" ;
	
	/**
	 * When Utility.getAndroidOSVersion reports above 10, the cache lives in the shared external
	 * folder, which is created if absent. Otherwise it falls back to the context's own ACache, so
	 * the two branches see different data.
	 */
	public static ACache getLoacalCache(Context context){
		ACache mAcache ;
		int sdkVaesion = Utility.getAndroidOSVersion() ;
		if(sdkVaesion > 10 ){
			File cacheDir = new File(CACHE_PATH);
			if(!cacheDir.exists()){
				cacheDir.mkdirs() ;
			}
			mAcache = ACache.get(cacheDir);
		}else{
			LogUtil.i("devlog","sdk = " + sdkVaesion) ;
			mAcache = ACache.get(context) ;
		}
		return mAcache ;
	}
	
	
	
	
	
	public static List<String> getCosmeticSearchRecordData(ACache mAcache){
		String record = mAcache.getAsString(CacheContent.COSMETIC_SEARCH_RECORD) ;
		List<String> list = PaseJsonUtil.parseStringArray(record) ;
		return list ;
	}
	public static void saveCosmeticSearchRecord(ACache mAcache,List<String> searchRecordList){
		// An empty list writes nothing, so the previously stored history stays in place.
		if(searchRecordList.size() > 0){
			String json = PaseJsonUtil.parseArrayToJson(searchRecordList) ;
			mAcache.put(CacheContent.COSMETIC_SEARCH_RECORD, json) ;
		}
	}
	
	
	
	
	/** 
	 * @param context
	 * @return 获取所有本地保存的绑定数据
	 */
	public static List<BleEquipmentInfo> getAllBleBind(Context context){
		// An absent or empty value yields a new empty list, so mutators can add to the result
		// directly.
		String dataJson =   SharePreferenceUtil.getInstance(context).get(CacheContent.BIND_BLE_LOCAL_DATA) ;
		if(TextUtils.isEmpty(dataJson)){
			return new ArrayList<BleEquipmentInfo>() ;
		}else{
			List<BleEquipmentInfo>  list = JSON.parseArray(dataJson, BleEquipmentInfo.class) ;
			return list ;
		}
	}
	
	/** 
	 * @return 历史绑定数据是否为空
	 */
	public static boolean isBleEmpty(Context context){
		List<BleEquipmentInfo> list = getAllBleBind(context) ;
		if(list == null || list.size() == 0){
			return true ;
		}else{
			return false ;
		}
	}
	
	/**
	 * @param id
	 * @return 根据id获取本地绑定的设备
	 */
	public static BleEquipmentInfo getBleBind(Context context,int id){
		// Returns the first entry with the id, or null when none matches.
		List<BleEquipmentInfo> list = getAllBleBind(context) ;
		if(list != null){
			int size = list.size() ;
			for(int i = 0 ; i < size ; i++){
				if(list.get(i).getId() == id){
					return list.get(i) ;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	/**
	 * Returns an empty string instead of null for a missing device, which callers test with
	 * TextUtils.isEmpty to mean unbound.
	 */
	public static String getBleBindAddress(Context context,int id){
		BleEquipmentInfo bleEqu = getBleBind(context,id) ;
		if(bleEqu == null){
			return "" ;
		}
		return bleEqu.getAddress() ;
	} 
	
	public static boolean isSkinEmpty(Context context){
		String skinOneAddress = getBleBindAddress(context, CacheContent.SKIN_ONE) ;
		String skinTwoAddress = getBleBindAddress(context, CacheContent.SKIN_TWO) ;
		if(TextUtils.isEmpty(skinOneAddress) && TextUtils.isEmpty(skinTwoAddress)){
			return true ;
		}else{
			return false ;
		}
	}
	
	/** 
	 * @param id
	 * @param name 绑定的名字
	 * @param address 地址
	 * 保存到本地
	 */
	public static void saveBleLocal(Resources res,Context context,int id,String name,String address){
		// Appends without removing an entry that already has this id, so repeated saves leave
		// several entries and getBleBind returns the earliest. An empty name is replaced by the
		// localized default for BLANCE, SKIN_ONE or SKIN_TWO; other ids keep no name.
		List<BleEquipmentInfo> list = getAllBleBind(context) ;
		BleEquipmentInfo bindBle = new BleEquipmentInfo() ;
		if(TextUtils.isEmpty(name)){
			if(id == CacheContent.BLANCE){
				bindBle.setName(res.getString(R.string.blance)) ;
				bindBle.setId(CacheContent.BLANCE) ;
			}else if(id == CacheContent.SKIN_ONE){
				bindBle.setName(res.getString(R.string.skin_one)) ;
				bindBle.setId(CacheContent.SKIN_ONE) ;
			}else if(id == CacheContent.SKIN_TWO){
				bindBle.setName(res.getString(R.string.skin_two)) ;
				bindBle.setId(CacheContent.SKIN_TWO) ;
			}
		}else{
			bindBle.setName(name) ;
		}
		bindBle.setAddress(address) ;
		bindBle.setId(id) ;
		list.add(bindBle) ;
		SharePreferenceUtil.getInstance(context).put(CacheContent.BIND_BLE_LOCAL_DATA, JSON.toJSONString(list)) ;
	}
	
	/** 
	 * @param id
	 * @param name 绑定的名字
	 * @param address 地址
	 * @param isDefalut 是否默认
	 * 保存到本地
	 */
	public static void saveBleLocal(Resources res,Context context,int id,String name,String address,String isDefalut){
		List<BleEquipmentInfo> list = getAllBleBind(context) ;
		BleEquipmentInfo bindBle = new BleEquipmentInfo() ;
		if(TextUtils.isEmpty(name)){
			if(id == CacheContent.BLANCE){
				bindBle.setName(res.getString(R.string.blance)) ;
				bindBle.setId(CacheContent.BLANCE) ;
			}else if(id == CacheContent.SKIN_ONE){
				bindBle.setName(res.getString(R.string.skin_one)) ;
				bindBle.setIsDefault(bindBle.getIsDefault()) ;
				bindBle.setId(CacheContent.SKIN_ONE) ;
			}else if(id == CacheContent.SKIN_TWO){
				bindBle.setName(res.getString(R.string.skin_two)) ;
				bindBle.setIsDefault(bindBle.getIsDefault()) ;
				bindBle.setId(CacheContent.SKIN_TWO) ;
			}
		}else{
			bindBle.setName(name) ;
		}
		bindBle.setAddress(address) ;
		// The isDefalut argument is what gets stored. A value of "1" later makes isDelfautBle and
		// getDefalutSkin treat this entry as default.
		bindBle.setIsDefault(isDefalut) ;
		bindBle.setId(id) ;
		list.add(bindBle) ;
		SharePreferenceUtil.getInstance(context).put(CacheContent.BIND_BLE_LOCAL_DATA, JSON.toJSONString(list)) ;
	}
	
	/** 
	 * @param bleInfo 删除数据
	 * 
	 */
	public static void removeBleLocal(Context context,BleEquipmentInfo bleInfo){
		List<BleEquipmentInfo> list = getAllBleBind(context) ;
		// contains and remove compare with BleEquipmentInfo.equals, because the list is freshly
		// parsed and never holds the caller's object. The list is written back even when nothing
		// matched.
		if(bleInfo!=null && list.contains(bleInfo)){
			list.remove(bleInfo) ;
		}
		SharePreferenceUtil.getInstance(context).put(CacheContent.BIND_BLE_LOCAL_DATA, JSON.toJSONString(list)) ;
	}
	
	/** 
	 * @param id 删除数据
	 * 
	 */
	public static void removeBleLocal(Context context,int id){
		List<BleEquipmentInfo> list = getAllBleBind(context) ;
		int size = list.size() ;
		for(int i = 0 ; i < size ;i++){
			if(list.get(i).getId() == id){
				// Removes only the first match. The break is required because size was read before
				// removal, and the loop would otherwise index past the end of the shrunken list.
				list.remove(i) ;
				break ;
			}
		}
		SharePreferenceUtil.getInstance(context).put(CacheContent.BIND_BLE_LOCAL_DATA, JSON.toJSONString(list)) ;
	}
	
	/** 
	 * @param id与名字
	 * 
	 */
	public static void changeBleName(Context context,int id,String newName){
		List<BleEquipmentInfo> list = getAllBleBind(context) ;
		int size = list.size() ;
		for(int i = 0 ; i < size ;i++){
			if(list.get(i).getId() == id){
				list.get(i).setName(newName);
				break ;
			}
		}
		SharePreferenceUtil.getInstance(context).put(CacheContent.BIND_BLE_LOCAL_DATA, JSON.toJSONString(list)) ;
	}
	
	
	/** 
	 * @param id与默认设置
	 * 
	 */
	public static void changeBleDefalt(Context context,int id,String isDefailt){
		List<BleEquipmentInfo> list = getAllBleBind(context) ;
		if(list!=null){
			int size = list.size() ;
			for(int i = 0 ; i < size ;i++){
				if(list.get(i).getId() == id){
					// Only the matching entry changes. Other entries keep their flag, so several
					// entries can be marked "1" at once.
					list.get(i).setIsDefault(isDefailt);
					break ;
				}
			}
			SharePreferenceUtil.getInstance(context).put(CacheContent.BIND_BLE_LOCAL_DATA, JSON.toJSONString(list)) ;
		}
	}
	
	
	public static boolean isDelfautBle(Context context,int mType){
		BleEquipmentInfo bleEqu = getBleBind(context,mType) ;
		if(bleEqu == null){
			return false ;
		}
		// Only the exact string "1" counts as default; null, empty or any other value gives false.
		if(!TextUtils.isEmpty(bleEqu.getIsDefault()) && bleEqu.getIsDefault().equals("1")){
			return true ;
		}
		return false ;
	}
	
	/**
	 * @param context
	 * @return 获取设置默认的是皮肤一还是皮肤二
	 */
	public static int getDefalutSkin(Context context){
		List<BleEquipmentInfo> list = getAllBleBind(context) ;
		if(list != null){
			int size = list.size() ;
			for(int i = 0 ; i < size ; i++){
				// Returns the id of the first entry flagged "1", whatever device it is, or 0 when
				// none is. ActivityUtil shows the selection dialog for ids other than the two
				// skins.
				if( !TextUtils.isEmpty(list.get(i).getIsDefault()) && list.get(i).getIsDefault().equals("1")){
					return list.get(i).getId() ;
				}
			}
		}else{
			return 0;
		}
		return 0;
	} 
	
	
	
	
	
	/**
	 * Converts older storage into the unified list. Each legacy JSON key is parsed, appended via
	 * saveBleLocal, and deleted only after a successful parse, so rerunning adds nothing for keys
	 * already moved. The balance entry is always stored with default "0".
	 */
	public static void changeOldData(Context context){
		Resources res = context.getResources() ;
		String skinOneJson = SharePreferenceUtil.getInstance(context).get("bind_skin_info") ;
		String skinTwoJson = SharePreferenceUtil.getInstance(context).get("bind_skin_two_info") ;
		String blanceJson = SharePreferenceUtil.getInstance(context).get("bind_blance_info") ;
		if(!TextUtils.isEmpty(skinOneJson)){
			BindBleInfo skinOneInfo = JSON.parseObject(skinOneJson,BindBleInfo.class) ;
			if(skinOneInfo != null){
				saveBleLocal(res,context,CacheContent.SKIN_ONE,skinOneInfo.getName(),skinOneInfo.getAddress(),skinOneInfo.getIsDefault()) ;
				SharePreferenceUtil.getInstance(context).delete("bind_skin_info") ;
			}
		}
		if(!TextUtils.isEmpty(skinTwoJson)){
			BindBleInfo skinTwoInfo = JSON.parseObject(skinTwoJson,BindBleInfo.class) ;
			if(skinTwoInfo != null){
				saveBleLocal(res,context,CacheContent.SKIN_TWO,skinTwoInfo.getName(),skinTwoInfo.getAddress(),skinTwoInfo.getIsDefault()) ;
				SharePreferenceUtil.getInstance(context).delete("bind_skin_two_info") ;
			}
		}
		if(!TextUtils.isEmpty(blanceJson)){
			BindBleInfo blanceInfo = JSON.parseObject(blanceJson,BindBleInfo.class) ;
			if(blanceInfo != null){
				saveBleLocal(res,context,CacheContent.BLANCE,blanceInfo.getName(),blanceInfo.getAddress(),"0") ;
				SharePreferenceUtil.getInstance(context).delete("bind_blance_info") ;
			}
		}
		/***将扫描设备从acache存到SharePreferences***/
		String json = ACache.get(context).getAsString(CacheContent.BIND_BLE_LOCAL_DATA) ;
		// When ACache holds a list, the put replaces the whole stored value, including entries
		// appended above. The ACache copy is then removed, so this step runs only once.
		if(!TextUtils.isEmpty(json)){
			SharePreferenceUtil.getInstance(context).put(CacheContent.BIND_BLE_LOCAL_DATA, json) ;
			ACache.get(context).remove(CacheContent.BIND_BLE_LOCAL_DATA) ;
		}
	}
	
}
