/*
 * Card that shows four moisture readings, for left face, right face, forehead and neck, together
 * with a device icon and name chosen from the stored devices. onCreate inflates the layout once,
 * sets all four values to "0%" and then overwrites them from the main-page JSON cached on disk,
 * when there is any. Tapping the card hands off to ActivityLauncher.startAccordingToDevice.
 * onCreateView returns the same inflated view each time.
 */
package com.jalsaria.hardware.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.entity.MainPageInfo;
import com.jalsaria.hardware.entity.MainPageSkin;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.List;

/**
 * 美肤设备的fragment
 */
public class MainSkinMosFragment extends BaseFragment {
	/**
	 * Set in onAttach and used in onCreate for storage and device lookups; the fragment lifecycle
	 * calls onAttach first.
	 */
	private BaseFragmentActivity mActivity;
	private TextView tvLeftFace, tvRightFace, tvForehead, tvNeck;
	private View view;
	private DiskCache aCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_skin_one, null);
		ViewGroupUtils.prepareViewGroup((ViewGroup) view.findViewById(R.id.main));
		aCache = DeviceStore.getStorage(mActivity);
		initView();
		getLocalData();
	}

	@Override
	public void hideKeyword() {
		super.hideKeyword();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (BaseFragmentActivity) activity;
	}

	private void initView() {
		setTitleShow();
		tvLeftFace = (TextView) ViewUtils.findView(view, R.id.tv_left_face_value);
		tvRightFace = (TextView) ViewUtils.findView(view, R.id.tv_right_face_value);
		tvForehead = (TextView) ViewUtils.findView(view, R.id.tv_forehead_value);
		tvNeck = (TextView) ViewUtils.findView(view, R.id.tv_neck_value);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityLauncher.startAccordingToDevice(mActivity);
			}
		});
		initData();
	}

	private void setTitleShow() {
		((TextView) view.findViewById(R.id.tv_chart_laber_disc)).setText(res.getString(R.string.skin_mos_value_title));

		ImageView iconDeivce = (ImageView) view.findViewById(R.id.iv_devices_icon);
		TextView tvDeiviceName = (TextView) view.findViewById(R.id.tv_devices_name);
		tvDeiviceName.setTextColor(0xff69d4e6);
		// Device 1 is checked first, then 5, then 2, and the first one found wins. When none is
		// stored, the icon and name keep their layout defaults.
		if (null != DeviceStore.getDeviceById(mActivity, 1)) {
			iconDeivce.setImageResource(R.drawable.icon_main_skin);
			tvDeiviceName.setText(res.getString(R.string.name_skin_two));
		} else if (null != DeviceStore.getDeviceById(mActivity, 5)) {
			iconDeivce.setImageResource(R.drawable.icon_skin_mini);
			tvDeiviceName.setText(res.getString(R.string.name_skin_mini));
		} else if (null != DeviceStore.getDeviceById(mActivity, 2)) {
			iconDeivce.setImageResource(R.drawable.icon_main_skin_one);
			tvDeiviceName.setText(res.getString(R.string.name_skin_one));
		}

	}

	// 初始化数据
	private void initData() {
		// Placeholders with size type 1, shown until local data replaces them.
		DisplayUtils.setTitleWithUnit(getActivity(), tvLeftFace, "0" + "%", 1);
		DisplayUtils.setTitleWithUnit(getActivity(), tvRightFace, "0" + "%", 1);
		DisplayUtils.setTitleWithUnit(getActivity(), tvForehead, "0" + "%", 1);
		DisplayUtils.setTitleWithUnit(getActivity(), tvNeck, "0" + "%", 1);
	}

	// 获取本地存储的数据
	private void getLocalData() {
		// A missing or empty cache entry leaves the "0%" placeholders in place.
		String localData = aCache.get(PreferenceKeys.mainPageData);
		if (!TextUtils.isEmpty(localData)) {
			MainPageInfo data = JSON.parseObject(localData, MainPageInfo.class);
			refreshView(data.getJianceyi());
		}
	}

	public void refreshView(List<MainPageSkin> dataList) {
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			String valueText;
			int sizeType;
			// A moisture string longer than 3 characters uses sizeType 1 with no trailing space. A
			// shorter or empty one uses sizeType 2 with a trailing space. For example, "4500"
			// gives sizeType 1 and "450" gives sizeType 2.
			if (!TextUtils.isEmpty(dataList.get(i).getMoisture()) && dataList.get(i).getMoisture().length() > 3) {
				valueText = CommonUtils.fenToYuanInt(dataList.get(i).getMoisture()) + "%";
				sizeType = 1;
			} else {
				valueText = CommonUtils.fenToYuanInt(dataList.get(i).getMoisture()) + "% ";
				sizeType = 2;
			}
			// tag_id picks the target: 50 is left face, 180 right face, 140 forehead and 170 neck.
			// Other ids are ignored, and a later entry with the same tag overwrites an earlier
			// one.
			if (dataList.get(i).getTag_id() == 50) {
				DisplayUtils.setTitleWithUnit(getActivity(), tvLeftFace, valueText, sizeType);
			} else if (dataList.get(i).getTag_id() == 180) {
				DisplayUtils.setTitleWithUnit(getActivity(), tvRightFace, valueText, sizeType);
			} else if (dataList.get(i).getTag_id() == 140) {
				DisplayUtils.setTitleWithUnit(getActivity(), tvForehead, valueText, sizeType);
			} else if (dataList.get(i).getTag_id() == 170) {
				DisplayUtils.setTitleWithUnit(getActivity(), tvNeck, valueText, sizeType);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The single inflated view is detached from any previous container before reuse. Only
		// this view is removed; the container's other children stay.
		ViewGroup parent = (ViewGroup) view.getParent();
		// If the container is not cleared, returning a view that still has a parent throws when
		// the fragment is attached again.
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
}
