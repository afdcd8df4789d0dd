package com.jalsaria.hardware.cosmetic;

import android.os.Bundle;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.fragment.CustomerBillFragment;

/**
 * The bill screen that the cosmetics header's month cost and rank open: it hosts the server bill
 * (CustomerBillFragment: cost by day and by category, the user's rank).
 */
public class CosmeticBillActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_bill);
		if (savedInstanceState == null) {
			CustomerBillFragment bill = new CustomerBillFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_bill, bill).commitNow();
			// The bill loads when its page is shown, as a pager host tells it.
			bill.setUserVisibleHint(true);
		}
	}
}
