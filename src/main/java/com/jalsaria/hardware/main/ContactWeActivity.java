/*
 * Shows a contact screen whose phone row asks for confirmation before placing a call. Confirming
 * dismisses the dialog and starts an ACTION_CALL intent to a fixed number. ACTION_CALL dials
 * directly rather than opening the dialer, which requires the CALL_PHONE permission. The dialog's
 * other button callback does nothing.
 */
package com.jalsaria.hardware.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class ContactWeActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_we);
		ViewGroupUtils.prepareViewGroup((ViewGroup)findViewById(R.id.main));
		initToolBar(R.string.contact_we_title);
		findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialogs.showConfirmDialog(ContactWeActivity.this,
						res.getString(R.string.sure_telephone), new CommonDialogs.DialogCallback() {

							@Override
							public void onItemClick(String tag, Dialog dialog) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:4000000000"));
								startActivity(intent);
							}
							@Override
							public void onButtonClick() {
							}
						});
			}
		});
	}
}
