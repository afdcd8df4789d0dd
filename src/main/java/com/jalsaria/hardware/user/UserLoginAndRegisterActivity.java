/*
 * Hosts login: a toolbar with a register action that opens UserRegisterActivity, and a container
 * filled with a new UserLoginFragment.
 */
package com.jalsaria.hardware.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ViewGroupUtils;

/**
 * 登录和注册模块Activity
 */
public class UserLoginAndRegisterActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_loginandregister);

		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main),
				this);

		initViews();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// The register action opens UserRegisterActivity without finishing this screen, so
		// pressing back returns here.
		initToolBar(R.string.login, res.getString(R.string.register),
				new ActionListener() {
					@Override
					public void onMenuClick() {
						Intent intent = new Intent(
								UserLoginAndRegisterActivity.this,
								UserRegisterActivity.class);
						startActivity(intent);
					}
				});

		UserLoginFragment loginfragment = new UserLoginFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace swaps out any fragment already in realtabcontent, including one restored after
		// the activity is recreated.
		ft.replace(R.id.realtabcontent, loginfragment);
		// Allows the commit to go through even if the activity's state has already been saved.
		ft.commitAllowingStateLoss();
	}
}
