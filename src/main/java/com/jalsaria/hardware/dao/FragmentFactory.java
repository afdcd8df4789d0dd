/*
 * Maps a bottom-tab index to a new fragment, each created with the argument 1.
 */
package com.jalsaria.hardware.dao;

import android.support.v4.app.Fragment;

import com.jalsaria.hardware.fragment.CosmeticCentreFragment;
import com.jalsaria.hardware.fragment.MainFragment;
import com.jalsaria.hardware.fragment.MyDeviceFragment;
import com.jalsaria.hardware.fragment.UserCentreFragment;
import com.jalsaria.hardware.util.LogUtil;

public class FragmentFactory {

	/**
	 * Indexes are 1-based: 1 main, 2 cosmetic centre, 3 my device, 4 user centre; any other value
	 * returns null, so callers must check.
	 */
	public static Fragment getInstanceByIndex(int ind) {
		Fragment fragment = null;
		LogUtil.i("lee", "ind === " + ind);
		switch (ind) {
		case 1:
			fragment = MainFragment.newInstance("1");
			break;
		case 2:
			fragment = CosmeticCentreFragment.newInstance("1");
			break;
		case 3:
			fragment = MyDeviceFragment.newInstance("1");
			break;
		case 4:
			fragment = UserCentreFragment.newInstance("1");
			break;
		default:
			break;
		}
		return fragment;
	}
}
