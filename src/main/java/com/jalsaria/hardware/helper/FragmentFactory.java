/*
 * Maps a 1-based tab index to a fragment, using one of two tab layouts. With showMyDevice there
 * are three tabs: main, my device and user centre. Otherwise there are four: main, cosmetic
 * centre, shop and user centre.
 */
package com.jalsaria.hardware.helper;

import android.support.v4.app.Fragment;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.cosmetic.CosmeticCentreFragment;
import com.jalsaria.hardware.main.MainFragment;
import com.jalsaria.hardware.main.MushuShopFragment;
import com.jalsaria.hardware.main.MyDeviceFragment;
import com.jalsaria.hardware.user.UserCentreFragment;
import com.jalsaria.hardware.util.LogUtils;

public class FragmentFactory {

	public static Fragment createFragment(int ind, boolean showMyDevice) {
		LogUtils.verbose("jdoe", "ind === " + ind);
		BaseFragment fragment = null;
		// An index outside the chosen layout's range returns null, for example 4 when showMyDevice
		// is true, or 0 in either layout. Callers must handle a null result.
		if (showMyDevice) {
			switch (ind) {
			case 1:
				fragment = MainFragment.newInstance();
				break;
			case 2:
				fragment = MyDeviceFragment.newInstance("");
				break;
			case 3:
				fragment = UserCentreFragment.newInstance();
				break;
			}
		} else {
			switch(ind){
			case 1:
				fragment = MainFragment.newInstance();
				break;
			case 2:
				fragment = CosmeticCentreFragment.newInstance();
				break;
			case 3:
				fragment = MushuShopFragment.newInstance();
				break;
			case 4:
				fragment = UserCentreFragment.newInstance();
				break;
			}
		}
		return fragment;
	}
	
}
