/*
 * Declares the three roles of the main screen's user-info flow: the view asks the presenter, the
 * presenter drives the model, and the model reports back through doGetUserInfoSuccess or
 * doGetUserInfoFailed, which the presenter forwards to the view.
 */
package com.jalsaria.hardware.main.mvp;

import com.jalsaria.hardware.BaseModel;
import com.jalsaria.hardware.BasePresenter;
import com.jalsaria.hardware.BaseView;
import com.jalsaria.hardware.entity.UserInfo;

public interface MainContract {
	interface MainModel extends BaseModel<MainPresenter> {
		void doGetUserInfo();

		void doCleanAction();
	}

	interface MainView extends BaseView<MainPresenter>  {
		void onGetUserInfo(UserInfo userInfo);

		void onFailedUserInfo(String result);
	}

	interface MainPresenter extends BasePresenter {
		void doGetUserInfoSuccess(UserInfo info);

		void doGetUserInfoFailed(String msg);

		void doCleanAction();
		
		Runnable doSystemDao();

		void doChechVersionUpdate();

	}
}
