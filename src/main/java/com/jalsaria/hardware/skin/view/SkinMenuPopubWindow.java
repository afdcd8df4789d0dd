/*
 * Inflates a popup menu of skin actions that drops down below an anchor view, then starts the
 * matching screen when an entry is tapped. For CacheContent.SKIN_ONE the sunshine and OTA entries
 * are hidden; for any other type they are shown. Each tap first closes the popup. The review entry
 * opens a selection screen when the stored review value for that type is empty, and a review
 * screen otherwise. The sunshine and OTA entries open their screens only on devices reporting the
 * Bluetooth LE feature; elsewhere they show a toast.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.skin.ota.OtaDeviceActivity;
import com.jalsaria.hardware.skin.ReviewRecordActivity;
import com.jalsaria.hardware.skin.SkinHealthySunshineActivity;
import com.jalsaria.hardware.skin.SkinReviewActivity;
import com.jalsaria.hardware.skin.SkinSelectGoodActivity;
import com.jalsaria.hardware.skin.SkinTwoHelpActivity;
import com.jalsaria.hardware.skin.SkinTwoReviewActivity;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.ToastUtil;

public class SkinMenuPopubWindow implements OnClickListener {
	
	private PopupWindow mPopupWindow;
	
	private Context mContext;
	
	private int mType;
	
	public SkinMenuPopubWindow(Context context, int type){
		mContext = context;
		mType = type;
		View v = LayoutInflater.from(mContext).inflate(R.layout.popubwindow_skin_menu, null);
		mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set, together with outside-touchable below, so the popup can be
		// dismissed by tapping outside it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setOutsideTouchable(true);
	
		v.findViewById(R.id.skin_review).setOnClickListener(this);
		v.findViewById(R.id.skin_review_record).setOnClickListener(this);
		TextView tvHelp = (TextView)v.findViewById(R.id.skin_help);
		tvHelp.setOnClickListener(this);
		
		// The help-device view is hidden only in this branch; the other branch leaves its
		// visibility as the layout defines it.
		if(type == CacheContent.SKIN_ONE){
			v.findViewById(R.id.skin_healthy_sunshine).setVisibility(View.GONE);
			v.findViewById(R.id.skin_healthy_sunshine_view).setVisibility(View.GONE);
			
			v.findViewById(R.id.skin_ota_view).setVisibility(View.GONE);
			v.findViewById(R.id.skin_ota_uptate).setVisibility(View.GONE);
			v.findViewById(R.id.v_help_drivice).setVisibility(View.GONE);
		}else{
			v.findViewById(R.id.skin_healthy_sunshine).setVisibility(View.VISIBLE);
			v.findViewById(R.id.skin_healthy_sunshine_view).setVisibility(View.GONE);
			
			v.findViewById(R.id.skin_ota_view).setVisibility(View.VISIBLE);
			v.findViewById(R.id.skin_ota_uptate).setVisibility(View.VISIBLE);
		}
		// Listeners are attached even when these entries are hidden; a GONE view receives no taps.
		v.findViewById(R.id.skin_healthy_sunshine).setOnClickListener(this);
		v.findViewById(R.id.skin_ota_uptate).setOnClickListener(this);
	}
	
	
	public void show(View view){
		mPopupWindow.showAsDropDown(view);
	}


	@Override
	public void onClick(View v) {
		// The cast throws on any click if the popup was built with a context that is not a
		// BaseFragmentActivity.
		BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity)mContext;
		// The popup is dismissed before dispatch, so it closes on every click, including ids that
		// match no case.
		mPopupWindow.dismiss();
		switch (v.getId()) {
		case R.id.skin_review:// 肤色回顾
			String ValueSkinReview = "";
			if (mType == CacheContent.SKIN_ONE) {
				ValueSkinReview = UIApplication.mSkinReviewBeforeMos;
			} else {
				ValueSkinReview = UIApplication.mSkinTwoReviewBeforeValue;
			}
			// Null and empty strings are treated the same, and both lead to the selection screen
			// with the type passed as an extra.
			if (TextUtils.isEmpty(ValueSkinReview)) {
				Intent skinSelectGood = new Intent(mContext, SkinSelectGoodActivity.class);
				skinSelectGood.putExtra("type", mType);
				mContext.startActivity(skinSelectGood);
			} else {
				if (mType == CacheContent.SKIN_ONE) {
					ActivityUtil.toIntentActivity(mContext, SkinReviewActivity.class);
				} else {
					ActivityUtil.toIntentActivity(mContext, SkinTwoReviewActivity.class);
				}
			}
			break;
		case R.id.skin_review_record:// 纪录
			Intent reviewRecord = new Intent(mContext, ReviewRecordActivity.class);
			reviewRecord.putExtra("type", mType);
			mContext.startActivity(reviewRecord);
			break;
		case R.id.skin_healthy_sunshine:// 健康日晒
			// Without the Bluetooth LE feature a toast replaces navigation; the OTA entry below
			// uses the same check.
			if(mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				ActivityUtil.toIntentActivity(mContext, SkinHealthySunshineActivity.class);
			}else{
				ToastUtil.show(mContext.getResources().getString(R.string.notuse_ble));
			}
			break;
		case R.id.skin_help:
			ActivityUtil.toIntentActivity(mContext, SkinTwoHelpActivity.class);
			break;
		case R.id.skin_ota_uptate:
			if(mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				ActivityUtil.toIntentActivity(mContext, OtaDeviceActivity.class);
			}else{
				ToastUtil.show(mContext.getResources().getString(R.string.notuse_ble));
			}
			break;
		default:
			break;
		}
	}

}
