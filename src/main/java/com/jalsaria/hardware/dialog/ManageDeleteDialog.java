/*
 * Confirms and carries out the deletion of one cosmetics product. The cancel button dismisses the
 * dialog. The confirm button sends a GET request with the product's cosmetic_id through the shared
 * Volley queue. On success it shows a toast and posts a MANAGE_DELETE CosmeticsManageEvent with
 * the deleted id on EventBus. On failure it shows the error's message. The product and context
 * come from the (Context, CosmeticsPruductsEntity) constructor.
 */
package com.jalsaria.hardware.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dao.DatabaseCacheDao;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.LocalCosmeticsInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ManageDeleteDialog extends Dialog implements android.view.View.OnClickListener {
	private static final String TAG = "ManageDeleteDialog";
	private Context context;
	private TextView mTipTextView;
	private CosmeticsPruductsEntity mProductInfo;
	private String tip = "数据加载中...";

	public ManageDeleteDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The only constructor that stores the context and product; onCreate casts that context to
	 * Activity, so it must be an Activity.
	 */
	public ManageDeleteDialog(Context context, CosmeticsPruductsEntity info) {
		super(context, R.style.loading_dialog_themes);
		this.context = context;
		mProductInfo = info;
	}

	public ManageDeleteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete);
		// Stretches the window to full width; the dialog theme alone would wrap the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, (Activity) context);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Both buttons go to onClick below, which tells them apart by view id.
		findViewById(R.id.delete_cancle).setOnClickListener(this);
		findViewById(R.id.delete_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The dialog stays open while the request runs; only cancel dismisses it here.
			case R.id.delete_sure:
				doDelete();
				break;
			case R.id.delete_cancle:
				dismiss();
				break;
		}
	}

	private void doDelete() {
		doDeleteData();
	}

	private void doDeleteData() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.shop.example/api/cosmeticmanage/delete/");
		// With no product, "0" is sent as the id.
		vrp.addParam("cosmetic_id", mProductInfo == null ? "0" : mProductInfo.getCosmetic_id());
		// Both callbacks run when the queued request finishes, not during this method.
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {
			public void onResponse(String s) {
				ToastUtil.show("删除成功");
				// The MANAGE_DELETE event carries the deleted id to subscribers.
				CosmeticsManageEvent cm = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_DELETE);
				cm.setDeleteId(mProductInfo.getCosmetic_id());
				EventBus.getDefault().post(cm);
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				String errMsg = "删除失败";
				// Falls back to the fixed failure text only when no error object is given.
				if (error != null) {
					errMsg = error.getErrMsg();
				}
				ToastUtil.show(errMsg);
			}
		});
		VolleyDao.getRequestQueue().add(request);
	}

	// Marks the product as deleted in the local database instead of on the server
	private void updateData(int is_sync) {
		if (mProductInfo != null) {
			UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
			List<LocalCosmeticsInfo> adds = DataSupport.where("uid = ? and cosmetic_id = ?", mUserInfo == null ? "default_user" : mUserInfo.getUid(), mProductInfo.getCosmetic_id()).find(
					LocalCosmeticsInfo.class);
			if (adds != null && !adds.isEmpty()) {
				LocalCosmeticsInfo add = adds.get(0);
				if (add != null) {
					add.setIs_sync(is_sync);
					add.setProduct_status(0);
					add.setDelete_time(String.valueOf(System.currentTimeMillis() / 1000));
					DatabaseCacheDao.getInstance().updateLocalCosmetics(add);
					CosmeticsManageEvent cm = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_DELETE);
					cm.setDeleteId(add.getCosmetic_id());
					EventBus.getDefault().post(cm);
					ManageDeleteDialog.this.dismiss();
				}
			}
		}
	}
}
