/*
 * Builds a small drop-down menu of actions for one cosmetics product and carries out the chosen
 * action. The menu shows the open item only while the product's is_open is not "1". Each click
 * first closes the menu, then does one of the following: starts the review record screen, starts
 * the edit screen with the whole entity, shows the delete dialog, asks for confirmation before
 * marking the product used, or sends the open request. Both network actions queue a GET on the
 * shared Volley queue. On success they post a CosmeticsManageEvent with the product's cosmetic id
 * on the default EventBus. On failure they show a toast.
 */
package com.jalsaria.hardware.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.LDialog;
import com.jalsaria.hardware.dialog.LDialog.OnAlertViewClickListener;
import com.jalsaria.hardware.dialog.ManageDeleteDialog;
import com.jalsaria.hardware.dialog.ManageEditActivityDialog;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.skin.ReviewRecordDetailsActivity;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

public class CosmeticsMenuPopubWindow implements OnClickListener{

	private PopupWindow mPopupWindow;
	private Context mContext;
	private CosmeticsPruductsEntity mProductInfo;
	
	public CosmeticsMenuPopubWindow(Context context, CosmeticsPruductsEntity info) {
		
		mContext = context;
		mProductInfo = info;
		View view = LayoutInflater.from(context).inflate(R.layout.popubwindow_cosmetic_menu, null);
		// The menu is sized to its content, unlike the full-screen popups elsewhere in this
		// package.
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		// The window asks for the input method and resizes for the soft keyboard.
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setOutsideTouchable(true);
		
		TextView openTv = (TextView) view.findViewById(R.id.skin_open);
		View openV = view.findViewById(R.id.skin_open_drivice);
		// The open item and its divider are hidden only when is_open is exactly "1". A null or any
		// other value shows both.
		if (mProductInfo.getIs_open() != null && mProductInfo.getIs_open().equals("1")) {
			openTv.setVisibility(View.GONE);
			openV.setVisibility(View.GONE);
		} else {
			openTv.setVisibility(View.VISIBLE);
			openV.setVisibility(View.VISIBLE);
		}
		openTv.setOnClickListener(this);
		
		view.findViewById(R.id.skin_record).setOnClickListener(this);
		view.findViewById(R.id.skin_review).setOnClickListener(this);
		view.findViewById(R.id.skin_danan).setOnClickListener(this);
		view.findViewById(R.id.skin_review_record).setOnClickListener(this);
		
	}
	
	public void show(View dropView) {
		// The menu anchors below dropView at its left edge, with no offset.
		mPopupWindow.showAsDropDown(dropView);
	}
	
	@Override
	public void onClick(View v) {
		// The menu is dismissed before the switch, so any click on a registered item closes it,
		// including the items that only open another screen.
		mPopupWindow.dismiss();
		switch (v.getId()) {
		case R.id.skin_open:
			doOpen();
			break;
		case R.id.skin_record:
			Intent reviewIntent = new Intent(mContext, ReviewRecordDetailsActivity.class);
			// ReviewRecordDetailsActivity gets both the product id and the cosmetic id of this
			// product.
			reviewIntent.putExtra("product_id", mProductInfo.getProduct_id());
			reviewIntent.putExtra("cosmetics_id", mProductInfo.getCosmetic_id());
			mContext.startActivity(reviewIntent);
			
			break;
		case R.id.skin_review:
			// doUsed runs only when the dialog is confirmed. Cancel does nothing, and the menu is
			// already closed.
			LDialog.ShowOkCancel(mContext, "确定已用完该产品吗？", new OnAlertViewClickListener() {
				
				@Override
				public void confirm(String result, Dialog dialog) {
					 doUsed();
				}
				
				@Override
				public void cancel() {
				}
				
			});	
			break;
		case R.id.skin_danan:
			Intent iEdit = new Intent(mContext, ManageEditActivityDialog.class);
			// The whole entity goes to the edit screen under the key "productinfo", not just its
			// ids.
			iEdit.putExtra("productinfo", mProductInfo);
			mContext.startActivity(iEdit);
			break;
		case R.id.skin_review_record:
			// Deletion is left to ManageDeleteDialog, which gets the context and the full product
			// entity.
			ManageDeleteDialog deleteDialog = new ManageDeleteDialog(mContext, mProductInfo);
			deleteDialog.show();
			break;
		}
	}
	
	/**
	 * Sends a GET to mark the product opened. On success it shows a toast and posts MANAGE_OPEN
	 * with the product's id.
	 */
	private void doOpen() {
		
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.service.example/api/cosmeticmanage/open/");
		// The cosmetic_id parameter becomes "0" when no product was given.
		vrp.addParam("cosmetic_id", (mProductInfo == null ? "0" : mProductInfo.getCosmetic_id()));

        StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	ToastUtil.show(mContext.getResources().getString(R.string.manage_open_sucess));
                    	// Subscribers tell events apart by this type and the id set below.
                    	CosmeticsManageEvent cm = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_OPEN);
                    	cm.setDeleteId(mProductInfo.getCosmetic_id());
						EventBus.getDefault().post(cm);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// The error's own message is shown when an error object exists. Otherwise
                    	// a fixed failure text is shown.
                    	ToastUtil.show(error == null ? "开封失败" : error.getErrMsg());
                    }
                });
        VolleyDao.getRequestQueue().add(request);
		
	}
	
	/**
	 * Sends a GET to mark the product used up. Success only posts MANAGE_USED; there is no toast.
	 */
	private void doUsed() {
		
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.service.example/api/cosmeticmanage/useup/");
		// The parameter is built the same way as in doOpen, so only the host path and the success
		// handling differ between the two calls.
		vrp.addParam("cosmetic_id", (mProductInfo == null ? "0" : mProductInfo.getCosmetic_id()));

        StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	CosmeticsManageEvent cm = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_USED);
                    	cm.setDeleteId(mProductInfo.getCosmetic_id());
						EventBus.getDefault().post(cm);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// The fallback text here differs from the one in doOpen.
                    	ToastUtil.show(error == null ? "删除失败" : error.getErrMsg());
                    }
                });
        VolleyDao.getRequestQueue().add(request);
		
	}
	
}
