/*
 * Shows one image picked by the type passed to the constructor and closes when the image is
 * tapped. If a listener was given to setBtnClickListener before the dialog is created, that
 * listener handles the tap instead.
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

public class DefaultDialog extends Dialog implements View.OnClickListener{
	public static final int DEFAULT_FOR_MAIN = 0;
	public static final int DEFAULT_FOR_MANAGER = 1;
	public static final int DEFAULT_FOR_MANK = 2;
	private View.OnClickListener mImageListener;
	/**
	 * 0, 1 and 2 match DEFAULT_FOR_MAIN, DEFAULT_FOR_MANAGER and DEFAULT_FOR_MANK; for any other
	 * value onCreate sets no image.
	 */
	private int type = 0;
	private ImageView mImageView;
	public DefaultDialog(Context context,int type) {
		super(context, R.style.loading_dialog_themes);
		this.type = type;
	}
	
	/**
	 * 当前图片点击监听事件
	 * @param listener
	 */
	public void setBtnClickListener(View.OnClickListener listener){
		this.mImageListener = listener;
	}

	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	setCanceledOnTouchOutside(false);
	    	Window w = getWindow();
	    	WindowManager.LayoutParams wl = w.getAttributes();  
	    	wl.x = 0; 
	    	// Shifts the window vertically by a quarter of UIApplication.screenHeight, with no
	    	// horizontal offset.
	    	wl.y = UIApplication.screenHeight / 4; 
	    	w.setAttributes(wl);
	    	setContentView(R.layout.dialog_default);
	    	mImageView = (ImageView) findViewById(R.id.default_imageView);
	    	if(type == 0){
	    		mImageView.setImageResource(R.drawable.default_main);
	    	}else if(type == 1){
	    		mImageView.setImageResource(R.drawable.default_manager);
	    	}else if(type == 2){
	    		mImageView.setImageResource(R.drawable.default_mark);
	    	}
	    	// A custom listener replaces the dismiss in onClick, so it must dismiss the dialog
	    	// itself if the tap should close it.
	    	if(mImageListener != null){
	    		mImageView.setOnClickListener(mImageListener);
	    	}else{
	    		mImageView.setOnClickListener(this);
	    	}
	    }


	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	
}
