/*
 * Home tab that shows a RecyclerView of BindInfo rows held in mListInfo, which the MineDevice
 * presenter fills and later patches in place. Rows differ by progress: 0 is a device row filled
 * with home-page data, 1 is a single environment row placed at position 1 after a BLE scan, and 4
 * is a product row appended at the end. Row 0 carries the user's skin info. Bind and skin-test
 * events from EventBus and pull-to-refresh trigger a new scan and reload. The view is inflated
 * once in onCreate and reused each time the fragment is attached again.
 */
package com.jalsaria.hardware.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import com.library.ble.BleScanner;
import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.MainAdapter;
import com.jalsaria.hardware.ble.bind.BindInfo;
import com.jalsaria.hardware.entity.NewHomeInfo;
import com.jalsaria.hardware.entity.UserSkinInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.entity.event.SkinTestEvent;
import com.jalsaria.hardware.main.mvp.MineDeviceContract;
import com.jalsaria.hardware.main.mvp.MineDevicePresenterImpl;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MineDeviceContract.MineDeviceView {
	private static final String TAG = "MainFragment";
	private View view;
	/**
	 * Cast in onAttach, so this fragment only works inside MainActivity.
	 */
	private MainActivity mActivity;

	private SwipeRefreshLayout mRefreshView;
	private RecyclerView recyclerView;
	private MainAdapter mAdapter;
	/**
	 * Shared by reference with MainAdapter, so every change to it must be followed by a matching
	 * notify call.
	 */
	private List<BindInfo> mListInfo = new ArrayList<BindInfo>();

	private MineDeviceContract.MineDevicePresenter mineDevicePresenter;

	public static MainFragment newInstance() {
		MainFragment fragment = new MainFragment();
		return fragment;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.mActivity = (MainActivity) activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated here with a null parent, so the view survives detach and attach; onCreateView
		// only hands it back. mActivity is already set because onAttach runs first.
		view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_main, null);
		initView();
		mineDevicePresenter = new MineDevicePresenterImpl(this);
		mineDevicePresenter.setBaseFragmentActivity(mActivity);
		// The first load passes 0, while refresh paths pass 3.
		mineDevicePresenter.doGetData(0);

		EventBus.getDefault().register(this);
	}

	public void onEventMainThread(BaseEvent base) {
		if (base != null) {
			if (base instanceof BindBleEvent) {
				BindBleEvent event = (BindBleEvent) base;
				LogUtils.print("jdoe", "--- response 2333232323232232== ");
				// Every BindBleEvent reloads the device data. For device id 1, type 0 also starts
				// a scan and type 1 removes the environment row.
				mineDevicePresenter.doGetData(3);
				if (event.getDeviceId() == 1) {
					if (event.getType() == 0) {
						mineDevicePresenter.scanBle();
					} else if (event.getType() == 1) {
						removeEnvironment();
					}
				}
			} else if (base instanceof SkinTestEvent) {
				refreshSkinHeadView();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Paired with registration in onCreate rather than with view callbacks, so events still
		// arrive while the fragment is detached behind another tab.
		EventBus.getDefault().unregister(this);
		if (mineDevicePresenter != null) {
			mineDevicePresenter.doCleanAction();
		}
		super.onDestroy();
	}

	private void initView() {
		initTitleViewForNoRightNoBack(view, res.getString(R.string.app_name));
		mRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setColorSchemeColors(ContextCompat.getColor(mActivity, R.color.red_text));

		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		mAdapter = new MainAdapter(mActivity, mListInfo);
		recyclerView.setAdapter(mAdapter);
		mAdapter.setListener(new MainAdapter.OnDeviceActionListener() {});
	}

	/**
	 * Called by MainActivity on login and logout. It needs at least one row in mListInfo, updates
	 * row 0 and then runs a full refresh.
	 */
	public void refreshSkinHeadView() {
		mListInfo.get(0).setUserSkin(mineDevicePresenter.doGetSkinIndo());
		mAdapter.notifyItemChanged(0);
		onRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) view.getParent();
		// A view can have only one parent, so it is detached from the old container before being
		// returned again. Only this view is removed from that parent; its siblings stay.
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void startScanBle() {
		// Scans only when the user is logged in, without showing a login dialog.
		if (isAlreadyLoginedNoDialog()) {
			mineDevicePresenter.scanBle();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Scanning stops while paused and is restarted by onRefresh.
		BleScanner.getInstance().stopScan();
	}

	@Override
	public void onRefresh() {
		startScanBle();
		if (mineDevicePresenter != null) {
			mineDevicePresenter.doGetData(3);
		}
		if (mRefreshView != null) {
			// The spinner is cleared at once; results arrive later through the view callbacks.
			mRefreshView.setRefreshing(false);
		}
	}

	private void removeEnvironment() {
		// Removes only the first row with progress 1. The break matters because removal shifts
		// indexes and size was read before the loop.
		int size = mListInfo.size();
		for (int i = 0; i < size; i++) {
			if (mListInfo.get(i).getProgress() == 1) {
				mListInfo.remove(i);
				mAdapter.notifyItemRemoved(i);
				break;
			}
		}
	}

	private void refreshenvironment(int stepIndex, int version, int level) {
		// progress == 1 位置 == 1
		if (!isEnvironmentData(stepIndex, version, level)) {
			BindInfo data = new BindInfo();
			data.setSkinType(-1);
			data.setProgress(1);
			data.setStepIndex(stepIndex);
			data.setVersion(version);
			data.setLevel(level);
			mListInfo.add(1, data);
			mAdapter.notifyItemInserted(1);
		}
	}

	// 查找当前localdata是否有环境数据
	private boolean isEnvironmentData(int stepIndex, int version, int level) {
		// Updates the first progress-1 row in place and notifies position 1, the position where
		// refreshenvironment inserts it.
		int size = mListInfo.size();
		for (int i = 0; i < size; i++) {
			if (mListInfo.get(i).getProgress() == 1) {
				mListInfo.get(i).setStepIndex(stepIndex);
				mListInfo.get(i).setVersion(version);
				mListInfo.get(i).setLevel(level);
				mAdapter.notifyItemChanged(1);
				return true;
			}
		}

		return false;

	}

	@Override
	public void onMineDeviceData(List<BindInfo> listInfo) {

		// Replaces the contents inside the same list instance the adapter holds, and leaves edit
		// mode.
		mListInfo.clear();
		mListInfo.addAll(listInfo);
		mAdapter.setEditMode(false);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onGetHomePageSuccess(NewHomeInfo newHomeInfo) {
		// 赋值
		for (int i = 0; i < mListInfo.size(); i++) {
			BindInfo bindData = mListInfo.get(i);
			if (bindData.getProgress() == 0) {
				if (bindData.getSkinType() == 1 || bindData.getSkinType() == 2 || bindData.getSkinType() == 5) {
					mListInfo.get(i).setSkinItems(newHomeInfo.getSkin());
				} else if (bindData.getSkinType() == 3 || bindData.getSkinType() == 7) {
					mListInfo.get(i).setBalanceItem(newHomeInfo.getBalance());
				} else if (bindData.getSkinType() == 4) {
					mListInfo.get(i).setSprayItem(newHomeInfo.getSpray());
				} else if (bindData.getSkinType() == 6) {
					mListInfo.get(i).setSteamItem(newHomeInfo.getSteam());
				}
			}
		}

		// 添加商品
		BindInfo data = new BindInfo();
		// The product row goes at the end of the list, after every device row.
		data.setProductItems(changeProductData(newHomeInfo.getProduct()));
		data.setProgress(4);
		mListInfo.add(mListInfo.size(), data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetHomePageFailed(String msg) {}

	private List<NewHomeInfo.ProductItem> changeProductData(List<NewHomeInfo.ProductItem> productItems) {
		// Keeps a product only while its matching device id is not stored: skin uses 5, balance 3,
		// spray 4 and steam 6. Other types are dropped. For example, [skin, steam] with device 6
		// stored gives [skin].
		int size = productItems.size();
		List<NewHomeInfo.ProductItem> productItemList = new ArrayList<NewHomeInfo.ProductItem>();
		for (int i = 0; i < size; i++) {
			if (productItems.get(i).getType().equals("skin")) {
				if (!DeviceStore.hasDevice(getActivity(), 5)) {
					productItemList.add(productItems.get(i));
				}
			} else if (productItems.get(i).getType().equals("balance")) {
				if (!DeviceStore.hasDevice(getActivity(), 3)) {
					productItemList.add(productItems.get(i));
				}
			} else if (productItems.get(i).getType().equals("spray")) {
				if (!DeviceStore.hasDevice(getActivity(), 4)) {
					productItemList.add(productItems.get(i));
				}
			} else if (productItems.get(i).getType().equals("steam")) {
				if (!DeviceStore.hasDevice(getActivity(), 6)) {
					productItemList.add(productItems.get(i));
				}
			}
		}
		return productItemList;
	}

	@Override
	public void onScanBleSuccess(int stepIndex, int version, int level) {
		// Shows the view again if it had been hidden.
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
		}
		refreshenvironment(stepIndex, version, level);
	}

	@Override
	public void onSkinInfoSuccess(UserSkinInfo SkinInfo) {
		// Writes the skin info to row 0, the same row refreshSkinHeadView updates.
		mListInfo.get(0).setUserSkin(SkinInfo);
		mAdapter.notifyItemChanged(0);
	}

	@Override
	public void setPresenter(MineDeviceContract.MineDevicePresenter present) {
		mineDevicePresenter = present;
	}
}
