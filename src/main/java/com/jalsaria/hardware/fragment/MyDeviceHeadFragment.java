/*
 * Shows the logged-in user's bound Bluetooth devices as rows: two skin devices, a balance and a
 * spray device. The rows come from the bindings CacheUtils keeps locally, and the user can open a
 * device, unbind it or pick the default skin device. The layout is inflated once in onCreate and
 * handed back by onCreateView. getDeviceData rebuilds row visibility and labels from the cache at
 * creation, on refresh() and whenever onEventMainThread gets a binding, default or login change.
 * Unbinding and default choice go through an OK/Cancel dialog; unbinding posts BindBleEvent, and
 * setDefault writes the "1"/"0" default flags back to the cache.
 */
package com.jalsaria.hardware.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.balance.BalanceActiviteDao;
import com.jalsaria.hardware.ble.bind.BleProductListActivity;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.dialog.LDialog;
import com.jalsaria.hardware.entity.BleEquipmentInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.entity.event.SkinSelectDefaultEvent;
import com.jalsaria.hardware.skin.SkinAreaSelectActivity;
import com.jalsaria.hardware.spray.SprayMainActivity;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ViewFinder;

import de.greenrobot.event.EventBus;

/**
 * 基础 我的设备 头部
 * 
 */
public class MyDeviceHeadFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set in onAttach, which runs before onCreate, so it is ready when onCreate reads login state
	 * and the cache through it.
	 */
	private MainActivity mActivity;
	private LinearLayout deviceLayout;
	private LinearLayout skinOneLayout;
	/**
	 * Each row has a divider view whose visibility getDeviceData keeps in step with its row.
	 */
	private View skinOneDrivice;
	private LinearLayout skinTwoLayout;
	private View skinTwoDrivice;
	private LinearLayout blanceLayout;
	private View blanceDrivice;
	private TextView setSkinOne;
	private TextView setSkinTwo;
	/**
	 * Skin slot (CacheContent.SKIN_ONE or SKIN_TWO) that setDefault last made the default; the
	 * set-default clicks skip the dialog when the tapped slot already holds it. Holds Java's
	 * default 0 until setDefault first runs.
	 */
	private int ble_default;

	private LinearLayout sprayLayout;// 喷雾仪
	private View sprayDrivice;

	/**
	 * Root view inflated once in onCreate and reused for every view creation of this fragment.
	 */
	private View view;
	private static final String TAG = "MyDeviceHeadFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent so the same tree can be returned by each onCreateView call.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_my_device_head, null);
		ViewGroup main = (ViewGroup) view.findViewById(R.id.main);
		FontManager.changeFonts(main, mActivity);
		initView();
		getDeviceData();

		// Paired with unregister in onDestroy, so events reach the fragment from creation to
		// destruction, even while its view is detached.
		EventBus.getDefault().register(this);
	}

	/**
	 * Looks up every row, label and unbind button in the inflated view and sends all their clicks
	 * to onClick, which tells them apart by id.
	 */
	private void initView() {
		deviceLayout = (LinearLayout) ViewFinder.findViewById(view,
				R.id.device_layout);
		skinOneLayout = (LinearLayout) ViewFinder.findViewById(view,
				R.id.skinone_layout);
		skinTwoLayout = (LinearLayout) ViewFinder.findViewById(view,
				R.id.skintwo_layout);
		blanceLayout = (LinearLayout) ViewFinder.findViewById(view,
				R.id.blance_layout);

		/** 喷雾仪 **/
		sprayLayout = (LinearLayout) ViewFinder.findViewById(view,
				R.id.spray_layout);

		setSkinOne = (TextView) ViewFinder.findViewById(view,
				R.id.set_skinone);
		setSkinTwo = (TextView) ViewFinder.findViewById(view,
				R.id.set_skintwo);
		skinOneDrivice = view.findViewById(R.id.v_skin_one_drivice);
		skinTwoDrivice = view.findViewById(R.id.v_skin_two_drivice);
		blanceDrivice = view.findViewById(R.id.v_blance_drivice);
		sprayDrivice = view.findViewById(R.id.v_spray_drivice);
		skinOneLayout.setOnClickListener(this);
		skinTwoLayout.setOnClickListener(this);
		blanceLayout.setOnClickListener(this);

		sprayLayout.setOnClickListener(this);

		ViewFinder.findViewById(view, R.id.set_skinone)
				.setOnClickListener(this);
		ViewFinder.findViewById(view, R.id.set_skintwo)
				.setOnClickListener(this);
		ViewFinder.findViewById(view, R.id.del_skinone)
				.setOnClickListener(this);
		ViewFinder.findViewById(view, R.id.del_skintwo)
				.setOnClickListener(this);
		ViewFinder.findViewById(view, R.id.del_blance)
				.setOnClickListener(this);

		/** 解绑 点击 **/
		ViewFinder.findViewById(view, R.id.iv_del_spray).setOnClickListener(this);

		ViewFinder.findViewById(view, R.id.add_device).setOnClickListener(this);
	}

	/**
	 * Hides the whole device block when logged out or when nothing is bound; otherwise shows one
	 * row for each cached binding.
	 */
	private void getDeviceData() {
		if (mActivity.isAlreadyLoginedNoDialog()) {
			if (isDeviceEmpty()) {
				deviceLayout.setVisibility(View.GONE);
			} else {
				// 获取绑定的设备
				BleEquipmentInfo skinOneInfo = null;
				BleEquipmentInfo skinTwoInfo = null;
				skinOneInfo = CacheUtils.getBleBind(mActivity, CacheContent.SKIN_ONE);
				skinTwoInfo = CacheUtils.getBleBind(mActivity, CacheContent.SKIN_TWO);
				deviceLayout.setVisibility(View.VISIBLE);
				if (skinOneInfo != null) {
					skinOneLayout.setVisibility(View.VISIBLE);
					skinOneDrivice.setVisibility(View.VISIBLE);
					// With only one skin device bound there is nothing to choose between, so the
					// set-default label is hidden but keeps its space (INVISIBLE).
					if (skinTwoInfo == null) {
						setSkinOne.setVisibility(View.INVISIBLE);
					} else {
						setSkinOne.setVisibility(View.VISIBLE);
						// 判断默认的蓝牙
						if (!TextUtils.isEmpty(skinOneInfo.getIsDefault())
								&& skinOneInfo.getIsDefault().equals("1")) {
							setDefault(CacheContent.SKIN_ONE);
						} else {
							setSkinOne.setVisibility(View.VISIBLE);
							setSkinOne
									.setText(res.getString(R.string.set_default));
							setSkinOne
									.setTextColor(res.getColor(R.color.text_default));
						}
					}
				} else {
					skinOneDrivice.setVisibility(View.GONE);
					skinOneLayout.setVisibility(View.GONE);
				}
				if (skinTwoInfo != null) {
					skinTwoLayout.setVisibility(View.VISIBLE);
					skinTwoDrivice.setVisibility(View.VISIBLE);
					if (skinOneInfo == null) {
						setSkinTwo.setVisibility(View.INVISIBLE);
					} else {
						setSkinTwo.setVisibility(View.VISIBLE);
						// 判断默认的蓝牙
						if (!TextUtils.isEmpty(skinTwoInfo.getIsDefault())
								&& skinTwoInfo.getIsDefault().equals("1")) {
							setDefault(CacheContent.SKIN_TWO);
						} else {
							setSkinTwo.setText(res
									.getString(R.string.set_default));
							setSkinTwo.setTextColor(res
									.getColor(R.color.text_default));
						}
					}
				} else {
					skinTwoDrivice.setVisibility(View.GONE);
					skinTwoLayout.setVisibility(View.GONE);
				}
				// 体脂称
				BleEquipmentInfo infoBlance = CacheUtils.getBleBind(mActivity,
						CacheContent.BLANCE);
				if (infoBlance != null) {
					blanceDrivice.setVisibility(View.VISIBLE);
					blanceLayout.setVisibility(View.VISIBLE);
				} else {
					blanceDrivice.setVisibility(View.GONE);
					blanceLayout.setVisibility(View.GONE);
				}

				// 喷雾仪
				BleEquipmentInfo infoSpray = CacheUtils.getBleBind(mActivity,
						CacheContent.PENGWUYI);
				if (infoSpray != null) {
					sprayDrivice.setVisibility(View.VISIBLE);
					sprayLayout.setVisibility(View.VISIBLE);
				} else {
					sprayDrivice.setVisibility(View.GONE);
					sprayLayout.setVisibility(View.GONE);
				}
			}
		} else {
			deviceLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view built in onCreate may still sit in an earlier container, and Android refuses to
		// add a view that already has a parent, so it is detached first.
		ViewGroup vp = (ViewGroup) view.getParent();
		if (vp != null) {
			vp.removeView(view);
		}
		return view;
	}

	/**
	 * EventBus calls this on the main thread for BaseEvent and its subclasses. Binding and default
	 * changes always refresh. MainCosmeticsEvent refreshes only for LOGINOUT and LOGINSUCESS;
	 * other types are ignored.
	 */
	public void onEventMainThread(BaseEvent mce) {
		if (mce != null) {
			if (mce instanceof BindBleEvent
					|| mce instanceof SkinSelectDefaultEvent) {
				LogUtil.e(TAG, "绑定变化");
				getDeviceData();
			} else if (mce instanceof MainCosmeticsEvent) {
				if (((MainCosmeticsEvent) mce).getType() == MainCosmeticsEvent.LOGINOUT) {
					LogUtil.e(TAG, "---退出登录---");
					getDeviceData();
				} else if (((MainCosmeticsEvent) mce).getType() == MainCosmeticsEvent.LOGINSUCESS) {
					LogUtil.e(TAG, "---登录成功，刷新---");
					getDeviceData();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Rows open a device screen, set-default labels ask to change the default, delete buttons
		// ask to unbind, and add_device opens the product list for a logged-in user.
		switch (v.getId()) {
		case R.id.blance_layout:
			// The balance row goes through BalanceActiviteDao.doGetIsActivie rather than opening a
			// screen here.
			BalanceActiviteDao dao = new BalanceActiviteDao(mActivity);
			dao.doGetIsActivie();
			break;
		case R.id.skinone_layout:
			toIntent(CacheContent.SKIN_ONE);
			break;
		case R.id.set_skinone:
			// Skips the prompt when this slot is already the default recorded by setDefault.
			if (ble_default != CacheContent.SKIN_ONE) {
				doDefault(res.getString(R.string.set_defalut_skinone_tips),
						CacheContent.SKIN_ONE);
			}
			break;
		case R.id.del_skinone:
			unBind(res.getString(R.string.upbind_skinone_tips),
					CacheContent.SKIN_ONE, skinOneLayout);
			// This runs as soon as the dialog is shown; the confirmed removal is picked up through
			// the BindBleEvent that unBind posts on confirm.
			getDeviceData();
			break;
		case R.id.skintwo_layout:
			toIntent(CacheContent.SKIN_TWO);
			break;
		case R.id.set_skintwo:
			if (ble_default != CacheContent.SKIN_TWO) {
				doDefault(res.getString(R.string.set_defalut_skintwo_tips),
						CacheContent.SKIN_TWO);
			}
			break;
		case R.id.del_skintwo:
			unBind(res.getString(R.string.upbind_skintwo_tips),
					CacheContent.SKIN_TWO, skinTwoLayout);
			getDeviceData();
			break;
		case R.id.del_blance:
			// Unlike the skin rows, no direct getDeviceData follows; the rows refresh from the
			// BindBleEvent posted on confirm.
			unBind(res.getString(R.string.upbind_blance_tips),
					CacheContent.BLANCE, blanceLayout);
			break;
		case R.id.spray_layout:
			ActivityUtil.toIntentActivity(mActivity, SprayMainActivity.class);

			break;
		case R.id.iv_del_spray:
			// 确定解绑
			unBind(res.getString(R.string.upbind_spray_tips),
					CacheContent.PENGWUYI, sprayLayout);
			break;
		case R.id.add_device:
			if (mActivity.isAlreadyLogined()) {
				Intent intent = new Intent(mActivity,
						BleProductListActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 选择蓝牙设备
	 * 
	 * @param mType
	 */
	private void toIntent(int mType) {
		// Opens SkinAreaSelectActivity with the slot constant in the "type" extra, e.g.
		// CacheContent.SKIN_TWO from the second skin row.
		Intent fIntent = new Intent(mActivity, SkinAreaSelectActivity.class);
		fIntent.putExtra("type", mType);
		mActivity.startActivity(fIntent);

	}

	/**
	 * 设置默认
	 * 
	 * @param ble
	 */
	private void setDefault(int ble) {
		// The chosen slot is flagged "1" and the other "0" in the cache, and the two labels swap
		// to match; any value other than SKIN_ONE takes the SKIN_TWO branch.
		if (ble == CacheContent.SKIN_ONE) {
			CacheUtils.changeBleDefalt(mActivity, CacheContent.SKIN_ONE, "1");
			CacheUtils.changeBleDefalt(mActivity, CacheContent.SKIN_TWO, "0");
			setSkinOne.setText(res.getString(R.string.default_device));
			setSkinOne.setTextColor(res.getColor(R.color.main_bar));
			setSkinTwo.setText(res.getString(R.string.set_default));
			setSkinTwo.setTextColor(res.getColor(R.color.text_default));
			ble_default = CacheContent.SKIN_ONE;
		} else {
			CacheUtils.changeBleDefalt(mActivity, CacheContent.SKIN_TWO, "1");
			CacheUtils.changeBleDefalt(mActivity, CacheContent.SKIN_ONE, "0");
			setSkinOne.setText(res.getString(R.string.set_default));
			setSkinOne.setTextColor(res.getColor(R.color.text_default));
			setSkinTwo.setText(res.getString(R.string.default_device));
			setSkinTwo.setTextColor(res.getColor(R.color.main_bar));
			ble_default = CacheContent.SKIN_TWO;
		}
	}

	/**
	 * Only on confirm is the binding removed from the local cache and the given row hidden; cancel
	 * does nothing.
	 */
	private void unBind(String content, final int id, final View layout) {
		LDialog.ShowOkCancel(mActivity, content,
				new LDialog.OnAlertViewClickListener() {
					@Override
					public void confirm(String result, Dialog mDialog) {
						CacheUtils.removeBleLocal(mActivity, id);
						/***** 解绑 喷雾仪 清除默认档位值 Start *****/
						if (id == CacheContent.PENGWUYI) {
							// The spray device's saved fixed-gear value is deleted together with
							// its binding.
							UIApplication.mSharePreference
									.delete(CacheContent.SPRAY_IS_SET_FIXED_GEAR);
						}
						/***** 解绑 喷雾仪 清除默认档位值 End *****/
						layout.setVisibility(View.GONE);
						mDialog.dismiss();
						// Posting BindBleEvent brings this fragment back through onEventMainThread
						// into getDeviceData, and also reaches any other subscriber.
						EventBus.getDefault().post(new BindBleEvent());
					}

					@Override
					public void cancel() {

					}
				});

	}

	/**
	 * 是否设置默认
	 * 
	 * @param content
	 * @param id
	 */
	private void doDefault(String content, final int id) {
		// No dialog appears when CacheUtils already reports this slot as the default.
		if (!CacheUtils.isDelfautBle(mActivity, id)) {
			LDialog.ShowOkCancel(mActivity, content,
					new LDialog.OnAlertViewClickListener() {
						@Override
						public void confirm(String result, Dialog mDialog) {
							setDefault(id);
							mDialog.dismiss();
						}

						@Override
						public void cancel() {

						}
					});
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the registration made in onCreate.
		EventBus.getDefault().unregister(this);

	}

	/**
	 * True when the cache returns null or an empty collection of bindings.
	 */
	public boolean isDeviceEmpty() {
		if (null == CacheUtils.getAllBleBind(mActivity)
				|| CacheUtils.getAllBleBind(mActivity).size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lets the host rebuild the rows from the cache without an event.
	 */
	public void refresh() {
		getDeviceData();
	}
}
