/*
 * Shows the Bluetooth devices kept in the local cache under the SKIN_ONE, SKIN_TWO and BLANCE
 * slots. For each slot the user can rename it or unbind it, and the two skin slots can also have
 * their default flag cleared. The header action and the empty-state view both open the product
 * list to add a device. onCreate builds the views, fills them through getData and then registers
 * on EventBus, so any BindBleEvent reruns getData. Each action goes through an LDialog callback
 * that writes the cache first and then updates only the views it touches.
 */
package com.jalsaria.hardware.ble.bind;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.dialog.LDialog;
import com.jalsaria.hardware.entity.BleEquipmentInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ViewFinder;

import de.greenrobot.event.EventBus;

public class BindMainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Each TextView shows its slot's cached name, and each LinearLayout is that slot's row, hidden
	 * when the slot is empty.
	 */
	private TextView skinTv, skinTwoTv, blanceTv;
	private LinearLayout skinLayout, skinTwoLayout, blanceLayout;

	/**
	 * Cached names from the last getData, used as the hint in the rename dialog; the rename
	 * callback updates the TextViews but not these fields.
	 */
	private String skinName, skinTwoName, blanceName;

	private LinearLayout deviceView, twoDeviceView;
	private TextView defalutSkinTv, defalutSkinTwoTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_main);
		ViewGroup vg = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(vg, this);
		// initView must run before getData, because getData sets the text and visibility of the
		// views that initView looks up.
		initView();
		getData();
		// Registering lets a BindBleEvent posted from this screen or elsewhere refresh it through
		// onEventMainThread.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideKeyword();
		// Matches the register call in onCreate, so the bus stops delivering events to this
		// destroyed activity and no longer holds a reference to it.
		EventBus.getDefault().unregister(this);
		/** 手动回收内存 */
		System.runFinalization();
		System.gc();
	}

	private void initView() {
		// Passes this activity as the listener; onClick's head_right case opens the product list.
		initTitleViewForTextRight(res.getString(R.string.ble_manager),
				res.getString(R.string.add), this);
		initBlackView();
		skinTv = (TextView) findViewById(R.id.skin_ble);
		skinTwoTv = (TextView) findViewById(R.id.skin_two_ble);
		blanceTv = (TextView) findViewById(R.id.blance_ble);

		skinLayout = (LinearLayout) findViewById(R.id.skin_layout);
		skinTwoLayout = (LinearLayout) findViewById(R.id.skin_two_layout);
		blanceLayout = (LinearLayout) findViewById(R.id.blance_layout);

		deviceView = (LinearLayout) findViewById(R.id.skin_device);
		twoDeviceView = (LinearLayout) findViewById(R.id.skin_two_device);
		defalutSkinTv = (TextView) findViewById(R.id.skin_defalut);
		defalutSkinTwoTv = (TextView) findViewById(R.id.skin_two_defalut);

		defalutSkinTv.setOnClickListener(this);
		defalutSkinTwoTv.setOnClickListener(this);
		findViewById(R.id.skin_edit).setOnClickListener(this);
		findViewById(R.id.skin_two_edit).setOnClickListener(this);
		findViewById(R.id.blance_edit).setOnClickListener(this);
		findViewById(R.id.skin_delete).setOnClickListener(this);
		findViewById(R.id.skin_two_delete).setOnClickListener(this);
		findViewById(R.id.blance_delete).setOnClickListener(this);
	}

	/**
	 * Sets up the empty-state placeholder through fields inherited from the base activity; it
	 * starts hidden and getData decides whether to show it.
	 */
	public void initBlackView() {
		mBlankLayout = (RelativeLayout) ViewFinder.findViewById(this,
				R.id.blank_view_main);
		mBlankText = (TextView) ViewFinder.findViewById(this, R.id.blank_text);
		mBlankText.setText(res.getString(R.string.no_bind_ble));
		mBlackIntentTv = (TextView) ViewFinder.findViewById(this,
				R.id.blank_intent);
		mBlackIntentTv.setText(res.getString(R.string.add_ble));
		mBlackIntentTv.setVisibility(View.VISIBLE);
		// A tap on the placeholder reaches onClick's blank_view_main case, which shares its branch
		// with head_right.
		mBlankLayout.setOnClickListener(this);
		mBlankLayout.setVisibility(View.GONE);
	}

	/**
	 * EventBus delivers by this method name on the main thread; only BindBleEvent triggers a
	 * reload, and other BaseEvent types are ignored.
	 */
	public void onEventMainThread(BaseEvent mce) {
		if (mce == null)
			return;
		if (mce instanceof BindBleEvent) {
			getData();
		}
	}

	/**
	 * Returns true when the cache gives back null or a collection of size zero, otherwise false.
	 */
	private boolean isDeviceEmpty() {
		boolean isBleEmpty = true;
		if (CacheUtils.getAllBleBind(this) == null
				|| CacheUtils.getAllBleBind(this).size() == 0) {
			isBleEmpty = true;
			LogUtil.i("linwb", "size = ");
		} else {
			isBleEmpty = false;
		}
		return isBleEmpty;
	}

	/**
	 * Shows the placeholder only when no device is bound, then handles each slot on its own: a
	 * null entry hides that slot's rows. For example, with only SKIN_ONE cached and its isDefault
	 * set to "1", skinLayout, deviceView and the default label show while the SKIN_TWO and BLANCE
	 * rows stay hidden.
	 */
	private void getData() {
		if (isDeviceEmpty()) {
			mBlankLayout.setVisibility(View.VISIBLE);
		} else {
			mBlankLayout.setVisibility(View.GONE);
		}
		BleEquipmentInfo info = CacheUtils.getBleBind(this,
				CacheContent.SKIN_ONE);
		BleEquipmentInfo blanceInfo;
		BleEquipmentInfo twoInfo;
		if (info != null) {
			skinLayout.setVisibility(View.VISIBLE);
			deviceView.setVisibility(View.VISIBLE);
			skinTv.setText(info.getName());
			skinName = info.getName();
			// Only the exact string "1" shows the default label; null, empty or any other value
			// hides it.
			if (!TextUtils.isEmpty(info.getIsDefault())
					&& info.getIsDefault().equals("1")) {
				// 默认设备
				defalutSkinTv.setVisibility(View.VISIBLE);
			} else {
				defalutSkinTv.setVisibility(View.GONE);
			}
		} else {
			skinLayout.setVisibility(View.GONE);
			deviceView.setVisibility(View.GONE);
		}

		// The BLANCE slot has no default label and no device view, so only its row and name are
		// handled here.
		blanceInfo = CacheUtils.getBleBind(this, CacheContent.BLANCE);
		if (blanceInfo != null) {
			blanceLayout.setVisibility(View.VISIBLE);
			blanceTv.setText(blanceInfo.getName());
			blanceName = blanceInfo.getName();
		} else {
			blanceLayout.setVisibility(View.GONE);
		}

		twoInfo = CacheUtils.getBleBind(this, CacheContent.SKIN_TWO);
		if (twoInfo != null) {
			skinTwoLayout.setVisibility(View.VISIBLE);
			twoDeviceView.setVisibility(View.VISIBLE);
			skinTwoTv.setText(twoInfo.getName());
			skinTwoName = twoInfo.getName();
			if (!TextUtils.isEmpty(twoInfo.getIsDefault())
					&& twoInfo.getIsDefault().equals("1")) {
				// 默认设备
				defalutSkinTwoTv.setVisibility(View.VISIBLE);
			} else {
				defalutSkinTwoTv.setVisibility(View.GONE);
			}
		} else {
			skinTwoLayout.setVisibility(View.GONE);
			twoDeviceView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skin_defalut:
			canaleDefault(res.getString(R.string.cancle_defalut_skinone_tips),
					CacheContent.SKIN_ONE, defalutSkinTv);
			break;
		case R.id.skin_edit:
			changeBleName(CacheContent.SKIN_ONE, skinName);
			break;
		case R.id.skin_delete:
			unBind(res.getString(R.string.upbind_skinone_tips),
					CacheContent.SKIN_ONE, skinLayout);
			break;
		case R.id.skin_two_defalut:
			canaleDefault(res.getString(R.string.cancle_defalut_skintwo_tips),
					CacheContent.SKIN_TWO, defalutSkinTwoTv);
			break;
		case R.id.skin_two_edit:
			changeBleName(CacheContent.SKIN_TWO, skinTwoName);
			break;
		case R.id.skin_two_delete:
			unBind(res.getString(R.string.upbind_skintwo_tips),
					CacheContent.SKIN_TWO, skinTwoLayout);
			break;
		case R.id.blance_edit:
			changeBleName(CacheContent.BLANCE, blanceName);
			break;
		case R.id.blance_delete:
			unBind(res.getString(R.string.upbind_blance_tips),
					CacheContent.BLANCE, blanceLayout);
			break;
		// The header action and the empty-state view both lead to the product list.
		case R.id.head_right:
		case R.id.blank_view_main:
			Intent intent = new Intent(this, BleProductListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * On confirm, writes "0" as the slot's default flag and hides its label; cancel leaves both
	 * untouched. This screen never sets the flag back to "1", and the label only comes back when
	 * getData reads "1" from the cache.
	 */
	private void canaleDefault(String content, final int id, final TextView tv) {
		LDialog.ShowOkCancel(this, content,
				new LDialog.OnAlertViewClickListener() {

					@Override
					public void confirm(String result, Dialog dialog) {
						CacheUtils.changeBleDefalt(BindMainActivity.this, id,
								"0");
						tv.setVisibility(View.GONE);
						dialog.dismiss();
					}

					@Override
					public void cancel() {
					}
				});
	}

	private void changeBleName(final int id, String hint) {
		LDialog.ShowEditDialog(this, res.getString(R.string.ble_change_ble_name),
				hint, new LDialog.OnAlertViewClickListener() {

					@Override
					public void confirm(String result, Dialog dialog) {
						// An empty result is ignored but the dialog still closes; any id other
						// than SKIN_ONE or SKIN_TWO updates blanceTv.
						if (!TextUtils.isEmpty(result)) {
							CacheUtils.changeBleName(BindMainActivity.this, id,
									result);
							if (id == CacheContent.SKIN_ONE) {
								skinTv.setText(result);
							} else if (id == CacheContent.SKIN_TWO) {
								skinTwoTv.setText(result);
							} else {
								blanceTv.setText(result);
							}
						}
						dialog.dismiss();
					}

					@Override
					public void cancel() {
					}
				});

	}

	/**
	 * On confirm, removes the slot from the cache and hides the passed row and deviceView, then
	 * posts BindBleEvent. Because the post is made on the main thread, EventBus calls this
	 * activity's onEventMainThread during post, so getData reapplies every slot's visibility from
	 * the updated cache before the placeholder check below runs.
	 */
	private void unBind(String content, final int id, final LinearLayout tv) {
		LDialog.ShowOkCancel(this, content,
				new LDialog.OnAlertViewClickListener() {

					@Override
					public void confirm(String result, Dialog dialog) {
						CacheUtils.removeBleLocal(BindMainActivity.this, id);
						tv.setVisibility(View.GONE);
						deviceView.setVisibility(View.GONE);
						dialog.dismiss();
						EventBus.getDefault().post(new BindBleEvent());
						if (isDeviceEmpty()) {
							mBlankLayout.setVisibility(View.VISIBLE);
						} else {
							mBlankLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void cancel() {
					}
				});
	}

}
