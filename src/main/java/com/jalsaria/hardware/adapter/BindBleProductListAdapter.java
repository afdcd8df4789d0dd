/*
 * Shows Bluetooth LE device products as rows with a name and a picture, and turns a tap on a row
 * into a bind or rebind flow. The tap first checks that the device supports Bluetooth LE and that
 * the hosting BleProductListActivity reports a login. It then picks one of four click handlers by
 * the item's device id. Each handler looks up a cached binding for that device. With no binding it
 * opens the matching bind screen; otherwise unBind asks the user to confirm, clears the local
 * binding, posts a BindBleEvent and then opens the bind screen.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.ble.bind.BindBlanceActivity;
import com.jalsaria.hardware.ble.bind.BindSkinActivity;
import com.jalsaria.hardware.ble.bind.BindSkinTwoActivity;
import com.jalsaria.hardware.ble.bind.BindSprayActivity;
import com.jalsaria.hardware.ble.bind.BleProductListActivity;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.dialog.LDialog;
import com.jalsaria.hardware.entity.BleEquipmentInfo;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.util.PermissionUtils;
import com.jalsaria.hardware.util.download.VersionDownLoadmanager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BindBleProductListAdapter extends BaseAdapter{
	private Context mContext;
	private List<BleEquipmentInfo> mListInfo;
	private ACache aCache;
	
	/**
	 * The list is held by reference, so whoever created the adapter must call notifyDataSetChanged
	 * after changing it.
	 */
	public BindBleProductListAdapter(Context mContext, List<BleEquipmentInfo> listInfo,ACache aCache) {
		super();
		this.mContext = mContext;
		this.mListInfo = listInfo;
		this.aCache = aCache;
	}
	
	@Override
	public int getCount() {
		return mListInfo.size();
	}

	@Override
	public Object getItem(int positon) {
		return mListInfo.get(positon);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as the item id, so ids are not stable across list changes.
		return id;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHold;
		// A null view means there is no recycled row, so the row is inflated and its holder is
		// built once; a recycled row reuses the holder stored in its tag.
		if (view == null) {
			viewHold = new ViewHolder();
			// Inflating with a null parent means no parent layout params are applied to the row
			// root; the lint warning for this is suppressed above.
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bindble_product_list, null);
			viewHold.nameTv = (TextView) view.findViewById(R.id.tv_ble_name);
			viewHold.bindTv = (TextView) view.findViewById(R.id.tv_ble_bind);

			viewHold.ivBle = (ImageView) view.findViewById(R.id.iv_ble_icon);
			viewHold.nameTv.setTypeface(UIApplication.typeface);
			viewHold.bindTv.setTypeface(UIApplication.typeface);
			view.setTag(viewHold);
		} else {
			viewHold = (ViewHolder) view.getTag();
		}
		// This is final so the click listener below can capture the item of this position.
		final BleEquipmentInfo info = mListInfo.get(position);
		viewHold.nameTv.setText(info.getName());
		GlideManager.getInstance().loadUrl(mContext ,mListInfo.get(position).getPicture(), viewHold.ivBle);
		// The listener is replaced on every bind, so a recycled row always acts on the item it
		// currently shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click assumes the adapter's context is a BleProductListActivity; any other
				// context makes this cast throw.
				BleProductListActivity activity = (BleProductListActivity) mContext;
				//检查蓝牙4.0版本功能
				if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
		           ToastUtil.show(activity.getResources().getString(R.string.notuse_ble));
		        }else {
		        	// When not logged in, or when the device id matches none of the four
		        	// constants, the tap does nothing.
		        	if(activity.isAlreadyLogined()){
		        		if(CacheContent.SKIN_ONE == info.getDevice_id()){
		        			clickSkin();
		        		}else  if(CacheContent.SKIN_TWO == info.getDevice_id()){
		        			clickSkinTwo();
		        		}else  if(CacheContent.BLANCE == info.getDevice_id()){
		        			clickBlance();
		        		}
		        		else  if(CacheContent.PENGWUYI == info.getDevice_id()){
		        			clickSpray();
		        		}
		        	}
		        }
			}
		});
		return view;
	}

	/**
	 * 判断是否需要弹出版本更新dialog
	 * 
	 * @param versionStr 版本号字符串
	 * @return true 需要更新 false 不需要更新
	 */
	private boolean isShowUpdateDialog(String versionStr) {
		int versionCode = 0;
		try {
			versionCode = PermissionUtils.getVersionCode(mContext);
		} catch (Exception e) {
		}
		int nCode = Utility.stringToIntger(versionStr);
		if (nCode > versionCode) {
			return true;
		}
		return false;
	}

	private class ViewHolder {
		TextView bindTv;
		TextView nameTv;
		ImageView ivBle;
	}

	/**
	 * A non-null cached binding means the scale is already bound, so the user is asked before it
	 * is replaced; the three handlers below follow the same pattern for their own device id.
	 */
	private void clickBlance() {
		BleEquipmentInfo info = CacheUtils.getBleBind(mContext, CacheContent.BLANCE);
		if(info==null){
			ActivityUtil.toIntentActivity(mContext, BindBlanceActivity.class);
		}else{
			unBind(mContext.getResources().getString(R.string.agin_bind_tips),CacheContent.BLANCE);
		}
	}

	private void clickSkin() {
		BleEquipmentInfo skininfo = CacheUtils.getBleBind(mContext, CacheContent.SKIN_ONE);
		if(skininfo==null){
			ActivityUtil.toIntentActivity(mContext, BindSkinActivity.class);
		}else{
			unBind(mContext.getResources().getString(R.string.agin_bind_tips),CacheContent.SKIN_ONE);
		}
	}
	
	private void clickSkinTwo() {
		BleEquipmentInfo skinTwoinfo = CacheUtils.getBleBind(mContext, CacheContent.SKIN_TWO);
		if(skinTwoinfo==null){
			ActivityUtil.toIntentActivity(mContext, BindSkinTwoActivity.class);
		}else{
			unBind(mContext.getResources().getString(R.string.agin_bind_tips),CacheContent.SKIN_TWO);
		}
	}
	
	private void clickSpray() {
		BleEquipmentInfo sprayInfo = CacheUtils.getBleBind(mContext, CacheContent.PENGWUYI);
		if(sprayInfo==null){
			ActivityUtil.toIntentActivity(mContext, BindSprayActivity.class);
		}else{
			unBind(mContext.getResources().getString(R.string.agin_bind_tips),CacheContent.PENGWUYI);
		}
	}
	
	/**
	 * The key must be one of the four CacheContent device ids; it selects both the cache entry to
	 * remove and the bind screen to open. Cancelling leaves the binding untouched.
	 */
	private void unBind(String content,final int key){
		LDialog.ShowOkCancel(mContext, content, new LDialog.OnAlertViewClickListener() {
			@Override
			public void confirm(String result, Dialog dialog) {
				// The local binding is removed and the event is posted before the bind screen
				// opens, so listeners see the device as unbound first.
				CacheUtils.removeBleLocal(mContext, key);
				BindBleEvent event = new BindBleEvent();
				event.setType(1);
				EventBus.getDefault().post(event);
				//进第一次绑定界面
				dialog.dismiss();
				if(key == CacheContent.BLANCE){
					ActivityUtil.toIntentActivity(mContext, BindBlanceActivity.class);
				}else if(key == CacheContent.SKIN_ONE){
					ActivityUtil.toIntentActivity(mContext, BindSkinActivity.class);
				}else if(key == CacheContent.SKIN_TWO){
					ActivityUtil.toIntentActivity(mContext, BindSkinTwoActivity.class);
				}else if(key == CacheContent.PENGWUYI){
					ActivityUtil.toIntentActivity(mContext, BindSprayActivity.class);
				}
				
			}
			@Override
			public void cancel() {
				
			}
		});
	}

    /**
     * Confirming downloads the release APK from a fixed address and dismisses the dialog;
     * cancelling does nothing.
     */
    private void shouUpdataVersionDialog(){
    	LDialog.ShowOkDialogClick(mContext,mContext.getResources().getString(R.string.to_update),mContext.getResources().getString(R.string.bind_update_tips),  new LDialog.OnAlertViewClickListener() {
			@Override
			public void confirm(String result,Dialog dialog) {
				VersionDownLoadmanager mDownloader = new VersionDownLoadmanager(mContext,"http://apps.download.example/apk/Hardware_release.apk");
				mDownloader.startDownLoad();
				dialog.dismiss();
			}

			@Override
			public void cancel() {

			}
		});
	}
}
