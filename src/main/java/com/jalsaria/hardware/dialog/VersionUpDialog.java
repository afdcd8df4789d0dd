/*
 * Shows a version update prompt with a tip and sure and cancel buttons whose listeners the caller
 * supplies. The listeners must be set before the first show, because onCreate reads them once. A
 * button without a listener does nothing, and neither button closes the dialog by itself.
 */
package com.jalsaria.hardware.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class VersionUpDialog extends Dialog {
	private String tips = "";
	private TextView tipView;
	private Button sureButton, cancelButton;

	private View.OnClickListener sureListener, cancelListener;

	public void setSureListener(View.OnClickListener listener) {
		this.sureListener = listener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		this.cancelListener = listener;
	}

	Activity activity;

	public VersionUpDialog(Context context, String tips) {
		super(context, R.style.loading_dialog_themes);
		this.tips = tips;
		// The context is cast to Activity here, so it must be one.
		activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_version_up);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup v = (ViewGroup) findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(v, activity);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(true);
		tipView = (TextView) findViewById(R.id.dialog_tips);
		cancelButton = (Button) findViewById(R.id.delete_cancle);
		sureButton = (Button) findViewById(R.id.delete_sure);
		// A null or empty tip leaves the layout's own text in place.
		if (!TextUtils.isEmpty(tips)) {
			tipView.setText(tips);
		}
		if (null != sureListener) {
			sureButton.setOnClickListener(sureListener);
		}
		if (null != cancelListener) {
			cancelButton.setOnClickListener(cancelListener);
		}

	}

}
