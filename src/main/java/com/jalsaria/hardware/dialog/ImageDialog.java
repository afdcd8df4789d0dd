/*
 * Shows a dialog holding one image that cannot be closed by touching outside it, placed with its y
 * position set to a quarter of UIApplication.screenHeight. Tapping the image runs the listener
 * given to setOnImageClickListener, or else dismisses the dialog.
 */
package com.jalsaria.hardware.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

public class ImageDialog extends Dialog implements View.OnClickListener{
	private View.OnClickListener clickListener;
	private ImageView imageView;
	private int style;
	public ImageDialog(Context context,int style) {
		super(context, R.style.loading_dialog_themes);
		this.style = style;
	}
	
	public void setOnImageClickListener(View.OnClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0; //设置x坐标
		lp.y = UIApplication.screenHeight/4; //设置y坐标
		window.setAttributes(lp);
		setContentView(R.layout.dialog_default);
		
		imageView = (ImageView) findViewById(R.id.default_imageView);
		// The listener is read only here, so setOnImageClickListener must be called before the
		// dialog is first shown; a later call does not rewire the image.
		if(clickListener != null){
			imageView.setOnClickListener(clickListener);
		}else{
			imageView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
