/*
 * Process-wide setup and shared state for the app. When the application starts, init stores the
 * singleton, opens the preference helpers, records the screen size, prepares the request queue
 * that addRequest uses, fills deviceId and starts the language manager. The public static fields
 * act as globals that screens read and write directly, including Bluetooth handles, the user id
 * and the skin test's answers and chosen products. They last as long as the process and hold null
 * or 0 until something sets them.
 */
package com.jalsaria.hardware;

import android.bluetooth.BluetoothGattCharacteristic;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.library.ble.callback.GattCallbacks;
import com.jalsaria.hardware.common.LanguageManager;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PermissionUtils;
import com.jalsaria.hardware.util.PrefsHelper;
import com.jalsaria.hardware.util.SharePreferenceUtil;

import org.litepal.LitePalApplication;

public class UIApplication extends LitePalApplication {
    public static Typeface typeface;
    public static String deviceId;
    public static BluetoothGattCharacteristic writeCharacteristic;
    public static GattCallbacks.BleEventListener bleManager;
    public static String userId;
    public static PrefsHelper appHelper = null;
    /**
     * One SharePreferenceUtil on the same "_share" file as appHelper, under each name the screens
     * read it by.
     */
    public static SharePreferenceUtil preferences = null;
    public static SharePreferenceUtil prefs = null;
    public static SharePreferenceUtil mSharePreference = null;
    public static SharePreferenceUtil storage = null;
    public static SharePreferenceUtil cache = null;
    public static SharePreferenceUtil settings = null;
    public static SharePreferenceUtil config = null;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int screenDpi = 0;
    /** State the older skin screens share: device version, pending before-values, hint, chosen cosmetic. */
    public static String mSkinSystemNumber, mSkinReviewBeforeMos, mSkinTwoReviewBeforeValue, mSkinHintContent;
    /**
     * Keeps insertion order; putting a product under a key already present replaces it without
     * moving it.
     */
    public static java.util.Map<String, com.jalsaria.hardware.entity.CosmeticsPruductsEntity> mSkinSelectGoods = new java.util.LinkedHashMap<String, com.jalsaria.hardware.entity.CosmeticsPruductsEntity>();
    public static com.jalsaria.hardware.entity.skin.SkinMosConfig skinMosConfig;
    /** The old skin questionnaire's answers per section (SkinTestStartActivity), kept until the section is finished. */
    public static java.util.List<com.jalsaria.hardware.entity.StartSkinTestItemInfo> mDrayItemListInfo, mSensitiveItemListInfo, mPigmentItemListInfo, mWrinkleItemListInfo;

    public static java.util.List<com.jalsaria.hardware.entity.CosmeticsPruductsEntity> getmSkinSelectGoods() {
        // Returns a fresh list of the selected products in insertion order, so changing the list
        // leaves the map untouched.
        return new java.util.ArrayList<com.jalsaria.hardware.entity.CosmeticsPruductsEntity>(mSkinSelectGoods.values());
    }

    private UserInfo userInfo;

    /**
     * Set in init, so getInstance returns null before the application's onCreate has run.
     */
    private static UIApplication instance;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static UIApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        // The instance is stored before any other setup step.
        instance = this;
        appHelper = PrefsHelper.getInstance(UIApplication.this.getApplicationContext());
        preferences = SharePreferenceUtil.getInstance(UIApplication.this.getApplicationContext());
        // All six aliases point at the same object as preferences, so a write through one is seen
        // through the others.
        prefs = mSharePreference = storage = cache = settings = config = preferences;
        initDisplayMetrics();
        RequestManager.init(UIApplication.this.getApplicationContext());
        initDeviceId();
        LanguageManager.getInstance().init(this);
    }

    private void initDeviceId() {
        String versionCodes = "";
        try {
            // deviceId ends up holding the app's version code as text; if the lookup throws,
            // deviceId keeps its previous value, which is null on a fresh process.
            versionCodes = String.valueOf(PermissionUtils.getVersionCode(getContext()));
            deviceId = versionCodes;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initDisplayMetrics() {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        screenDpi = displayMetrics.densityDpi;
        LogUtils.info("UIApplication", "分辨率 = " + screenWidth + "*" + screenHeight);
        LogUtils.info("UIApplication", "DPI = " + screenDpi);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Runs pending finalizers, then asks the runtime for a garbage collection, which it may
        // ignore.
        System.runFinalization();
        System.gc();
    }
}
