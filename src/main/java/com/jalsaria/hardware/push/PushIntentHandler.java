/*
 * Turns a JSON push payload into a PushMessage, picks the screen it should open, then may post a
 * notification. The one static instance keeps context, intent and message in fields that
 * handlePush overwrites on each call. routeByType, shouldNotify and dispatchNotification read
 * those fields, so they must run after handlePush has set them. The target depends on the numeric
 * type, on whether an "sso" value is stored, and on which device addresses DeviceStore holds. For
 * two types a screen is started at once, apart from any notification.
 */
package com.jalsaria.hardware.push;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.balance.BalanceMeasureLauncher;
import com.jalsaria.hardware.ble.bind.BleProductListActivity;
import com.jalsaria.hardware.cosmetic.CosmeticMyActivity;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.main.MushuShopActivity;
import com.jalsaria.hardware.skin.SkinTestActivity;
import com.jalsaria.hardware.spray.SprayWeekReportActivity;
import com.jalsaria.hardware.user.UserLoginAndRegisterActivity;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;

import org.json.JSONObject;

/**
 * @Description 接受个推发过来的消息内容；
 */
public class PushIntentHandler {

    private Context context;
    private Intent intent = null;
    private PushMessage message = null;

    /**
     * Created eagerly at class load; getInstance ignores its context argument and always returns
     * this object.
     */
    private static PushIntentHandler instance = new PushIntentHandler();

    public static PushIntentHandler getInstance(Context context){
        return instance;
    }

    public void handlePush(Context context,String payload) {
        LogUtils.d("tester3","json =======" + payload);
        try {
            this.context = context;
            // Blank payloads and the literal strings "[]" and "null" are dropped without any work.
            if (!TextUtils.isEmpty(payload) && !payload.equals("[]") && !payload.equals("null")) {
                // A malformed payload throws JSONException, which the catch below logs. optString
                // gives "" for missing keys, so every field is non-null.
                JSONObject jsonObj = new JSONObject(payload);
                message = new PushMessage();
                message.setShowType(jsonObj.optString("show_type"));
                message.setType(jsonObj.optString("type"));
                message.setSourceId(jsonObj.optString("source_id"));
                message.setFoldId(jsonObj.optString("fold_id"));
                message.setTitle(jsonObj.optString("title"));
                message.setContent(jsonObj.optString("content"));
                message.setText(jsonObj.optString("text"));
                if(message == null){
                    LogUtils.i("PushReceiver","push notification is null");
                    return;
                }
                intent = null;
                // MainActivity is the default target; routeByType may change the class, add
                // extras, or set intent to null.
                intent = new Intent(context, MainActivity.class);//默认跳转到 MainActivity
                routeByType();

                // A notification needs shouldNotify to pass, and dispatchNotification also needs a
                // non-null intent and show_type 1 or 3.
                if (shouldNotify()) {
                    dispatchNotification();
                }
            }
        } catch (Exception e) {
            // This also catches NumberFormatException from a non-numeric type or show_type, so
            // such a message posts nothing.
            e.printStackTrace();
            LogUtils.e("PushReceiver", "doLogic -- try error: ");
        }
    }

    private void routeByType() {
        // Surrounding spaces are trimmed before parsing, so " 100500 " becomes 100500.
        int type = Integer.valueOf(message.getType().trim());
        LogUtils.e("test", "=== type === " + type);
        switch (type) {
            case 100012:
                routeSkinTest();
                break;
            case 100022:
                // An empty "sso" preference is treated as logged out and sends the user to the
                // login screen.
                if (TextUtils.isEmpty(UIApplication.preferences.get("sso"))){
                    intent.setClass(context, UserLoginAndRegisterActivity.class);
                }else{
                    // No stored address for device id 3 sends the user to the product list
                    // instead.
                    if (TextUtils.isEmpty(DeviceStore.getAddressById(context, 3))){
                        intent.setClass(context, BleProductListActivity.class);
                    }else{
                        // a receiver's context starts screens in a task of their own
                        final BalanceMeasureLauncher balanceMeasureLauncher = new BalanceMeasureLauncher(new ContextWrapper(context) {
                            @Override
                            public void startActivity(Intent intent) {
                                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }, 3);
                        // The launcher starts its own screens now; intent stays at the
                        // MainActivity default for any notification.
                        balanceMeasureLauncher.checkActivationAndStart(false);
                    }
                }
                break;
            case 100300:
            case 100301:
            case 100302:
            case 100303:
                intent.setClass(context, MainActivity.class);
                break;
            case 100400:
            case 100402:
            case 100403:
                if(TextUtils.isEmpty(UIApplication.preferences.get("sso"))){
                    intent.setClass(context,UserLoginAndRegisterActivity.class);
                }else{
                    intent.setClass(context,CosmeticMyActivity.class);
                }
                break;
            case 100500:
                intent.setClass(context, MushuShopActivity.class);
                break;
            case 100501:
            case 100502:
                intent.setClass(context,MushuShopActivity.class);
                // The shop activity receives the order-list page through the "url" extra.
                intent.putExtra("url", "http://www.vendor.example/order/mylist/?app_ver=1");
                break;
            case 100600:
                if(TextUtils.isEmpty(UIApplication.preferences.get("sso"))){
                    intent.setClass(context,UserLoginAndRegisterActivity.class);
                }else {
                    if (TextUtils.isEmpty(DeviceStore.getAddressById(context, 1))) {
                        intent.setClass(context, BleProductListActivity.class);
                    } else {
                        intent.setClass(context, SkinTestActivity.class);
                        intent.putExtra("type", 1);
                    }
                }
                break;
            case 100700:
                // Started immediately with NEW_TASK because the context may not be an activity;
                // intent still holds the MainActivity default.
                context.startActivity(new Intent(context, SprayWeekReportActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                // An unknown type leaves no target, so dispatchNotification returns early and
                // nothing is shown.
                intent = null;
                LogUtils.e("PushReceiver", "--NoticeIntent----others no define-----" + intent);
                break;
        }
        LogUtils.v("sam", "here = " + (intent == null ? 0 : intent.getIntExtra("tag", 0)));
    }

    /**
     * Posts the notification for show_type 1 or 3 and ignores every other value. The notification
     * id comes from fold_id: "42" gives 42, which replaces an earlier push with the same fold. An
     * empty fold_id gives 0, which NotificationHelper turns into a time-based id.
     */
    private void dispatchNotification() {
        if (intent == null) {
            LogUtils.v("PushReceiver", "--NoticeIntent----others no define--filter---" + intent);
            return;
        }
        int showType = Integer.valueOf(message.getShowType().trim());
        int type = Integer.valueOf(message.getType().trim());
        String transNo = message.getFoldId();
        int notificationId = Integer.valueOf(TextUtils.isEmpty(transNo) ? "0" : transNo.trim());
        if (intent != null) {
            switch (showType) {
                case 3:
                case 1:
                    // CLEAR_TOP makes a tap reuse an existing instance of the target in the task
                    // and drop the screens above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					NotificationHelper.show(context, intent, notificationId, message);
					break;
                default:
                    break;
            }
        }
        LogUtils.v("sam", "here2 = " + intent.getIntExtra("tag", 0));
        LogUtils.v("sam", "tag2 = " + intent.getStringExtra("tag2"));
    }

    /**
     * 是否用户已经绑定了相应的设备
     */
    private boolean shouldNotify(){
        // Returns false only in three cases: type 100600 with no address for device 1, type 100012
        // while isSkinEmpty is true, and type 100022 with no address for device 3. Every other
        // type passes. For example, type 100022 with an empty device-3 address gives false.
        int type = Integer.valueOf(message.getType().trim());
        String address = DeviceStore.getAddressById(context, 1);
        String balanceAddr = DeviceStore.getAddressById(context, 3);
        return (type != 100600 || !TextUtils.isEmpty(address))
                && (type != 100012 || !DeviceStore.isSkinEmpty(context))
                && (type != 100022 || !TextUtils.isEmpty(balanceAddr));
    }

    /**
     * When logged in, exactly one stored address among device ids 2, 1 and 5 opens
     * SkinTestActivity with that id as the "type" extra. None, or several, fall back to
     * MainActivity; for example, addresses for both 2 and 1 give MainActivity.
     */
    private void routeSkinTest() {
        if (TextUtils.isEmpty(UIApplication.preferences.get("sso"))) {
            intent.setClass(context, UserLoginAndRegisterActivity.class);
        } else {
            String wetAndColorAddress = DeviceStore.getAddressById(context, 2);
            String wetAddress = DeviceStore.getAddressById(context, 1);
            String uavAddress = DeviceStore.getAddressById(context, 5);

            if (!TextUtils.isEmpty(wetAndColorAddress) && TextUtils.isEmpty(wetAddress) && TextUtils.isEmpty(uavAddress)) {
                intent.setClass(context, SkinTestActivity.class);
                intent.putExtra("type", 2);
            } else if (TextUtils.isEmpty(wetAndColorAddress) && !TextUtils.isEmpty(wetAddress) && TextUtils.isEmpty(uavAddress)) {
                intent.setClass(context, SkinTestActivity.class);
                intent.putExtra("type", 1);
            } else if (TextUtils.isEmpty(wetAndColorAddress) && TextUtils.isEmpty(wetAddress) && !TextUtils.isEmpty(uavAddress)) {
                intent.setClass(context, SkinTestActivity.class);
                intent.putExtra("type", 5);
            } else {
                intent.setClass(context, MainActivity.class);
            }
        }
    }
}
