/*
 * Declares the device home screen's roles. The model builds the device list, fetches home-page and
 * skin data and scans over BLE. It reports each result through a set... method on the presenter,
 * which passes it on to the matching on... method of the view.
 */
package com.jalsaria.hardware.main.mvp;

import com.jalsaria.hardware.BaseModel;
import com.jalsaria.hardware.BasePresenter;
import com.jalsaria.hardware.BaseView;
import com.jalsaria.hardware.ble.bind.BindInfo;
import com.jalsaria.hardware.entity.NewHomeInfo;
import com.jalsaria.hardware.entity.UserSkinInfo;

import java.util.List;

public interface MineDeviceContract {
	interface MineDeviceModel extends BaseModel<MineDevicePresenter> {
		void doStartMineDevice();

		UserSkinInfo refreshSkinInfo();

		void doGetHomeData();

		void doScanBle();

		void doCleanAction();

		void doGetSkinInfo();

	}

	interface MineDeviceView extends BaseView<MineDevicePresenter> {
		void onMineDeviceData(List<BindInfo> mListInfo);

		void onGetHomePageSuccess(NewHomeInfo info);

		void onGetHomePageFailed(String string);

		/**
		 * MineDeviceModelImpl passes the stage, temperature and UV values decoded from one scan,
		 * in that order.
		 */
		void onScanBleSuccess(int i, int j, int k);

		void onSkinInfoSuccess(UserSkinInfo info);

	}

	interface MineDevicePresenter extends BasePresenter {
		void setMineDeviceData(List<BindInfo> mListInfo);

		void setHomePageSuccess(NewHomeInfo info);

		void setHomePageFailed(String string);

		void setScanBleSuccess(int i, int j, int k);

		void setSkinInfoSuccess(UserSkinInfo info);

		void doCleanAction();

		void scanBle();

		void deviceRefreshData();

		/**
		 * Returns skin info right away, unlike the callback-based results above.
		 */
		UserSkinInfo doGetSkinIndo();

	}
}
