/*
 * Gathers the key names under which the app caches data, such as home page data and spraying
 * state, plus four int codes for stored skin values; all are public static fields.
 */
package com.jalsaria.hardware.cache;

public class CacheContent {
	// 缓存使用肌肤值的存储key
	public static int SKIN_TWO = 1, SKIN_ONE = 2, BLANCE = 3, PENGWUYI = 4;
	public static String BIND_BLE_LOCAL_DATA = "bind_ble_local_data";
	public static String CACHE_EFFECT_COSMETIC = "cache_effect_cosmetic";
	public static String CACHE_HOT_COSMETIC_CLASS = "cache_hot_cosmetic_class";
	public static String COSMETIC_SEARCH_RECORD = "cosmetic_search_record";
	public static String SHARE_IMAGE_PATH = "share_image_path";
	public static String MAIN_PAGE_DATA = "main_page_data";// 缓存首页数据
	public static String BIND_SELECT_LIST = "bind_select_list";// 绑定的时候选择的产品信息记录缓存
	public static String BIND_COMMENT_PRODUCT = "bind_comment_product";// 绑定的时候商品评论
	public static String SPRAY_INTELLGEAR = "spray_intellgear"; // 缓存当前用户是否使用智能挡
	public static String SPRAY_MANUAL_INFO = "spray_manual_info";// 喷涂完成进行评价后缓存上传的产品信息
	public static String SPRAY_SYNC = "spray_sync";// 喷涂同步数据
	public static String SPRAY_IS_SET_FIXED_GEAR = "spray_is_set_fixed_gear";// 喷涂设置固定档位
	public static String SPRAY_SKIN_INFO = "spray_skin_info";// 喷涂皮肤数据
}
