/*
 * Shows a drop-down menu with a weekly-report entry and an OTA entry. The constructor inflates the
 * popub_spray_menu layout, and show displays it under an anchor view. Each tap goes to onClick: in
 * experience mode it only shows a tip and leaves the popup open, and otherwise it dismisses the
 * popup and opens the matching activity. The context must be a BaseFragmentActivity, and the OTA
 * entry also casts it to SprayMainActivity.
 */
package com.jalsaria.hardware.spray;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class SprayMenuPopup implements View.OnClickListener {
    private PopupWindow popupWindow;
    private boolean experienceMode;
    private Context context;

    public SprayMenuPopup(Context context, boolean experience_mode) {
        experienceMode = experience_mode;
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popub_spray_menu, null);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focus and outside touch, lets a tap outside the
        // menu close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);

        // Any other context type fails here with ClassCastException.
        BaseFragmentActivity fragmentActivity = ((BaseFragmentActivity) context);
        ViewGroupUtils.attachToActivity((ViewGroup) contentView.findViewById(R.id.main), fragmentActivity);

        contentView.findViewById(R.id.tv_spray_week_report).setOnClickListener(this);
        contentView.findViewById(R.id.tv_spray_ota).setOnClickListener(this);

        // In English the week-report entry and the sunshine view are hidden, so only the OTA entry
        // stays tappable.
        if (CommonUtils.isEnglish(context)) {
            contentView.findViewById(R.id.tv_spray_week_report).setVisibility(View.GONE);
            contentView.findViewById(R.id.skin_healthy_sunshine_view).setVisibility(View.GONE);
        }
    }

    public void show(View view) {
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        if (experienceMode)
            ToastUtils.showToast(context.getResources().getString(R.string.experience_save_use_tips));
        else {
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_spray_week_report:
                    ActivityLauncher.startActivity(context, SprayWeekReportActivity.class);
                    break;
                case R.id.tv_spray_ota:
                    // The OTA screen opens only when an OTA version has been cached, and the
                    // device is disconnected first; without a cached version a tip is shown
                    // instead.
                    if (!TextUtils.isEmpty(DiskCache.open(context).get(PreferenceKeys.sprayOtaVersion))) {
                        ((SprayMainActivity) context).disconnectDevice();
                        ActivityLauncher.startActivity(context, SparyOtaDeviceActivity.class);
                    } else
                        ToastUtils.showToast(context.getResources().getString(R.string.ble_connecting_two));
                    break;
                default:
                    break;
            }
        }
    }


}
