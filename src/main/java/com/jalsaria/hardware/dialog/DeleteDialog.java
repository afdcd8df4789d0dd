/*
 * Asks the user to confirm deleting one cosmetic and, on confirm, sends the delete request while a
 * LoadingDialog is shown. Success dismisses the loading dialog, shows a toast and posts a
 * MANAGE_DELETE CosmeticsManageEvent carrying the id; failure dismisses it and shows a failure
 * toast. The context must be an Activity, since onCreate casts it.
 */
package com.jalsaria.hardware.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.library.net.CosmeticRepository;
import com.library.net.RetrofitManager;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 化妆品删除
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {

	private String defaultTip = "数据加载中...";

	private Context context;

	private CosmeticsPruductsEntity entity;

	/**
	 * entity may be null; both the request and the posted event then use the id "0".
	 */
	public DeleteDialog(Context context, CosmeticsPruductsEntity entity) {
		super(context, R.style.loading_dialog_themes);
		this.context = context;
		this.entity = entity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_delete);
		// Calling setLayout after setContentView makes the dialog span the full window width.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup v = (ViewGroup) findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(v, (Activity) context);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		this.findViewById(R.id.delete_cancle).setOnClickListener(this);
		this.findViewById(R.id.delete_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_cancle:
			this.dismiss();
			break;
		case R.id.delete_sure:
			onDeleteConfirmed();
			break;
		}

	}

	private void onDeleteConfirmed() {
		deleteCosmetic();
	}

	/**
	 * 删除化妆品
	 */
	private void deleteCosmetic() {
		// Only the loading dialog is closed by the result handlers; this dialog itself is not
		// dismissed here.
		final LoadingDialog loading = new LoadingDialog(context);
		loading.show();
		Subscription subscription = CosmeticRepository.newInstance().deleteCosmetic(entity == null ? "0" : entity.getCosmetic_id())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						onDeleteSuccess(s);
					}

					private void onDeleteSuccess(String s) {
						loading.dismiss();
						ToastUtils.showToast(context.getResources().getString(R.string.delete_sucess));

						// 发送编辑事件
						CosmeticsManageEvent manageEvent = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_DELETE);
						// Uses the same id expression as the request, so subscribers see the id
						// that was actually deleted.
						manageEvent.setDeleteId(entity == null ? "0" : entity.getCosmetic_id());
						EventBus.getDefault().post(manageEvent);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						onDeleteFailure(throwable);
					}

					private void onDeleteFailure(Throwable e) {
						loading.dismiss();
						ToastUtils.showToast(context.getResources().getString(R.string.delete_fail));
					}
				});
		RetrofitManager.bindSubscription(context, subscription);
	}
}
