/*
 * Presents a full-screen grid of four share targets and, once one is chosen, hands its position to
 * an IPopupSelectListener. initView builds the grid from parallel icon and name arrays and sets up
 * the PopupWindow; the cancel button and the empty area both just dismiss it. The show2 methods
 * send whatever setShareData stored to ShareSDKDao. setShareData must therefore run before them,
 * or null fields are passed.
 */
package com.jalsaria.hardware.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.PlatAdapter;
import com.jalsaria.hardware.dao.ShareSDKDao;
import com.jalsaria.hardware.util.FontManager;

public class SharePopupWindow implements OnClickListener, OnItemClickListener {
	private Context context;
	private View mShowView;
	private View mContentView;
	private PopupWindow mPopupWindow;
	private UnScrollGridView mGridView;
	private Button mButton;
	private PlatAdapter adapter;
	private IPopupwindowListener listener;
	private IPopupSelectListener selectListener;
	/**
	 * Parallel arrays: icon i matches name i, and that index is the grid position reported on a
	 * tap, so position 2 is the third entry.
	 */
	private final int[] platformUrls = { R.drawable.more_weixin, R.drawable.more_circlefriends, R.drawable.more_weibo, R.drawable.more_zone };
	private final String[] platformNames = { "微信好友", "朋友圈", "新浪微博", "QQ空间" };
	private final int[] noCelect_platformUrls = { R.drawable.more_weixin, R.drawable.more_circlefriends, R.drawable.more_weibo, R.drawable.more_zone };
	private final String[] noCelect_platformNames = { "微信好友", "朋友圈", "新浪微博", "QQ空间"};
	private boolean mIsRemoveCelect=false;

	public SharePopupWindow(Context activity, View showView) {
		context = activity;
		mShowView = showView;
		initView();
	}
	
	/**
	 * mIsRemoveCelect is assigned before initView because initView reads it to choose the arrays.
	 */
	public SharePopupWindow(Context activity, View showView,boolean isRemoveCelect) {
		mIsRemoveCelect=isRemoveCelect;
		context = activity;
		mShowView = showView;
		initView();
	}

	public void setPopupSelectListener(IPopupSelectListener listener) {
		this.selectListener = listener;
	}

	public void setIPopupwindowListener(IPopupwindowListener listener) {
		this.listener = listener;
	}

	private void initView() {
		mContentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_share_plateform, null);
		LinearLayout mainLayout = (LinearLayout) mContentView.findViewById(R.id.plat_main);
		// The context is cast to Activity here, so passing any other Context throws
		// ClassCastException.
		FontManager.changeFonts(mainLayout, (Activity)context);
		mButton = (Button) mContentView.findViewById(R.id.cancle_button);
		mGridView = (UnScrollGridView) mContentView.findViewById(R.id.platform_gridview);
		// null_layout and the cancel button share onClick, which only dismisses the window.
		mContentView.findViewById(R.id.null_layout).setOnClickListener(this);
		
		if(mIsRemoveCelect){
			adapter = new PlatAdapter(context, noCelect_platformUrls, noCelect_platformNames);
		}else{
			adapter = new PlatAdapter(context, platformUrls, platformNames);
		}
		
		mGridView.setAdapter(adapter);
		mButton.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// An empty background lets outside touches and the back key dismiss the window.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
	}
	
	
	private String imageUrl, title, content, paramUrl;
	private String smallImageUrl;
	/**
	 * Set only by the five-argument setShareData.
	 */
	private boolean isAlready; //是否已经设置了大图路径和缩略图路径

	public void setShareData(String imageurl, String title, String content, String paramurl) {
		this.imageUrl = imageurl;
		this.title = title;
		this.content = content;
		this.paramUrl = paramurl;
	}
	
	/**
	 * bigImageUrl goes into imageUrl, which is the image the show2 methods pass on.
	 */
	public void setShareData(String smallImageUrl,String bigImageUrl, String title, String content, String paramurl) {
		this.isAlready = true;
		this.smallImageUrl = smallImageUrl;
		this.imageUrl = bigImageUrl;
		this.title = title;
		this.content = content;
		this.paramUrl = paramurl;
	}

	/**
	 * Gravity.TOP with a MATCH_PARENT window places it over the whole window of mShowView.
	 */
	public void show() {
		mPopupWindow.showAtLocation(mShowView, Gravity.TOP, 0, 0);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		mPopupWindow.dismiss();
	}

	/**
	 * Dismisses first, then reports the grid position, which indexes the arrays chosen in
	 * initView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (selectListener != null) {
			selectListener.onPopupwindowItemClick(position);
		}

	}
	
	public interface IPopupwindowListener {
		public void onPopupwindowItemClick(int position);
	}

	public interface IPopupSelectListener {
		public void onPopupwindowItemClick(int position);
	}
	
	//--------------------------- 分享 -----------------------------
	/**分享到微信*/
	public void show2Weixin(){
		// Each show2 method reloads ShareSDKDao with the current fields before sharing, so a later
		// setShareData call affects the next share.
		ShareSDKDao.getInstance(context).initData(imageUrl, title, content, paramUrl).share2Weixin();
	}
	/**分享到朋友圈*/
	public void show2WeixinCircle(){
		ShareSDKDao.getInstance(context).initData(imageUrl, title, content, paramUrl).share2WeixinFriend();
	}
	/**分享到微博*/
	public void show2Weibo(){
		ShareSDKDao.getInstance(context).initData(imageUrl, title, content, paramUrl).share2Weibo();
	}
	/**分享到QQ空间*/
	public void show2QQzone(){
		ShareSDKDao.getInstance(context).initData(imageUrl, title, content, paramUrl).share2QQZone();
	}
}
