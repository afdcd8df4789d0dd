/*
 * Runs a full-screen first-run guide: a ViewPager with an accordion page transition and a circle
 * page indicator. A layout with two choices fades in as the user swipes toward the last pages and
 * is hidden on the earlier ones. Picking "bind devices" opens the BLE product list and "no
 * devices" opens the main screen; either way the extra come_splash is set to true and the guide
 * finishes. The back key is ignored.
 */
package com.jalsaria.hardware;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.jalsaria.hardware.adapter.GuideViewPageAdapter;
import com.jalsaria.hardware.ble.bind.BleProductListActivity;
import com.jalsaria.hardware.util.Utility;
import com.viewpagerindicator.CirclePageIndicator;

public class GuideActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ViewPager mViewPager;
	private View mButtonLayout;
	private CirclePageIndicator mIndicator;

	/**
	 * Index of the page on which the choice buttons are fully opaque.
	 */
	private static final int LAST_ITEM = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		initView();
		setListener();
	}

	private void setListener() {
		findViewById(R.id.tv_no_devices).setOnClickListener(this);
		findViewById(R.id.tv_bind_devices).setOnClickListener(this);
		// The listener is set on the indicator rather than the pager because setViewPager binds
		// the indicator to the pager, and the indicator passes page events on to this listener.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// setAlpha needs API 11, so alpha is only changed above GINGERBREAD_MR1 (API 10).
				if (Utility.getAndroidOSVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
					// Leaving page 1 hides the buttons; swiping from page 2 toward 3 with offset
					// 0.4 sets alpha 0.4; once settled on page 3 the alpha is 1.
					if (position == 1 && positionOffset > 0.0f) {
						mButtonLayout.setAlpha(0.0f);
					} else if (position == LAST_ITEM && positionOffset == 0.0f) {
						mButtonLayout.setAlpha(1.0f);
					} else if (position == 2 && positionOffset > 0.0f) {
						mButtonLayout.setAlpha(positionOffset);
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Only pages 2 and LAST_ITEM keep the button layout visible, so its alpha fade can
				// be seen.
				if (position != 2 && position != LAST_ITEM) {
					mButtonLayout.setVisibility(View.INVISIBLE);
				} else {
					mButtonLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.guide_indicator);
		// Keeps one page on each side of the current page alive.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(new GuideViewPageAdapter(this));
		mIndicator.setViewPager(mViewPager);
		mIndicator.setCurrentItem(0);
		mViewPager.setPageTransformer(true, new AccordionTransformer());
		mButtonLayout = findViewById(R.id.ll_devices);
	}

	@Override
	public void onBackPressed() {
		// back is disabled on the guide screen
	}

	@Override
	protected void onDestroy() {
		System.runFinalization();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
	 * finish() takes the guide off the back stack so that going back from the chosen screen does
	 * not return to it.
	 */
	public void startActivity(Class<?> cls) {
		Intent mainIntent = new Intent(this, cls);
		mainIntent.putExtra("come_splash", true);
		startActivity(mainIntent);
		finish();
	}
}
