/*
 * Opens screens: a plain launch of any activity class, and a skin-test entry that decides which
 * bound skin device SkinAreaSelectActivity is opened for, using the bound addresses and default
 * flag kept by CacheUtils.
 */
package com.jalsaria.hardware.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.dialog.LDialog;
import com.jalsaria.hardware.skin.SkinAreaSelectActivity;

public class ActivityUtil {
	
	public static void toIntentActivity(Context content, Class<?> cls){
		Intent intent = new Intent(content,cls) ;
		content.startActivity(intent);
	}
	
	/**
	 * Does nothing when not logged in or when neither skin has a bound address. With exactly one
	 * skin bound it opens that one. With both bound, the stored default decides: default id
	 * SKIN_TWO opens type SKIN_TWO, and any other id shows the selection dialog.
	 */
	public static void toIntentSkinActivity(BaseFragmentActivity mActivity){
		if(!mActivity.isAlreadyLogined()) return ;
		String skinOneAddress = CacheUtils.getBleBindAddress(mActivity, CacheContent.SKIN_ONE) ;
		String skinTwoAddress = CacheUtils.getBleBindAddress(mActivity, CacheContent.SKIN_TWO) ;
		if(!TextUtils.isEmpty(skinOneAddress) && TextUtils.isEmpty(skinTwoAddress)){
			toIntent(CacheContent.SKIN_ONE,mActivity);
		}else if(TextUtils.isEmpty(skinOneAddress) && !TextUtils.isEmpty(skinTwoAddress)){
			toIntent(CacheContent.SKIN_TWO,mActivity);
		}else if(!TextUtils.isEmpty(skinOneAddress) && !TextUtils.isEmpty(skinTwoAddress)){
			int defalutId = CacheUtils.getDefalutSkin(mActivity) ;
			if(defalutId == CacheContent.SKIN_ONE){
				toIntent(CacheContent.SKIN_ONE,mActivity);
			}else if(defalutId == CacheContent.SKIN_TWO){
				toIntent(CacheContent.SKIN_TWO,mActivity);
			}else{
				LDialog.skinTestSelectDialog(mActivity) ;
			}
		}
	}
	
	private static void toIntent(int mType,BaseFragmentActivity mActivity){
		Intent intent = new Intent(mActivity,SkinAreaSelectActivity.class) ;
		intent.putExtra("type", mType) ;
		mActivity.startActivity(intent);
	}
	
}
