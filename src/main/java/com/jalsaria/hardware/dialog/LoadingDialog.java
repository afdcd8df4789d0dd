/*
 * Shows the dialog_loading layout with an optional tip. setTip must be called before the first
 * show, because onCreate reads the tip only once.
 */
package com.jalsaria.hardware.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalsaria.hardware.R;

public class LoadingDialog extends Dialog {
	private String tip = "";

	private TextView tipView;

	/**
	 * Defaults to false, so only the boolean constructor allows closing by an outside touch;
	 * setCancelable(true) always lets the back key close it.
	 */
	private boolean cancelOnTouch;

	public void setTip(String tip) {
		this.tip = tip;
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog_themes);
	}

	public LoadingDialog(Context context, boolean cancelOnTouchOutside) {
		super(context, R.style.loading_dialog_themes);
		this.cancelOnTouch = cancelOnTouchOutside;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(cancelOnTouch);
		this.setContentView(R.layout.dialog_loading);
		tipView = (TextView) findViewById(R.id.loading_tip);
		if (!TextUtils.isEmpty(tip)) {
			tipView.setText(tip);
		}
	}
}
