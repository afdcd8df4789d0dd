/*
 * Connects the device home view to a MineDeviceModelImpl that it creates and registers itself as
 * presenter on both in the constructor. Each model result goes to the view's matching on... method
 * unchanged, and requests from the view go the other way to the model.
 */
package com.jalsaria.hardware.main.mvp;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.ble.bind.BindInfo;
import com.jalsaria.hardware.entity.NewHomeInfo;
import com.jalsaria.hardware.entity.UserSkinInfo;

import java.util.List;

public class MineDevicePresenterImpl implements MineDeviceContract.MineDevicePresenter{
	private MineDeviceContract.MineDeviceView deviceView;
	private MineDeviceContract.MineDeviceModel deviceModel;
	
	public MineDevicePresenterImpl(MineDeviceContract.MineDeviceView view) {
		this.deviceView = view;
		this.deviceView.setPresenter(this);

		deviceModel = new MineDeviceModelImpl();
		deviceModel.setPresenter(this);

	}

	@Override
	public void setMineDeviceData(List<BindInfo> mListInfo) {
		deviceView.onMineDeviceData(mListInfo);
	}

	@Override
	public void setHomePageSuccess(NewHomeInfo info) {
		deviceView.onGetHomePageSuccess(info);
	}

	@Override
	public void setHomePageFailed(String string) {
		deviceView.onGetHomePageFailed(string);
	}

	@Override
	public void setScanBleSuccess(int i, int j, int k) {
		deviceView.onScanBleSuccess(i, j, k);
	}

	@Override
	public void setSkinInfoSuccess(UserSkinInfo info) {
		deviceView.onSkinInfoSuccess(info);
	}

	@Override
	public void scanBle() {
		deviceModel.doScanBle();
	}


	@Override
	public void deviceRefreshData() {
		deviceModel.doStartMineDevice();
	}

	@Override
	public UserSkinInfo doGetSkinIndo() {
		// Returns defaults or cached skin info immediately and, when logged in, also starts a
		// server refresh.
		return deviceModel.refreshSkinInfo();
	}

	@Override
	public void doCleanAction() {
		deviceModel.doCleanAction();
		
	}

	@Override
	public void doGetData(int type) {
		// type is ignored. The list is built first, which also starts the skin request when logged
		// in; then come the home-page request and the BLE scan. Their results come back in any
		// order through the set... methods.
		deviceModel.doStartMineDevice();
		deviceModel.doGetHomeData();
		deviceModel.doScanBle();
		
	}

	@Override
	public void setBaseFragmentActivity(BaseFragmentActivity activity) {
		// Must be called before doGetData, because the model uses this activity for every request
		// and for the scan.
		deviceModel.setBaseFragmentActivity(activity);
	}

}
