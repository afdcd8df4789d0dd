/*
 * Non-cancelable update prompt showing a tip and update text with cancel and confirm buttons.
 * Setters only store values; onCreate, which runs on the first show, copies them into the views,
 * so they must be called before the dialog is first shown.
 */
package com.jalsaria.hardware.util.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.hardware.R;

/**
 * 版本更新弹窗
 */
public class UpDateDialog extends Dialog {

	private TextView mTipTextView, mUpdateContent;
	private View.OnClickListener cancleListener, sureListener;
	private String tip, content;

	/**
	 * 是否显示 取消按钮
	 */
	private boolean isCancelButton = true;

	public UpDateDialog(Context context) {
		super(context, R.style.loading_dialog_themes);
	}

	public UpDateDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 是否显示取消按钮
	 * 
	 * @param isCancelButton
	 */
	public UpDateDialog(Context context, boolean isCancelButton) {
		super(context, R.style.loading_dialog_themes);
		this.isCancelButton = isCancelButton;
	}

	/**
	 * Keeps isCancelButton true, and the cancelable flag passed here is overridden because
	 * onCreate always sets cancelable to false.
	 */
	public UpDateDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener listener) {
		super(context, cancelable, listener);
	}

	public void setCancleListener(View.OnClickListener l) {
		this.cancleListener = l;
	}

	public void setSureListener(View.OnClickListener l) {
		this.sureListener = l;
	}

	/**
	 * Null or empty input is ignored, keeping the earlier tip, which stays null until a non-empty
	 * value arrives.
	 */
	public void setTip(String tip) {
		if (!TextUtils.isEmpty(tip)) {
			this.tip = tip;
		}
	}

	public void setUpdateContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			this.content = content;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		mTipTextView = (TextView) findViewById(R.id.update_tip_tv);
		mUpdateContent = (TextView) findViewById(R.id.update_content);
		findViewById(R.id.update_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// A custom cancel listener replaces the default dismissing one, so it must call dismiss
		// itself to close the dialog.
		if (null != cancleListener) {
			findViewById(R.id.update_cancle).setOnClickListener(
					cancleListener);
		}
		if (null != sureListener) {
			findViewById(R.id.update_sure).setOnClickListener(sureListener);
		}
		mTipTextView.setText(tip);
		mUpdateContent.setText(content);
		// Hides the cancel button together with its divider.
		if (!isCancelButton) {
			findViewById(R.id.update_cancle).setVisibility(View.GONE);
			findViewById(R.id.line_interval).setVisibility(View.GONE);
		}
	}
}
