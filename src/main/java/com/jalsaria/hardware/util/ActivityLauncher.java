/*
 * Starts the app's screens from the device ids that DeviceStore keeps. The skin-test paths read
 * the bound addresses for ids 2, 1 and 5; if exactly one of the three is bound, that id is
 * launched. Otherwise the default device id decides, and a dialog lets the user choose when the
 * default is not one of the three. The cosmetic variant follows the same steps but also puts the
 * cosmetic on the Intent, and startMainByType maps a device type to its main screen.
 */
package com.jalsaria.hardware.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.balance.BalanceMeasureLauncher;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.skin.SkinMainActivity;
import com.jalsaria.hardware.skin.SkinTestActivity;
import com.jalsaria.hardware.spray.SprayMainActivity;
import com.jalsaria.hardware.steamedface.SteamedFaceMainActivity;

public class ActivityLauncher {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Does nothing unless the user is logged in. Example: with addresses stored for ids 2 and 5
     * and the default flag on id 5, no single-device branch matches and the fallback calls
     * startSkinTest(5). With none of the three bound, the default id decides the same way, and any
     * other default, or 0, shows the dialog.
     */
    public static void startAccordingToDevice(BaseFragmentActivity activity) {
        if (!activity.isAlreadyLogined()) {
            return;
        }

        // Each lookup returns "" when no device with that id is stored, which TextUtils.isEmpty
        // treats as unbound.
        String skinOneAddress = DeviceStore.getAddressById(activity, 2);
        String skinTwoAddress = DeviceStore.getAddressById(activity, 1);
        String skinMiniAddress = DeviceStore.getAddressById(activity, 5);
        if (!TextUtils.isEmpty(skinOneAddress) && TextUtils.isEmpty(skinTwoAddress) && TextUtils.isEmpty(skinMiniAddress)) {
            startSkinTest(2, activity);
        } else if (TextUtils.isEmpty(skinOneAddress) && !TextUtils.isEmpty(skinTwoAddress) && TextUtils.isEmpty(skinMiniAddress)) {
            startSkinTest(1, activity);
        } else if (TextUtils.isEmpty(skinOneAddress) && TextUtils.isEmpty(skinTwoAddress) && !TextUtils.isEmpty(skinMiniAddress)) {
            startSkinTest(5, activity);
        } else {
            int id = DeviceStore.getDefaultDeviceId(activity);
            if (id == 2) {
                startSkinTest(2, activity);
            } else if (id == 1) {
                startSkinTest(1, activity);
            } else if (id == 5) {
                startSkinTest(5, activity);
            } else {
                CommonDialogs.showSkinTestDialog(activity, null);
            }
        }
    }

    /**
     * Puts the skin type under the int extra "type" and starts SkinTestActivity from the given
     * context.
     */
    public static void startSkinTest(int skinType, Context context) {
        Intent intent = new Intent(context, SkinTestActivity.class);
        intent.putExtra("type", skinType);
        context.startActivity(intent);
    }

    /**
     * Unlike startAccordingToDevice, this path does not check login first.
     */
    public static void startCosmeticTest(BaseFragmentActivity activity, CosmeticsPruductsEntity cosmetic) {
        String skinOneAddress = DeviceStore.getAddressById(activity, 2);
        String skinTwoAddress = DeviceStore.getAddressById(activity, 1);
        String skinMiniAddress = DeviceStore.getAddressById(activity, 5);
        if (!TextUtils.isEmpty(skinOneAddress) && TextUtils.isEmpty(skinTwoAddress) && TextUtils.isEmpty(skinMiniAddress)) {
            startSkinTestWithCosmetic(2, activity, cosmetic);
        } else if (TextUtils.isEmpty(skinOneAddress) && !TextUtils.isEmpty(skinTwoAddress) && TextUtils.isEmpty(skinMiniAddress)) {
            startSkinTestWithCosmetic(1, activity, cosmetic);
        } else if (TextUtils.isEmpty(skinOneAddress) && TextUtils.isEmpty(skinTwoAddress) && !TextUtils.isEmpty(skinMiniAddress)) {
            startSkinTestWithCosmetic(5, activity, cosmetic);
        } else {
            // countOtherDevices counts stored entries with id 2, 1 or 5, not addresses. When it is
            // 0 or 1, this method returns without starting anything or showing a dialog.
            if (DeviceStore.countOtherDevices(activity) > 1) {
                int id = DeviceStore.getDefaultDeviceId(activity);
                if (id == 2) {
                    startSkinTestWithCosmetic(2, activity, cosmetic);
                } else if (id == 1) {
                    startSkinTestWithCosmetic(1, activity, cosmetic);
                } else if (id == 5) {
                    startSkinTestWithCosmetic(5, activity, cosmetic);
                } else {
                    CommonDialogs.showSkinTestDialog(activity, cosmetic);
                }
            } // 少于两个设备不会走到了这里
        }
    }

    public static void startSkinTestWithCosmetic(int skinType, BaseFragmentActivity activity, CosmeticsPruductsEntity cosmetic) {
        Intent intent = new Intent(activity, SkinTestActivity.class);
        // putExtra needs CosmeticsPruductsEntity to be Parcelable or Serializable for this call to
        // compile; the cosmetic goes in under "cosmetic_info" alongside the type.
        intent.putExtra("cosmetic_info", cosmetic);
        intent.putExtra("type", skinType);
        activity.startActivity(intent);
    }

    public static void startMainByType(Context context, int type) {
        // Types 3 and 7 go through BalanceMeasureLauncher.checkActivationAndStart(false), 4 opens
        // the spray screen and 6 the steamed-face screen. Any other value, including 1, 2 and 5,
        // opens SkinMainActivity with the type as the "type" extra.
        if (type == 3 || type == 7) {
            BalanceMeasureLauncher launcher = new BalanceMeasureLauncher(context, type);
            launcher.checkActivationAndStart(false);
        } else if(type==4){
            startActivity(context, SprayMainActivity.class);
        }else if(type==6){
            startActivity(context, SteamedFaceMainActivity.class);
        }else {
            Intent intent = new Intent(context, SkinMainActivity.class);
            intent.putExtra("type",type);
            context.startActivity(intent);
        }
    }

}
