/*
 * Connects the main view to a MainModelImpl and registers itself as presenter on both in its
 * constructor. It forwards user-info results from the model to the view and owns an UpdateChecker
 * for version checks.
 */
package com.jalsaria.hardware.main.mvp;

import android.content.Context;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.helper.UpdateChecker;
import com.jalsaria.hardware.util.StorageUtils;

public class MainPresenterImpl implements MainContract.MainPresenter {
	private MainContract.MainView mainView;
	private MainContract.MainModel mainModel;

	private UpdateChecker mSystemDao;
	
	public MainPresenterImpl(Context context, MainContract.MainView view) {
		this.mainView = view;
		this.mainView.setPresenter(this);

		mainModel = new MainModelImpl();
		mainModel.setPresenter(this);
		
		mSystemDao = new UpdateChecker(context);
	}

	@Override
	public void doGetData(int type) {
		mainModel.doGetUserInfo();		
	}

	@Override
	public void setBaseFragmentActivity(BaseFragmentActivity activity) {
		mainModel.setBaseFragmentActivity(activity);
	}

	@Override
	public void doGetUserInfoSuccess(UserInfo info) {
		mainView.onGetUserInfo(info);
	}

	@Override
	public void doGetUserInfoFailed(String msg) {
		mainView.onFailedUserInfo(msg);
	}

	@Override
	public void doCleanAction() {
		mainModel.doCleanAction();
	}
	
	@Override
	public Runnable doSystemDao() {
		// The returned Runnable runs on whatever thread the caller schedules it. Besides the
		// update check, it deletes the local database file once. The flag file is written only
		// after a successful delete, so a failed delete is tried again on the next run.
		return new Runnable() {

			@Override
			public void run() {
				mSystemDao.checkUpdate(false);
				//存一个标志，去删除本地数据库文件
				if (!StorageUtils.libFileExists("com.jalsaria.hardware.push.delete.file")) {
					if(StorageUtils.deleteLibFile("com.jalsaria.hardware.db")){
						try {
							StorageUtils.writeLibFile("com.jalsaria.hardware.push.delete.file", "delete sucess");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		};
	}
	
	@Override
	public void doChechVersionUpdate() {
		mSystemDao.checkUpdate(false);
	}

	
}
