package com.jalsaria.hardware.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalsaria.hardware.R;

/**
 * A question with cancel and sure buttons (BindCountActivity's unbind confirmation). Each button
 * runs the listener that is set for it; the listener closes the dialog.
 */
public class ConfirmDialog extends Dialog {

	private final TextView contentTv;

	public ConfirmDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		contentTv = (TextView) findViewById(R.id.confirm_content);
	}

	public void setContent(String content) {
		contentTv.setText(content);
	}

	public void setCancelListener(View.OnClickListener listener) {
		findViewById(R.id.confirm_cancel).setOnClickListener(listener);
	}

	public void setSureListener(View.OnClickListener listener) {
		findViewById(R.id.confirm_sure).setOnClickListener(listener);
	}
}
