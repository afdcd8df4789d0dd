/*
 * Shows the completion screen after the photo submission, under the same toolbar title as the
 * camera step; its finish button only closes it.
 */
package com.jalsaria.hardware.cosmetic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class CosmeticPerfectFinishActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_perfect_finish);
		initToolBar(res.getString(R.string.perfect_cosmetic));
		ViewGroupUtils.attachToActivity((ViewGroup)findViewById(R.id.main), this);
		// The camera step has already finished itself, so closing here goes back to whatever
		// activity lies below it.
		findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CosmeticPerfectFinishActivity.this.finish();
			}
		});
	}

}
