/*
 * Full-screen onboarding pager with a circle indicator and an accordion page transform. A button
 * bar offering to bind a device or skip appears on the final pages and fades in while the user
 * swipes toward the last page. Both buttons open the next activity with the come_splash extra and
 * close this one. The back key is swallowed.
 */
package com.jalsaria.hardware.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.GuideViewPageAdapter;
import com.jalsaria.hardware.ble.bind.BleProductListActivity;
import com.jalsaria.hardware.util.CommonUtils;

public class GuideActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private View mButtonLayout;
	/**
	 * Index of the final guide page: 3 by default, set to 2 when the language is English, where
	 * there is one fewer page.
	 */
	private int mLastItem = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		// initView must run before setListener, because setListener registers on mIndicator and
		// uses mButtonLayout, which initView assigns.
		initView();
		setListener();
	}
	
	private void setListener() {
		TextView mBindButton = (TextView) findViewById(R.id.tv_bind_devices);
		TextView mNoDevicesButton = (TextView) findViewById(R.id.tv_no_devices);
		mBindButton.setOnClickListener(this);
		mNoDevicesButton.setOnClickListener(this);
		if (CommonUtils.isEnglish(this)) {
			mLastItem = 2;
			mBindButton.setBackgroundResource(R.drawable.mushu_red_180);
			mNoDevicesButton.setBackgroundResource(R.drawable.mushu_red_180);
		} else {
			mLastItem = 3;
		}
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// With mLastItem 2 the bar shows only on page 2; with mLastItem 3 it shows on
				// pages 2 and 3.
				if (arg0==2 || arg0 == mLastItem) {
					mButtonLayout.setVisibility(View.VISIBLE);
				}else {
					mButtonLayout.setVisibility(View.INVISIBLE);
				}
			}
			
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// View.setAlpha exists only from API 11, which is why only versions above
				// GINGERBREAD_MR1 (API 10) animate.
				if (CommonUtils.getSdkVersion()>Build.VERSION_CODES.GINGERBREAD_MR1) {
					// For mLastItem 3, swiping from page 2 toward 3 at offset 0.5 sets alpha 0.5,
					// and settling on page 3 sets 1. For mLastItem 2, mLastItem-1 is 1, so the
					// first branch wins and the bar stays transparent until page 2 settles.
					if (arg0==1 && (arg1>0)) {
						mButtonLayout.setAlpha(0);
					}else if (arg0==mLastItem && (arg1 == 0)) {
						mButtonLayout.setAlpha(1);
					}else if (arg0==(mLastItem-1) && (arg1>0)) {
						mButtonLayout.setAlpha(arg1);
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.guide_indicator);
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(new GuideViewPageAdapter(this));
		// The page listener in setListener is set on the indicator, which is bound to the pager
		// here, rather than on the pager itself.
		mIndicator.setViewPager(mViewPager);
		mIndicator.setCurrentItem(0);
		mViewPager.setPageTransformer(true, new AccordionTransformer());
		mButtonLayout = findViewById(R.id.ll_devices);
	}
	
	@Override
	public void onBackPressed() {
		// 引导页屏蔽返回键
	}
	
	@Override
	protected void onDestroy() {
		System.runFinalization();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_bind_devices:
			startActivity(BleProductListActivity.class);
			break;
		case R.id.tv_no_devices:
			startActivity(MainActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both guide buttons end here: the target activity gets come_splash=true, and finish() removes
	 * the guide from the back stack.
	 */
	public void startActivity(Class<?> cls){
		Intent intent = new Intent(this, cls);
		intent.putExtra("come_splash", true);
		startActivity(intent);
		finish();
	}
}
