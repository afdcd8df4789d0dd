/*
 * Builds a full-screen bottom popup of up to four buttons and sends each tap either to an
 * IAlarmChoice callback or to the gallery and camera through startActivityForResult on the owning
 * Activity. A constructor inflates the layout, makes this object the click listener and configures
 * the PopupWindow. The setters then relabel or hide buttons before show() attaches the window to
 * the anchor view. The alarmChoice field, set only by setButtonString and the
 * setPrivateDeleteButton variants, picks the branch onClick takes for the top and center buttons.
 * Camera taps also record the target file in filePath, which getFilePath returns.
 */
package com.jalsaria.hardware.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.AlarmTimeEntity;
import com.jalsaria.hardware.util.FileUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class PhotoPopupWindowView implements OnClickListener {

	private static final String TAG = "PhotoPopupWindowView";
	private String _key = null;
	private String _value = null;

	/**
	 * A value of 1 makes the top and center buttons report alarm positions 0 and 1 through
	 * iAlarmChoice. Any other value, including the default 0, makes them open the gallery picker
	 * and the camera.
	 */
	private int alarmChoice = 0;
	
	// 添加照片/拍照  popup
	private PopupWindow mChoicePupWindow;
	private Button topBtn,centerBtn,downBtn,openBtn;
	
	/**
	 * Set only when the camera button is tapped outside alarm mode, so getFilePath returns null
	 * until then. Each such tap overwrites it with a new timestamped name.
	 */
	private String filePath;//拍照文件本地目标路径
	
	private Activity context;
	private View view;
	
	private View lineView;
	private View lineView_;
	
	/**
	 * @param view :show with this view
	 */
	public PhotoPopupWindowView(Activity context,View view){
		
		// The layout must contain main, both divider lines, the four buttons and share_choice,
		// since each is looked up and used without a null check.
		View popupChoiceView = LayoutInflater.from(context).inflate(R.layout.popupwindow_share, null);
		ViewGroup main = (ViewGroup) popupChoiceView.findViewById(R.id.main);
		FontManager.changeFonts(main, context);
		
		lineView = popupChoiceView.findViewById(R.id.center_line);
		lineView_ = popupChoiceView.findViewById(R.id.center_line_);
		
		openBtn= (Button) popupChoiceView.findViewById(R.id.open_btn);
		 
		topBtn = (Button) popupChoiceView.findViewById(R.id.photo_btn);
		topBtn.setOnClickListener(this);
		centerBtn = (Button) popupChoiceView.findViewById(R.id.camera_btn);
		centerBtn.setOnClickListener(this);
		downBtn = (Button) popupChoiceView.findViewById(R.id.cancle_btn);
		downBtn.setOnClickListener(this);
		openBtn.setOnClickListener(this); 
		
		mChoicePupWindow = new PopupWindow(popupChoiceView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mChoicePupWindow.setFocusable(true);
		mChoicePupWindow.setOutsideTouchable(true);
		// A non-null background, even an empty one, is what lets outside touches and the back key
		// dismiss a PopupWindow on older platform versions.
		mChoicePupWindow.setBackgroundDrawable(new BitmapDrawable());
		mChoicePupWindow.setAnimationStyle(R.style.PopupWindow_share);
		mChoicePupWindow.update();
		
		// share_choice acts as the tap-to-close area: onClick only dismisses the window for it.
		popupChoiceView.findViewById(R.id.share_choice).setOnClickListener(this);
		
		this.view = view;
		this.context = context;
	}
	
	/**
	 * Same setup as the two-argument constructor, except that FontManager.changeFonts is not
	 * applied and key and value are stored.
	 */
	public PhotoPopupWindowView(Activity context,String key,String value,View view){

		View popupChoiceView = LayoutInflater.from(context).inflate(R.layout.popupwindow_share, null);
		
		lineView = popupChoiceView.findViewById(R.id.center_line);
		lineView_ = popupChoiceView.findViewById(R.id.center_line_);
		
		openBtn= (Button) popupChoiceView.findViewById(R.id.open_btn);
		topBtn = (Button) popupChoiceView.findViewById(R.id.photo_btn);
		topBtn.setOnClickListener(this);
		centerBtn = (Button) popupChoiceView.findViewById(R.id.camera_btn);
		centerBtn.setOnClickListener(this);
		downBtn = (Button) popupChoiceView.findViewById(R.id.cancle_btn);
		downBtn.setOnClickListener(this);
		openBtn.setOnClickListener(this);
		mChoicePupWindow = new PopupWindow(popupChoiceView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mChoicePupWindow.setFocusable(true);
		mChoicePupWindow.setOutsideTouchable(true);
		mChoicePupWindow.setBackgroundDrawable(new BitmapDrawable());
		mChoicePupWindow.setAnimationStyle(R.style.PopupWindow_share);
		mChoicePupWindow.update();
		
		popupChoiceView.findViewById(R.id.share_choice).setOnClickListener(this);
		
		this._key = key;
		this._value = value;
		
		this.view = view;
		this.context = context;
		
	}
	
	/**
	 * Receives positions 0, 1 and 2 from onClick. It may stay null, in which case those taps only
	 * dismiss the popup.
	 */
	IAlarmChoice iAlarmChoice;
	public void setIAlarmChoice(IAlarmChoice iAlarmChoice){
		this.iAlarmChoice = iAlarmChoice;
	}
	
	public String getFilePath(){
		return filePath;
	}
	
	/**
	 * Needs at least two strings, or the indexing throws ArrayIndexOutOfBoundsException; any
	 * further strings are ignored. For example, setButtonString(1, "A", "B") turns the two buttons
	 * into alarm options 0 and 1.
	 */
	public void setButtonString(int choice,String... choiceString){
		alarmChoice = choice;
		topBtn.setText(choiceString[0]);
		centerBtn.setText(choiceString[1]);
	}
	
	/**
	 * Reveals the open button together with its divider lineView_; tapping that button reports
	 * position 2.
	 */
	public void setOpenButton(){
		openBtn.setVisibility(View.VISIBLE);
		lineView_.setVisibility(View.VISIBLE);
	}
	
	public void setAlarmTimeEntity(AlarmTimeEntity entity){
		
		LogUtil.d(TAG, "---这个闹钟的状态=== "+entity.getOnOrOff());
		// When getOnOrOff() is 1, the top and center buttons and their divider are shown and the
		// open button is hidden. Any other value hides center and shows open but leaves topBtn's
		// visibility unchanged, so an off alarm offers top and open.
		if(entity.getOnOrOff()==1){
			//开着的状态
			openBtn.setVisibility(View.GONE);
			lineView_.setVisibility(View.GONE);
			topBtn.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			centerBtn.setVisibility(View.VISIBLE);
			
		}else{
			centerBtn.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			openBtn.setVisibility(View.VISIBLE);
			lineView_.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Makes the popup a single-action menu: the top button gets a fixed delete label, and center
	 * and its divider are hidden. With choice 1, a tap reports position 0.
	 */
	public void setPrivateDeleteButton(int choice){
		alarmChoice = choice;
		topBtn.setText("删除自定义闹钟");
		centerBtn.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
	}
	
	/**
	 * Same as setPrivateDeleteButton apart from the shorter label text.
	 */
	public void setPrivateDeleteButton_(int choice){
		alarmChoice = choice;
		topBtn.setText("删除");
		centerBtn.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
	}
	
	/**
	 * Anchored at the bottom of the window that holds the constructor's view. Because the popup is
	 * MATCH_PARENT in both directions it covers the screen, and the layout decides where the
	 * buttons sit.
	 */
	public void show(){
		if (mChoicePupWindow != null) {
			mChoicePupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}
	
	
	
	/**
	 * Dispatches on view id. Every branch that acts also dismisses the popup, and it does so
	 * before launching another activity.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.share_choice:
			if (mChoicePupWindow.isShowing()){
				mChoicePupWindow.dismiss();
			}
			break;
		case R.id.cancle_btn:
			if (mChoicePupWindow.isShowing()){
				mChoicePupWindow.dismiss();
			}
			
			//清除图片
			Intent intent = new Intent();
			// Sent on every cancel, in alarm mode too, so receivers of this action reset their
			// picked image.
			intent.setAction("com.jalsaria.clearPhoto");
			context.sendBroadcast(intent);
			
			break;
		case R.id.photo_btn:
			
			if(alarmChoice == 1){
				if(null != iAlarmChoice){
					iAlarmChoice.alarmSelectPosition(0);
				}
				mChoicePupWindow.dismiss();
			}else{
				mChoicePupWindow.dismiss();
				Intent pickIntent = new Intent(
	                    Intent.ACTION_PICK,
	                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	                // The Activity's onActivityResult sees request code 2 for a gallery pick and
	                // 1000, below, for a camera shot.
	                context.startActivityForResult(pickIntent, 2);
			}
			break;
		case R.id.camera_btn:
			
			if(alarmChoice == 1){
				if(null != iAlarmChoice){
					iAlarmChoice.alarmSelectPosition(1);
				}
				mChoicePupWindow.dismiss();
			}else{
				mChoicePupWindow.dismiss();
				Intent caIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				
				// System.currentTimeMillis() gives each shot a distinct name, such as the temp
				// path followed by 1234.jpg.
				filePath = FileUtils.getTempPath()+ System.currentTimeMillis() + ".jpg";
				if(!TextUtils.isEmpty(filePath)){
					Log.w(TAG, "----filePath 不为空----");
					File out = new File(filePath);
					// The empty file is created before the camera app writes to it. If creation
					// fails, the stack trace is printed and the capture is still launched with the
					// same URI.
					if(!out.exists()){
						try {
							out.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// EXTRA_OUTPUT tells the camera app to write the full image to this file
					// instead of returning only a thumbnail in the result Intent.
					Uri uri = Uri.fromFile(out);  
					caIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
					context.startActivityForResult(caIntent, 1000);
				}
			}
			break;
		// Reports position 2 whatever alarmChoice holds.
		case R.id.open_btn:
			if(null != iAlarmChoice){
				iAlarmChoice.alarmSelectPosition(2);
			}
			mChoicePupWindow.dismiss();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Implemented by the caller to learn which alarm option was picked: 0 for top, 1 for center
	 * and 2 for open.
	 */
	public interface IAlarmChoice{
		void alarmSelectPosition(int position);
	}
	
}
