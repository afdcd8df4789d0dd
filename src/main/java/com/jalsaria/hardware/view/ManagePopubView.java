/*
 * Shows a full-screen bottom sheet of management actions for one cosmetics item. Its visible
 * options depend on whether the item is opened. show() both displays the sheet and records the
 * item that later actions apply to. The "mark used" path goes through doUse and updateData.
 * updateData changes the matching local LitePal row, either decrementing its count or retiring it,
 * and saves it through DatabaseCacheDao. It then posts MANAGE_USED on EventBus. When the row held
 * more than one unit, it also saves a separate one-unit "used" copy built by copyAnLocalObject.
 */
package com.jalsaria.hardware.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dao.DatabaseCacheDao;
import com.jalsaria.hardware.entity.CosmeticsManagerList;
import com.jalsaria.hardware.entity.LocalCosmeticsInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.volley.Response.ErrorListener;
import com.jalsaria.hardware.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ManagePopubView implements android.view.View.OnClickListener{

	private Context context;
	
	private PopupWindow mPopupWindow;
	
	private CosmeticsManagerList mProductInfo;
	
	private TextView openTv;
	
	private TextView useTv;
	
	private View openDrovice;
	
	/**
	 * Shared handler that toasts the error's message when one is present. A null error or an empty
	 * message gives the generic network text instead.
	 */
	private ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			String message = "您的网络不给力";
			if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
				message = error.getErrMsg();
			}
			ToastUtil.show(message);
		}

	};
	
	public ManagePopubView(Context context) {
		
		this.context = context;
		
		View popupView = LayoutInflater.from(this.context).inflate(R.layout.manage_popub_view, null);
		
		ViewGroup view = (ViewGroup) popupView.findViewById(R.id.main);
		// The context is cast to Activity here, so this view has to be built from an Activity.
		FontManager.changeFonts(view,(Activity)context);
		
		mPopupWindow =  new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		
		openTv = (TextView) popupView.findViewById(R.id.manage_isopen);
		useTv = (TextView) popupView.findViewById(R.id.manage_isuse);
		openDrovice = popupView.findViewById(R.id.manage_isopen_drivice);
		
		openTv.setOnClickListener(this);
		useTv.setOnClickListener(this);
	
		popupView.findViewById(R.id.manage_cancle).setOnClickListener(this);
		popupView.findViewById(R.id.manage_delete).setOnClickListener(this);
		popupView.findViewById(R.id.manage_edit).setOnClickListener(this);
		popupView.findViewById(R.id.blank_view).setOnClickListener(this);
		popupView.findViewById(R.id.manage_score).setOnClickListener(this);
		popupView.findViewById(R.id.manage_review).setOnClickListener(this);
		
	}
	
	/**
	 * The item is stored after the window is shown. Later actions work on whatever item the most
	 * recent show() call passed.
	 */
	public void show(View parent, CosmeticsManagerList info) {

		if (mPopupWindow != null) {
			mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
		
		mProductInfo = info;
		
		// An opened item ("1") offers only the use option. Any other state offers only the open
		// option, relabelled each time.
		if (mProductInfo != null && mProductInfo.getIs_open().equals("1")) {
			openTv.setVisibility(View.GONE);
			openDrovice.setVisibility(View.GONE);
			useTv.setVisibility(View.VISIBLE);
		} else {
			openTv.setVisibility(View.VISIBLE);
			openDrovice.setVisibility(View.GONE);
			useTv.setVisibility(View.GONE);
			openTv.setText("开封");
		}
		
	}

	/**
	 * Acts only when an item has been set by show(). It marks one unit used with is_sync 0 and no
	 * server id, then closes the sheet.
	 */
	private void doUse() {
		
		if (mProductInfo != null) {
			
			updateData(0, null);

			mPopupWindow.dismiss();
		}
		
	}
	
	private void updateData(int is_sync, String comestics_id) {
		UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
		String member_id;
		// With no logged-in user, rows are looked up under a fixed placeholder uid.
		if (mUserInfo == null) {
			member_id = "default_user";
		} else {
			member_id = mUserInfo.getUid();
		}
		
		// Only the first row that matches both the uid and the item's cosmetic_id is changed.
		List<LocalCosmeticsInfo> adds = DataSupport.where("uid = ? and cosmetic_id = ?", member_id,
				mProductInfo.getCosmetic_id()).find(LocalCosmeticsInfo.class);
		// If there is no local row, nothing is saved and no event is posted.
		if (adds == null || adds.isEmpty()) {
			return;
		}
		LocalCosmeticsInfo add = adds.get(0);
		
		boolean split = add.getProduct_num() > 1;
		if (add.getProduct_num() <= 1) {
			add.setProduct_status(2);
			// The used time is stored as Unix seconds in string form. For example, 1700000000123
			// ms becomes "1700000000".
			add.setUsed_time(String.valueOf((System.currentTimeMillis() / 1000)));
		} else {
			add.setProduct_num(add.getProduct_num() - 1);
		}
		add.setIs_sync(is_sync);
		DatabaseCacheDao.getInstance().updateLocalCosmetics(add);
		
		// The event is posted before the split copy below is saved.
		EventBus.getDefault().post(new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_USED));
		
		// Checked before the decrement, so a split row is added whenever the count started at 2 or
		// more. For example, 3 leaves 2 in the row plus a saved used row of 1, while 2 leaves 1
		// plus a saved used row of 1.
		if (split) {
			LocalCosmeticsInfo otherLocal = copyAnLocalObject(add);
			if (otherLocal != null) {
				otherLocal.setUsed_time(String.valueOf((System.currentTimeMillis() / 1000)));
				otherLocal.setProduct_num(1);
				otherLocal.setProduct_status(2);
				otherLocal.setIs_sync(0);
				// The copy gets a unique placeholder id built from the current milliseconds. A
				// non-empty comestics_id replaces it and also becomes the client id.
				otherLocal.setCosmetic_id("default_cosmetic_id" + System.currentTimeMillis());
				
				if (!TextUtils.isEmpty(comestics_id)) {
					otherLocal.setCosmetic_id(comestics_id);
					otherLocal.setClient_id(comestics_id);
				}
				
				otherLocal.save();
			}
		}
		
	}
	
	/**
	 * Copies only the descriptive fields and the uid. The count, status, used time, ids and sync
	 * flag are left for the caller to set. Returns null for a null input.
	 */
	private LocalCosmeticsInfo copyAnLocalObject(LocalCosmeticsInfo info) {

		if (info == null) return null;

		LocalCosmeticsInfo add = new LocalCosmeticsInfo();
		add.setAdd_time(info.getAdd_time());
		add.setBar_code(info.getBar_code());
		add.setBrand_id(info.getBrand_id());
		add.setBrand_name(info.getBrand_name());
		add.setBuy_time(info.getBuy_time());
		add.setCat_id(info.getCat_id());
		add.setCat_name(info.getCat_name());
		add.setColor(info.getColor());
		add.setExpire_time(info.getExpire_time());
		add.setIs_open(info.getIs_open());
		add.setProduct_id(info.getProduct_id());
		add.setProduct_name(info.getProduct_name());
		add.setProduct_price(info.getProduct_price());
		add.setTop_cat_id(info.getTop_cat_id());
		add.setTop_cat_name(info.getTop_cat_name());
		add.setUid(info.getUid());

		return add;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_isopen:
			
			break;
		case R.id.manage_isuse:
			
			break;
		case R.id.manage_cancle:
			
			break;
		case R.id.manage_delete:
			
			break;
		case R.id.manage_edit:
			
			break;
		case R.id.manage_score:
			
			break;
		case R.id.manage_review:
			
			break;
		case R.id.blank_view:
			
			break;

		default:
			break;
		}
	}

}
