/*
 * Shows a one-button tip dialog. The message and button action come from setTipString and
 * setOnclickListener and are applied only in onCreate, so both must be set before the dialog is
 * first shown. An empty tip keeps the layout's own text, and without a listener the button just
 * dismisses.
 */
package com.jalsaria.hardware.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.FontManager;

/**
 * 余额提示Dialog
 */
public class BalanceTipDialog extends Dialog{

	private TextView mTextView;
	private Button mButton;
	private View.OnClickListener listener;
	private String tip;
	
	private View.OnClickListener mDefaultListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	public BalanceTipDialog(Context context) {
		super(context, R.style.loading_dialog_themes);
	}

	/**设置提示信息
	 * @param tip
	 */
	public void setTipString(String tip){
		this.tip=tip;
	}
	/** 设置按钮点击响应函数[若无则只dismiss]
	 * @param listener
	 */
	public void setOnclickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_dialog_tip);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		getWindow().setLayout(-1, -2);
		
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		// Fonts are changed on the root layout before the text view and button are looked up.
		FontManager.changeFonts(view);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		mTextView = (TextView) findViewById(R.id.dialog_tips);
		mButton = (Button) findViewById(R.id.delete_sure);
		if(!TextUtils.isEmpty(tip)){
			mTextView.setText(tip);
		}
		mButton.setOnClickListener(listener == null ? mDefaultListener : listener);
	}

}
