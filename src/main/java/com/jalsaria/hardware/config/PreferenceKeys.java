/*
 * Gathers string key names as public static fields, each one's value the snake_case form of its
 * field name. The fields are not final, so any code can reassign a key at runtime, and later
 * lookups through that field then use the new name.
 */
package com.jalsaria.hardware.config;

/**
 * Holds only static fields and is read as PreferenceKeys.field, with no instance state.
 */
public class PreferenceKeys {

	public static String bindBleLocalData = "bind_ble_local_data";
	public static String cacheEffectCosmetic = "cache_effect_cosmetic";
	public static String cacheHotCosmeticClass = "cache_hot_cosmetic_class";
	public static String cosmeticSearchRecord = "cosmetic_search_record";
	public static String shareImagePath = "share_image_path";
	public static String mainPageData = "main_page_data";
	public static String bindSelectList = "bind_select_list";
	public static String bindCommentProduct = "bind_comment_product";
	public static String userSkinAnalyse = "user_skin_analyse";
	public static String sprayIntellgear = "spray_intellgear";
	public static String sprayManualInfo = "spray_manual_info";
	public static String spraySync = "spray_sync";
	public static String sprayIsSetFixedGear = "spray_is_set_fixed_gear";
	public static String spraySkinInfo = "spray_skin_info";
	public static String sprayOtaVersion = "spray_ota_version";
	public static String sprayTodayWater = "spray_today_water";
	public static String skinBeforeMos = "skin_before_mos";
	public static String skinUvRemindSetting = "skin_uv_remind_setting";
	public static String skinEvnLastTime = "skin_evn_last_time";
	public static String skinIsGuide = "skin_is_guide";
	public static String skinDeviceVersion = "skin_device_version";
	public static String skinMainCosmeticData = "skin_main_cosmetic_data";
	public static String steamFaceFristUse = "steam_face_frist_use";
	public static String steamUnexpectedExit = "steam_unexpected_exit";
	public static String localLanguage = "local_language";
}
