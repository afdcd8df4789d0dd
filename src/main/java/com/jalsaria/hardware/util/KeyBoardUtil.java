/*
 * Shows or hides the soft keyboard through the system InputMethodManager. The instance methods get
 * that service from the context passed to the constructor, while the static methods use the
 * Activity they are given. Each hide call sends a window token with flag 0. Apart from where the
 * service comes from, the hide methods differ only in where the token comes from: an EditText, the
 * view that holds focus, or a token passed in.
 */
package com.jalsaria.hardware.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {
	private Context context;
	
	public KeyBoardUtil(Context context){
		this.context=context;
	}
	  // 显示软键盘  
    public void showKeyboard(EditText et){  
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
        // Flag 0 asks for no forced show. The EditText takes focus so the keyboard is shown for it.
        et.requestFocus();
        imm.showSoftInput(et, 0);
    }  
    
    // 隐藏软键盘  
    public void dismissKeyBoard(EditText et){  
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
    
    /**
     * 取消键盘
     */
    @Deprecated
    public void dismissKeyBoard(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
        // The stored context must be an Activity with a focused view, otherwise the cast or
        // getWindowToken throws.
        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0); 
    }
    
    /**
     * 取消键盘
     */
    @Deprecated
    public static void dismissKeyBoard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
        // Needs a view with focus in the activity, since getCurrentFocus returns null when none
        // has it.
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0); 
    }
    
    /**
     * 取消键盘
     * @param activity
     * @param et
     */
    public static void dismissKeyBoard(Activity activity, EditText et){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0); 
    }

	/**
	 * 取消键盘
	 * @param activity
	 * @param token
	 */
	public static void dismissKeyBoard(Activity activity, IBinder token){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(token, 0); 
	}
}
