/*
 * Shows the login screen. After the layout and fonts are set up, it titles the header, turns the
 * header's right text into a visible register button, and puts a LoginFragment into the
 * realtabcontent container. Tapping that button, the only view registered to this listener here,
 * opens RegisterActivity on top, so the login screen stays underneath.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.fragment.LoginFragment;
import com.jalsaria.hardware.util.FontManager;

/**
 * 登录页面，右上角进入注册
 *
 */
public class UserLoginAndRegisterActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	TextView tabBtn_1;
	TextView mRightTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginandregister);
		ViewGroup view=(ViewGroup)findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		initView();
	}

	private void initView() {
		mRightTextView=(TextView)findViewById(R.id.head_right);
		mRightTextView.setText(res.getString(R.string.register));
		mRightTextView.setOnClickListener(this);
		mRightTextView.setVisibility(View.VISIBLE);
		
		TextView login_tv=(TextView)findViewById(R.id.head_title);
		login_tv.setText(res.getString(R.string.login));
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		LoginFragment loginResultFragment = new LoginFragment();
		ft.replace(R.id.realtabcontent, loginResultFragment);
		// commitAllowingStateLoss lets the fragment replace go through even after the activity's
		// state has been saved, where a plain commit would throw.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.runFinalization();
		System.gc();
	}


	@Override
	public void onClick(View arg0) {
		// The clicked view is not checked, so any click routed here opens registration.
		Intent intent=new Intent(this, RegisterActivity.class);
		startActivity(intent);
		
	}
}
