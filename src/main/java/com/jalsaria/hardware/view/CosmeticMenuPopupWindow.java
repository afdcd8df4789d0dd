/*
 * Shows a drop-down action menu for one of the user's cosmetic products. The constructor hides the
 * record and review items and listens to three items: edit, delete and add the same product again.
 * Each handled tap closes the menu first, then starts an activity or dialog that carries the
 * product. Marking a product used up goes through CosmeticRepository and, on success, posts a
 * CosmeticsManageEvent on the default EventBus.
 */
package com.jalsaria.hardware.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cosmetic.CosmeticsAddByManualActivity;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.dialog.DeleteDialog;
import com.jalsaria.hardware.dialog.ManageEditActivityDialog;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.skin.SkinReviewRecordDetailsActivity;
import com.jalsaria.hardware.util.ToastUtils;
import com.library.net.CosmeticRepository;
import com.library.net.RetrofitManager;

import rx.Subscription;
import rx.functions.Action1;

public class CosmeticMenuPopupWindow implements View.OnClickListener{
	
	private PopupWindow popupWindow;
	private Context context;
	private CosmeticsPruductsEntity product;

	public CosmeticMenuPopupWindow(Context context,CosmeticsPruductsEntity product) {
		this.context = context;
		this.product = product;
		View contentView = LayoutInflater.from(context).inflate(R.layout.popubwindow_cosmetic_menu, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		
		// These two items get no click listener, so only the three views wired below reach
		// onClick.
		contentView.findViewById(R.id.skin_record).setVisibility(View.GONE);
		contentView.findViewById(R.id.skin_review).setVisibility(View.GONE);
		
		contentView.findViewById(R.id.skin_danan).setOnClickListener(this);
		contentView.findViewById(R.id.skin_review_record).setOnClickListener(this);
		contentView.findViewById(R.id.add_save).setOnClickListener(this);
	}
	
	public void showAt(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		// Closing first means every branch, including the one that finishes the activity, leaves
		// no popup behind.
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.skin_record:
			// 使用记录
			Intent intent = new Intent(context, SkinReviewRecordDetailsActivity.class);
			intent.putExtra("product_id",product.getProduct_id());
			intent.putExtra("cosmetics_id",product.getCosmetic_id());
			context.startActivity(intent);
			break;
		case R.id.skin_review:
			// 确认已用完该产品
			CommonDialogs.showConfirmDialog(context, "确定已用完该产品吗？", new CommonDialogs.DialogCallback() {
				
				@Override
				public void onItemClick(String temp, Dialog dialog) {
					deleteCosmetic();
				}
				
				@Override
				public void onButtonClick() {
				}
			});
			break;
		case R.id.skin_danan:
			//编辑档案
			Intent editIntent = new Intent(context,ManageEditActivityDialog.class);
			// putExtra accepts the whole entity because it is Serializable or Parcelable, and the
			// edit screen receives it under "productinfo".
			editIntent.putExtra("productinfo",product);
			context.startActivity(editIntent);
			break;
			
		case R.id.skin_review_record:
			//删除
			new DeleteDialog(context,product).show();
			break;
		case R.id.add_save:
			// Copies only the name, brand, ids, colour, barcode and price into a new
			// CosmeticProductInfo, which the manual add screen receives as "same_product".
			CosmeticProductInfo info = new CosmeticProductInfo();
			info.setProduct_name(product.getProduct_name());
			info.setBrand_name(product.getBrand_name());
			info.setProduct_id(product.getProduct_id());
			info.setBrand_id(product.getBrand_id());
			info.setColor(product.getColor());
			info.setBar_code(product.getBar_code());
			info.setProduct_price(product.getProduct_price());
			// After starting the screen, the host is cast to Activity and finished, so this menu
			// must be built with an Activity context or that cast throws ClassCastException.
			Intent sameProductIntent = new Intent(context,CosmeticsAddByManualActivity.class);
			sameProductIntent.putExtra("is_come_my_cosmetic", true);
			sameProductIntent.putExtra("same_product", info);
			context.startActivity(sameProductIntent);
			((Activity) context).finish();
			break;

		default:
			break;
		}
	}
	
	//用完了此产品
	private void deleteCosmetic() {
		// Sends the cosmetic id to markUseUp, or "0" when there is no product. The success
		// callback posts a MANAGE_USED event carrying the id to EventBus subscribers, and a
		// failure only shows a toast.
		Subscription subscription = CosmeticRepository.newInstance().markUseUp(product == null ? "0" : product.getCosmetic_id())
				.subscribe(new Action1<String>() {

			@Override
			public void call(String result) {
				handleSuccess(result);
			}

			// 假如请求成功
			public void handleSuccess(String result) {
				CosmeticsManageEvent event = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_USED);
				event.setDeleteId(product.getCosmetic_id());
				de.greenrobot.event.EventBus.getDefault().post(event);
			}

		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable ex) {
				handleError(ex);
			}

			//假如请求失败
			public void handleError(Throwable ex) {
				ToastUtils.showToast("操作失败");
			}
		});

        RetrofitManager.bindSubscription(context,subscription);

	}

}
