/*
 * Turns a push payload JSON into a PushMessage, chooses a target activity from its numeric "type",
 * and posts a notification through PushNotification when its "show_type" asks for one. One shared
 * instance keeps the context, target intent and parsed message in fields, so doLogic must set them
 * before jump and show read them. A second payload processed at the same time would overwrite
 * them. The private sync helpers compare a "version" inside the message text with locally stored
 * values and post a NotificationEvent over EventBus when the remote one is newer.
 */
package com.jalsaria.hardware.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsaria.hardware.cosmetic.CosmeticMyActivity;
import com.jalsaria.hardware.cosmetic.CosmeticsRankingActivity;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.main.MushuShopActivity;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.user.UserLoginAndRegisterActivity;
import com.jalsaria.hardware.balance.BalanceActiviteDao;
import com.jalsaria.hardware.ble.bind.BleProductListActivity;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.dao.DatabaseCacheDao;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.NotificationEvent;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.skin.SkinAreaSelectActivity;
import com.jalsaria.hardware.skin.SkinHealthySunshineActivity;
import com.jalsaria.hardware.spray.SprayWeekReportActivity;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PermissionUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationLogic {
	/** JSON key.具体信息对象*/
	public static final String ENTITY = "entity";
	/** JSON key.目标页面activity class name*/
	public static final String DST_CLASS = "dstClass";
	/** JSON key.新粉丝标识 */
	public static final String NEW_FANS = "new_fans";

	/**
	 * Values of the payload's "type" field. jump switches on them; any other value gets no
	 * notification.
	 */
	private static final int NO_NOUSER_SEVERN_DATA = 100300;// 长期没用称上传数据提醒
	private static final int NO_NOUSER_FIFTY_DATA = 100301;// 长期没用称上传数据提醒
	private static final int NO_NOUSER_THIRTY_DATA = 100302;// 长期没用称上传数据提醒
	private static final int NO_NOUSER_FORTY_FIVE_DATA = 100303;// 长期没用称上传数据提醒

	private static final int SKIN_SERVICE_DAY = 100011;// 皮肤检测提醒
	private static final int SKIN_FOURTY_DAY = 100012;// 皮肤检测提醒
	private static final int SKIN_EIGHTY_DAY = 100013;// 皮肤检测提醒

	private static final int BLANCE_SERVICE_DAY = 100021;// 体脂称检测提醒
	private static final int BLANCE_FOURTY_DAY = 100022;// 体脂称检测提醒
	private static final int BLANCE_EIGHTY_DAY = 100023;// 体脂称检测提醒

	private static final int COSMETIC_OVER = 100400;// 化妆品在美妆库将过期提醒
	private static final int COSMETIC_COMMENT = 100401;// 关注的好友评论了你化妆品提醒
	private static final int COSMETIC_USE = 100402;// 关注的好友使用了化妆品提醒
	private static final int COSMETIC_CONMUSE = 100403;// 登录推送用户关注的好友和被关注的好友冲突提醒

	private static final int SHOP_NEWS_PRODUCT = 100500;// 收到活动通知消息推荐
	private static final int SHOP_ORDER_PAY = 100501;// 提醒用户未支付订单
	private static final int SHOP_ORDER_SEND = 100502;// 提醒用户已发货
	private static final int SHOP_ORDER_ARRIVE = 100503;// 通知用户物品已配送

	private static final int SKIN_TWO_SUNSHINE = 100600;// 两用晒

	private static final int SPRAY_WEEK_REPORT = 100700;// 补喷周报
	/**
	 * Values of the payload's "show_type" field. Only 1 and 3 post a notification in show; 2 posts
	 * nothing there.
	 */
	private static final int SHOW_NOTICE = 1; // 单纯用户提醒
	private static final int SHOW_SYS = 2; // 同步数据等
	private static final int SHOW_NOTICE_SYS = 3; // 用户提醒，且同步数据等

	public static final String ACTION_PUSH = "com.action.push.broadcast";
	public static final String UNREAD_MSG = "unread_msg";

	private static final String TAG = "PushReceiver";

	/**
	 * Created eagerly. getInstance ignores its argument and returns this same object every time.
	 */
	private static PushNotificationLogic logic = new PushNotificationLogic();
	private Context context;
	private Intent NoticeIntent = null;
	private PushMessage entity = null;

	public static PushNotificationLogic getInstance(Context context) {
		return logic;
	}

	/**
	 * 业务处理
	 */
	public void doLogic(Context context, String json) {
		LogUtil.i("linwb3", "json =======" + json);
		try {
			// Stored before the early return, so the context is updated even for an empty payload.
			this.context = context;
			if (TextUtils.isEmpty(json) || json.equals("[]")
					|| json.equals("null")) {
				return;
			}
			// optString yields "" for a missing key. A missing or non-numeric "type" therefore
			// makes Integer.valueOf in jump throw, and the catch below ends processing with
			// nothing shown.
			JSONObject obj = new JSONObject(json);
			entity = new PushMessage();
			entity.setShowType(obj.optString("show_type"));
			entity.setType(obj.optString("type"));
			entity.setSourceId(obj.optString("source_id"));
			entity.setFoldId(obj.optString("fold_id"));
			entity.setTitle(obj.optString("title"));
			entity.setContent(obj.optString("content"));
			entity.setText(obj.optString("text"));

			if (entity == null) {
				LogUtil.w(TAG, "push notification is null");
				return;
			}
			NoticeIntent = null;
			// MainActivity is the default target. jump may change the class, add extras or set the
			// field to null, and show only posts when it is non-null.
			NoticeIntent = new Intent(context, MainActivity.class);
			// jump must run before show, because show reads the intent that jump prepares.
			jump();
			show();

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "doLogic -- try error: ");
		}
	}

	/**
	 * Example: text {"version":"5"} with no stored version_for_brand gives a local value of "0".
	 * Since 5 > 0, NotificationEvent(2) is posted. A non-numeric version throws
	 * NumberFormatException, which the JSONException catch does not handle.
	 */
	private void notifyForSynchronizeBrands() {

		if (entity != null && !TextUtils.isEmpty(entity.getText())) {

			String text = entity.getText();
			try {
				JSONObject jo = new JSONObject(text);
				String version = jo.optString("version");
				LogUtil.e(TAG, "=== version === " + version);
				String localVersion;

				if (TextUtils.isEmpty(UIApplication.mSharePreference
						.get("version_for_brand"))) {
					localVersion = "0";
				} else {
					localVersion = UIApplication.mSharePreference
							.get("version_for_brand");
				}
				LogUtil.e(TAG, "=== localVersion === " + localVersion);
				if (!TextUtils.isEmpty(version)) {
					if (Long.parseLong(version) > Long.parseLong(localVersion)) {
						LogUtil.e(TAG, "=== 获取同步资格 ===");
						EventBus.getDefault().post(
								new NotificationEvent(2));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts NotificationEvent(1) only when the text's uid equals the cached user's uid
	 * ("default_user" if none is cached) and its version exceeds the cached push_time. push_time
	 * counts as 0 when there is no user or isResultUnableData rejects it.
	 */
	private void notifyForSynchronizeDatas() {
		if (entity != null && !TextUtils.isEmpty(entity.getText())) {
			try {
				JSONObject jo = new JSONObject(entity.getText());
				String uid = jo.optString("uid");
				String version = jo.optString("version");
				LogUtil.e(TAG, "=== mine version === " + version);
				UserInfo userInfo = DatabaseCacheDao.getInstance()
						.getCacheUserInfo();
				String localUid;
				long localVersion;

				// With no cached user, a payload uid of "default_user" still matches, and any
				// version above 0 qualifies.
				if (userInfo == null) {
					localUid = "default_user";
				} else {
					localUid = userInfo.getUid();
				}

				if (userInfo == null
						|| VolleyRequestParams.isResultUnableData(userInfo
								.getPush_time())) {
					localVersion = 0;
				} else {
					localVersion = Long.parseLong(userInfo.getPush_time());
				}
				LogUtil.e(TAG, "=== mine localVersion === " + localVersion);
				if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(version)) {
					if (uid.equals(localUid)) {
						if (Long.parseLong(version) > localVersion) {
							LogUtil.e(TAG, "=== mine 获取同步资格 ===");
							EventBus.getDefault().post(
									new NotificationEvent(1));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void updateApk() {

		if (entity != null && !TextUtils.isEmpty(entity.getText())) {

			String text = entity.getText();
			try {
				JSONObject jo = new JSONObject(text);
				String apk_url = jo.optString("apk_url");
				String version = jo.optString("version_name");
				try {
					// A non-numeric version_name is caught by the inner catch, so the comparison
					// is skipped without leaving the method.
					int version_name = Integer.valueOf(version);
					int localVersion = PermissionUtils.getVersionCode(context);
					if (version_name > localVersion) {
						TextUtils.isEmpty(apk_url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 跳转
	private void jump() {
		// trim allows padded numbers such as " 100011 ".
		int push_msg_type = Integer.valueOf((entity.getType()).trim());
		LogUtil.e("test", "=== type === " + push_msg_type);
		switch (push_msg_type) {
		case SKIN_SERVICE_DAY:
		case SKIN_FOURTY_DAY:
		case SKIN_EIGHTY_DAY:
			// 皮肤检测结果推送类: 等同于启动检测
			String skinSso = UIApplication.mSharePreference.get("sso");
			if (TextUtils.isEmpty(skinSso)) {
				NoticeIntent.setClass(context,
						UserLoginAndRegisterActivity.class);
			} else {

				String addresstwo = CacheUtils.getBleBindAddress(context,
						CacheContent.SKIN_TWO);
				String addresscom = CacheUtils.getBleBindAddress(context,
						CacheContent.SKIN_ONE);
				// These four branches cover every combination of the two addresses. Neither bound
				// goes to the product list, exactly one goes to area selection with that device's
				// type extra, and both bound go to MainActivity.
				if (TextUtils.isEmpty(addresscom)
						&& TextUtils.isEmpty(addresstwo)) {
					NoticeIntent
							.setClass(context, BleProductListActivity.class);
				} else if (!TextUtils.isEmpty(addresscom)
						&& TextUtils.isEmpty(addresstwo)) {
					NoticeIntent.setClass(context, SkinAreaSelectActivity.class);
					NoticeIntent.putExtra("type", CacheContent.SKIN_ONE);
				} else if (TextUtils.isEmpty(addresscom)
						&& !TextUtils.isEmpty(addresstwo)) {
					NoticeIntent.setClass(context, SkinAreaSelectActivity.class);
					NoticeIntent.putExtra("type", CacheContent.SKIN_TWO);
				} else if (!TextUtils.isEmpty(addresscom)
						&& !TextUtils.isEmpty(addresstwo)) {
					NoticeIntent.setClass(context, MainActivity.class);
				}
			}

			break;
		case BLANCE_SERVICE_DAY:
		case BLANCE_FOURTY_DAY:
		case BLANCE_EIGHTY_DAY:
			// 体脂秤结果推送类: 等同于启动检测
			String balanceSso = UIApplication.mSharePreference.get("sso");
			if (TextUtils.isEmpty(balanceSso)) {
				NoticeIntent.setClass(context,
						UserLoginAndRegisterActivity.class);
			} else {
				String address = CacheUtils.getBleBindAddress(context,
						CacheContent.BLANCE);
				if (TextUtils.isEmpty(address)) {
					NoticeIntent
							.setClass(context, BleProductListActivity.class);
				} else {
					// With a balance device bound, the target stays MainActivity, and
					// doGetIsActivie runs on a new BalanceActiviteDao while the push is handled.
					BalanceActiviteDao balanceActiviteDao = new BalanceActiviteDao(
							context);
					balanceActiviteDao.doGetIsActivie();
				}
			}

			break;

		case NO_NOUSER_SEVERN_DATA:
		case NO_NOUSER_FIFTY_DATA:
		case NO_NOUSER_THIRTY_DATA:
		case NO_NOUSER_FORTY_FIVE_DATA:
			// 非使用检测结果提醒类: 都只跳转至首页

			NoticeIntent.setClass(context, MainActivity.class);
			break;
		case COSMETIC_OVER:
		case COSMETIC_COMMENT:
		case COSMETIC_USE:
			// 美妆库提示类: 未登录跳转至登录页面，否则跳转至美妆库
			String cosmeticSso = UIApplication.mSharePreference.get("sso");
			if (TextUtils.isEmpty(cosmeticSso)) {
				NoticeIntent.setClass(context,
						UserLoginAndRegisterActivity.class);
			} else {
				NoticeIntent.setClass(context, CosmeticMyActivity.class);
			}
			break;
		case COSMETIC_CONMUSE:// 登录推送用户关注的好友和被关注的好友冲突
			String rankingSso = UIApplication.mSharePreference.get("sso");
			if (TextUtils.isEmpty(rankingSso)) {
				NoticeIntent.setClass(context,
						UserLoginAndRegisterActivity.class);
			} else {
				NoticeIntent
						.setClass(context, CosmeticsRankingActivity.class);
			}
			break;

		case SHOP_NEWS_PRODUCT:
		case SHOP_ORDER_PAY:
		case SHOP_ORDER_SEND:
		case SHOP_ORDER_ARRIVE:
			// Shop types open the shop without the login check the other groups use.
			NoticeIntent.setClass(context, MushuShopActivity.class);

			break;
		case SKIN_TWO_SUNSHINE:
			// 两次晒太阳提示类
			String sunshineSso = UIApplication.mSharePreference.get("sso");
			if (TextUtils.isEmpty(sunshineSso)) {
				NoticeIntent.setClass(context,
						UserLoginAndRegisterActivity.class);
			} else {
				String skinTwoAddress = CacheUtils.getBleBindAddress(context,
						CacheContent.SKIN_TWO);
				if (TextUtils.isEmpty(skinTwoAddress)) {
					NoticeIntent
							.setClass(context, BleProductListActivity.class);
				} else {
					NoticeIntent
							.setClass(context, SkinHealthySunshineActivity.class);
				}
			}

			break;

		case SPRAY_WEEK_REPORT:
			// Starts the report activity immediately and leaves the target as MainActivity, so
			// show can still post a notification that opens MainActivity.
			ActivityUtil.toIntentActivity(context, SprayWeekReportActivity.class);
			break;
		default:
			// Nulling the intent is how an unknown type reaches show, which then posts nothing.
			NoticeIntent = null;
			LogUtil.e(TAG, "--NoticeIntent----others no define-----"
					+ NoticeIntent);
			break;
		}

		LogUtil.d("lee", "here = "
				+ (NoticeIntent == null ? 0 : NoticeIntent.getIntExtra("tag", 0)));

	}

	/**
	 * 通知栏提醒
	 */
	private void show() {

		if (NoticeIntent == null) {
			LogUtil.d(TAG, "--NoticeIntent----others no define--filter---"
					+ NoticeIntent);
		} else {

			// show_type and type are parsed again here. An empty show_type makes valueOf throw,
			// which doLogic catches.
			int push_type = Integer.valueOf((entity.getShowType()).trim());
			int push_msg_type = Integer.valueOf((entity.getType()).trim());
			String foldID = entity.getFoldId();
			// An empty fold_id becomes 0, which makes PushNotification.post use a time-based id. A
			// nonzero fold_id such as 7 makes every later push with fold_id 7 replace the previous
			// one.
			if (TextUtils.isEmpty(foldID)) {
				foldID = "0";
			}
			int fold_id = Integer.valueOf(foldID.trim());

			if (NoticeIntent != null) {
				switch (push_type) {
				case SHOW_NOTICE:
				case SHOW_NOTICE_SYS:
					// CLEAR_TOP means that if the target activity is already in the task when the
					// notification is tapped, the activities above it are finished.
					NoticeIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					LogUtil.i("linwb3", "aaaaaaaaaaaaaa");
					PushNotification.post(context, NoticeIntent, fold_id,
							entity);
					break;
				// SHOW_SYS and any unlisted show type fall through here without a notification.
				default:
					break;
				}

			}
			LogUtil.d("lee", "here2 = " + NoticeIntent.getIntExtra("tag", 0));
			LogUtil.d("lee", "tag2 = " + NoticeIntent.getStringExtra("tag2"));
		}
	}
}
