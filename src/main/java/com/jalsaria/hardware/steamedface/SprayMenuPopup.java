/*
 * Shows a drop-down menu of spray-device actions and routes taps from it. The constructor builds
 * and configures the PopupWindow once, and showAtView anchors it under a view. onClick either
 * blocks every action with a toast in experience mode, or dismisses the menu and forwards the OTA
 * tap to the listener.
 */
package com.jalsaria.hardware.steamedface;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class SprayMenuPopup implements View.OnClickListener{
    private Context context;
    private OnOtaClickListener otaListener;
    private PopupWindow popupWindow;
    private boolean experienceMode;

    public SprayMenuPopup(Context context,boolean experienceMode,OnOtaClickListener listener){
        this.context = context;
        this.experienceMode = experienceMode;
        this.otaListener = listener;

        View popupView = LayoutInflater.from(context).inflate(R.layout.popub_spray_menu, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);

        // The cast requires the context to be a BaseFragmentActivity; any other context throws
        // ClassCastException here.
        ViewGroupUtils.attachToActivity((ViewGroup) popupView.findViewById(R.id.main), (BaseFragmentActivity) context);

        popupView.findViewById(R.id.tv_spray_week_report).setOnClickListener(this);
        popupView.findViewById(R.id.tv_spray_ota).setOnClickListener(this);
        popupView.findViewById(R.id.tv_spray_week_report).setVisibility(View.GONE);
        popupView.findViewById(R.id.skin_healthy_sunshine_view).setVisibility(View.GONE);
    }

    public void showAtView(View v){
        popupWindow.showAsDropDown(v);
    }

    @Override
    public void onClick(View v) {
        // In experience mode the popup stays open and no listener is called.
        if(experienceMode){
            ToastUtils.showToast(context.getResources().getString(R.string.experience_save_use_tips));
        }else {
            popupWindow.dismiss();
            // Only the OTA row dispatches; the hidden week-report row still has this listener, but
            // a tap on it only dismisses.
            switch (v.getId()){
                case R.id.tv_spray_ota:
                    // The listener may be null, in which case the tap just closes the menu.
                    if(otaListener!=null) otaListener.onOtaClick();

                    break;
            }
        }
    }

    public interface OnOtaClickListener{
        void onOtaClick();
    }
}
