/*
 * Keeps the list of bound BLE devices as one fastjson array under PreferenceKeys.bindBleLocalData
 * and answers lookups on it by numeric id, address and default flag. Every read goes through
 * getDevices, which parses the stored string again, and every change reads the list, edits it and
 * writes the whole array back, so no in-memory copy needs syncing. It also stores the cosmetic
 * search history in a DiskCache, a steamed-face first-run flag and one saved ModelInfo for an
 * interrupted steam session. The ids are the same ones ActivityLauncher switches on.
 */
package com.jalsaria.hardware.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.entity.BleEquipmentInfo;
import com.jalsaria.hardware.entity.steamedface.ModelInfo;
import com.jalsaria.hardware.ble.bind.BindInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceStore {
    /**
     * Matched by isKnownDeviceName with equals, so comparison is exact and case-sensitive.
     */
    public static String[] deviceNames = new String[] { "JiFuGuanJia", "SKINII", "YouXing", "MuShu Scale",
            "MuShu Spray", "Skin-Mini", "MushuSteam","icomon" };

    /**
     * Computed once when the class loads; getStorage creates the directory when it is missing.
     */
    private static String cacheDir = Environment.getExternalStorageDirectory() + File.separator + "mushu/cache/";

    /**
     * Above API level 10 (GINGERBREAD_MR1) the cache is opened on the external directory, with its
     * folders created when absent; at level 10 or below it is opened from the Context.
     */
    public static DiskCache getStorage(Context context) {
        int version = CommonUtils.getSdkVersion();
        DiskCache storage = null;
        if (version > Build.VERSION_CODES.GINGERBREAD_MR1) {
            File file = new File(cacheDir);
            if (!file.exists()){
                file.mkdirs();
            }
            storage = DiskCache.open(file);
        } else {
        	LogUtils.log("linwb4", "sdk = " + version);
            storage = DiskCache.open(context);
        }		
		return storage;
	}
    /**
     * Reads the search-history JSON from the cache and parses it into a string list.
     */
    public static List<String> loadList(DiskCache storage) {
    	String listJson=storage.get(PreferenceKeys.cosmeticSearchRecord);
		List<String>  list = CosmeticJsonParser.parseStringList(listJson);
        return list;
    }
    public static void saveList(DiskCache storage,List<String> list) {
    	// An empty list is not written, so saving an empty list leaves the last stored history as
    	// it was; a null list throws.
    	if (list.size() > 0) {
    		String listJson=CosmeticJsonParser.toJsonString(list);
    		storage.put(PreferenceKeys.cosmeticSearchRecord, listJson);
		}
    }

    /**
     * A missing or empty preference gives a new empty list; otherwise the array is parsed afresh
     * on every call. removeDevice, hasDevice and hasAddress use the result without a null check.
     */
    public static List<BleEquipmentInfo> getDevices(Context context) {
    	List<BleEquipmentInfo> list = null;
    	
        String JsonArray = PrefsHelper.getInstance(context).getString(PreferenceKeys.bindBleLocalData);
        if (TextUtils.isEmpty(JsonArray)) {
        	list = new ArrayList<BleEquipmentInfo>();
		}else {
			
			list = com.alibaba.fastjson.JSON.parseArray(JsonArray,
	                BleEquipmentInfo.class);
		}

        return list;
    }

    public static int getDeviceCount(Context context) {
    	List<BleEquipmentInfo> devices = getDevices(context);
        return devices == null ? 0 : devices.size();
    }

    /**
     * Linear scan returning the first entry with the id, or null; a later entry with the same id
     * is never returned.
     */
    public static BleEquipmentInfo getDeviceById(Context context, int id) {
    	BleEquipmentInfo info = null;
        List<BleEquipmentInfo> devices = getDevices(context);
		if (devices != null) {
			int size = devices.size();
			for (int i = 0; i < size; i++) {
				if (devices.get(i).getId() == id) {
					info = devices.get(i);
					break;
                }
            }
		}

        return info;
    }

    /**
     * A missing device becomes "", so callers can test with TextUtils.isEmpty; a found device with
     * a null address passes through as null, which isEmpty also treats as empty.
     */
    public static String getAddressById(Context context, int id) {
    	BleEquipmentInfo device = getDeviceById(context, id);
        return (device == null) ? "" : device.getAddress();
    }

    /**
     * True only when none of ids 2, 1 and 5 has a non-empty address; only that case is logged.
     */
    public static boolean isSkinEmpty(Context context) {
        boolean empty = true;
        String skinOneAddress = getAddressById(context, 2);
        String skinTwoAddress = getAddressById(context, 1);
        String skinMiniAddress =  getAddressById(context, 5);
        if (TextUtils.isEmpty(skinOneAddress) && TextUtils.isEmpty(skinTwoAddress) && TextUtils.isEmpty(skinMiniAddress)) {
            Log.e("linwb", "isSkinEmpty ==== skinMiniAddress = "+skinMiniAddress);
        } else {
            empty = false;
        }
        return empty;
    }

    /**
     * Counts entries whose id is 2, 1 or 5 whatever their address, so two stored entries with the
     * same id count twice.
     */
    public static int countOtherDevices(Context context) {
    	List<BleEquipmentInfo> devices = getDevices(context);
        int count = 0;
		if (devices != null) {
			int size = devices.size();
			for (int i = 0; i < size; i++) {
				count += (devices.get(i).getId() == 2
						|| devices.get(i).getId() == 1
						|| devices.get(i).getId() == 5) ? 1 : 0;
            }
		}
        return count;
    }

    /**
     * With no name given, the name comes from a string resource chosen by the id; an id outside 1,
     * 2, 3, 5, 6 and 7 leaves the name unset. The entry is appended even when that id is already
     * stored, and then the whole list is saved.
     */
    public static void addDevice(Resources res, Context context, int id, String name, String address) {
    	List<BleEquipmentInfo> list = getDevices(context);
    	BleEquipmentInfo info = new BleEquipmentInfo();
    	
		if (TextUtils.isEmpty(name)) {
			if (id == 3) {
				info.setName(res.getString(R.string.blance));
				info.setId(3);
			} else if (id == 2) {
				info.setName(res.getString(R.string.skin_one));
				info.setId(2);
			} else if (id == 1) {
				info.setName(res.getString(R.string.skin_two));
				info.setId(1);
			}else if(id == 5){
				info.setName(res.getString(R.string.mushu_skin_mini));
				info.setId(5);
			}else if(id == 6){
				info.setName(res.getString(R.string.mushu_steamface));
				info.setId(6);
			}else if (id==7) {
                info.setName(res.getString(R.string.blance_three));
                info.setId(7);
            }
		} else {
			info.setName(name);
		}
		info.setAddress(address);
		// Runs on every path, so an entry that comes with a name also gets the id passed in.
		info.setId(id);
        list.add(info);

		PrefsHelper.getInstance(context).saveString(PreferenceKeys.bindBleLocalData, com.alibaba.fastjson.JSON.toJSONString(list));

    }

    /**
     * Removes only the first entry with the id, breaking right after so the loop never reads past
     * the shortened list; the list is saved even when nothing matched.
     */
    public static void removeDevice(Context context, int id) {
    	List<BleEquipmentInfo> list = getDevices(context);
		int size = list.size();
        for (int i = 0; i < size; i++) {
			if (list.get(i).getId() == id) {
                list.remove(i);
                break;
            }
        }
		PrefsHelper.getInstance(context).saveString(PreferenceKeys.bindBleLocalData, com.alibaba.fastjson.JSON.toJSONString(list));
    }
    
    /**
     * Sets the flag on the first entry with the id only and leaves other entries' flags as they
     * are, so several entries can carry "1"; getDefaultDeviceId then picks the first of them.
     */
    public static void setDefaultDevice(Context context, int id, String defaultFlag) {
		List<BleEquipmentInfo> list = getDevices(context);
		if (list != null) {
			int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).getId() == id) {
                    list.get(i).setIsDefault(defaultFlag);
                    break;
                }
            }
			PrefsHelper.getInstance(context).saveString(PreferenceKeys.bindBleLocalData, com.alibaba.fastjson.JSON.toJSONString(list));
        } 
    }
    
    /**
     * Returns the id of the first entry whose isDefault equals "1", or 0 when none does.
     */
    public static int getDefaultDeviceId(Context context) {
		List<BleEquipmentInfo> list = getDevices(context);
		if (list != null) {

			int id = 0;
			int size = list.size();
            for (int i = 0; i < size; i++) {
				if (!TextUtils.isEmpty(list.get(i).getIsDefault())) {
                    if (list.get(i).getIsDefault().equals("1")) {
                        id = list.get(i).getId();
                        break;
					}
                }
            }
            return id;
        }
        return 0;
    }
    
    /**
     * True when any stored entry has this id.
     */
    public static boolean hasDevice(Context context, int id) {
        boolean result = false;
		List<BleEquipmentInfo> list = getDevices(context);
		int size = list.size();
        for (int i = 0; i < size; i++) {
            if (id == list.get(i).getId()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Builds one BindInfo per name in R.array.device_name_array, pairing position i with ids[i],
     * progresses[i] and offset[i], so the array must hold at most seven names.
     */
    public static List<BindInfo> buildBindList(Context context) {
        Resources res = context.getResources();
        List<BindInfo> list = new ArrayList<BindInfo>();
        String[] modes = res.getStringArray(R.array.device_name_array);
        int[] ids = new int[] { 1, 2, 3, 4, 5,
                6,7 };
        // Holds icon drawables, which are passed to setMode; offset holds the background
        // drawables.
        int[] progresses = new int[] { R.drawable.icon_main_skin, R.drawable.icon_device_skin_one,
                R.drawable.icon_main_blance, R.drawable.icon_spray, R.drawable.icon_skin_mini,R.drawable.icon_steam_face,R.drawable.icon_steam_face };
        int[] offset = new int[] { R.drawable.bg_main_skin_two, R.drawable.bg_main_skin_one,
                R.drawable.bg_main_blance, R.drawable.bg_main_spray, R.drawable.bg_main_skin_mini, R.drawable.bg_main_steamface, R.drawable.bg_main_steamface};

        BindInfo bindInfo = null;

        // bound devices are moved to the front, in order
        int index = 0;
        for (int i = 0, mode = modes.length; i < mode; i++) {
            bindInfo = new BindInfo();
            bindInfo.setSkinType(ids[i]);
            bindInfo.setState(ids[i]);

            bindInfo.setDeviceModel(modes[i]);
            bindInfo.setProgress(0);
            bindInfo.setMode(progresses[i]);
            bindInfo.setOffset(offset[i]);
            // Progress ends as 4 for unbound entries and 0 for bound ones; the earlier
            // setProgress(0) is always overwritten.
            bindInfo.setProgress(4);
            String address = DeviceStore.getAddressById(context, ids[i]);

            if (TextUtils.isEmpty(address)) {
                list.add(bindInfo);
            } else {

                bindInfo.setAddress(address);
                bindInfo.setConnected(true);
                bindInfo.setProgress(0);
                // Inserting at index keeps bound entries in loop order ahead of the unbound ones.
                // Example: with ids 2 and 5 bound, the list comes out as 2, 5, 1, 3, 4, 6, 7.
                list.add(index, bindInfo);
                index++;
            }
        }
        return list;
    }

    /**
     * Keeps the entries from buildBindList marked connected, which are exactly those with a stored
     * address, in the same order.
     */
    public static List<BindInfo> getAvailableBindList(Context context) {
        List<BindInfo> localData = DeviceStore.buildBindList(context);
        List<BindInfo> availData = new ArrayList<BindInfo>();
        int size = localData.size();
        for (int i = 0; i < size; i++) {
            if (localData.get(i).isConnected()) {
                availData.add(localData.get(i));
            }
        }
        return availData;
    }

    /**
     * address must be non-null, since equals is called on it; it is matched exactly against each
     * stored address.
     */
    public static boolean hasAddress(Context context, String address) {
        boolean result = false;
        List<BleEquipmentInfo> list = getDevices(context);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (address.equals(list.get(i).getAddress())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isKnownDeviceName(String name) {
        return containsString(deviceNames,name);
    }
    public static boolean containsString(String[] array, String value) {
        return Arrays.asList(array).contains(value);
    }

    public static void setFirstRunDone(Context context) {
        PrefsHelper.getInstance(context).saveBoolean(PreferenceKeys.steamFaceFristUse, true);
    }

    /**
     * True until setFirstRunDone has stored the flag.
     */
    public static boolean isFirstRun(Context context) {
        return !PrefsHelper.getInstance(context).getBoolean(PreferenceKeys.steamFaceFristUse);
    }

    /**
     * Writes now in seconds minus leftTime into the passed ModelInfo, changing the caller's
     * object, then saves it as JSON. Example: now 1000 and leftTime 300 store "700".
     */
    public static void saveModelInfo(Context context, int leftTime, ModelInfo modelInfo) {
        modelInfo.setUnexpectedTime(String.valueOf((System.currentTimeMillis() / 1000) - leftTime));
        String modelString = com.alibaba.fastjson.JSON.toJSONString(modelInfo);
        PrefsHelper.getInstance(context).saveString(PreferenceKeys.steamUnexpectedExit, modelString);
    }
    /**
     * Returns the saved ModelInfo, or null when nothing is stored or clearModelInfo has removed
     * it.
     */
    public static ModelInfo getModelInfo(Context context) {
        ModelInfo model = null;
        String modelString = PrefsHelper.getInstance(context).getString(PreferenceKeys.steamUnexpectedExit);
        if (!TextUtils.isEmpty(modelString)) {
            model = com.alibaba.fastjson.JSON.parseObject(modelString, ModelInfo.class);
        }else {
            model = null;
        }

        return model;
    }

    public static void clearModelInfo(Context context) {
        PrefsHelper.getInstance(context).remove(PreferenceKeys.steamUnexpectedExit);
    }

    /**
     * Types 1 to 6 map to names found in deviceNames; any other type, 7 included, gives an empty
     * string.
     */
    public static String getDeviceName(int type){
        String name = "";
        switch (type){
            case 1: name = "SKINII";break;
            case 2: name="JiFuGuanJia";break;
            case 3: name="YouXing";break;
            case 4: name="MuShu Spray";break;
            case 5: name="Skin-Mini";break;
            case 6: name="MushuSteam";break;
        }
        return name;
    }
}
