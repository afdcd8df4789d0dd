/*
 * Shows the confirmation screen at the end of the photo flow, with the same title as the capture
 * steps, and closes when the finish button is tapped. Both capture steps finish themselves when
 * they move on, so leaving this screen returns to whatever started step one.
 */
package com.jalsaria.hardware;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.hardware.util.FontManager;

/**
 * @ClassName: CosmeticPerfectFinishActivity
 * @Description: 完善成功界面
 * 
 */
public class CosmeticPerfectFinishActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_perfect_finish);
		initTitleViewForNoRight(res.getString(R.string.perfect_cosmetic));
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		
		findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
