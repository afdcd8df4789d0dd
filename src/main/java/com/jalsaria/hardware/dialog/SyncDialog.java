/*
 * Two-button confirmation dialog that reuses the delete layout with a custom message. Callers pass
 * the message to the constructor and set the click listeners before the first show(), because
 * onCreate applies them only once. The back key can close it, but a touch outside cannot.
 */
package com.jalsaria.hardware.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.FontManager;

public class SyncDialog extends Dialog{
    Activity activity;
	private String msg;
	private TextView mTipTextView;
	private Button mSureButton;
	private Button mCancleButton;
	private View.OnClickListener sureListener;
	private View.OnClickListener cancleListener;

	/**
	 * The context is cast to Activity here, so any other Context type fails at construction.
	 */
	public SyncDialog(Context context,String msg) {
		super(context, R.style.loading_dialog_themes);
		this.msg = msg;
        activity = (Activity) context;
	}

	public void setSureListener(View.OnClickListener listener){
		this.sureListener = listener;
	}

	public void setCancleListener(View.OnClickListener listener){
		this.cancleListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete);
		// Full width, with height set by the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, activity);
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		mTipTextView = (TextView) findViewById(R.id.dialog_tips);
		mCancleButton = (Button) findViewById(R.id.delete_cancle);
		mSureButton = (Button)findViewById(R.id.delete_sure);
		// A null or empty msg keeps the layout's own tip text.
		if(!TextUtils.isEmpty(msg)){
			mTipTextView.setText(msg);
		}
		// Listeners set after onCreate has run are never attached, and this class attaches no
		// default handler to either button.
		if(sureListener != null){
			mSureButton.setOnClickListener(sureListener);
		}
		if(cancleListener != null){
			mCancleButton.setOnClickListener(cancleListener);
		}
	}
}
