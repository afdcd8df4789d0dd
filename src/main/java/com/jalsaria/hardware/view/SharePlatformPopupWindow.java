/*
 * Shows a full-screen popup at the top of the anchor's window with a non-scrolling grid of four
 * share targets, which PlatAdapter builds from parallel icon and name arrays. Tapping a cell
 * closes the popup and reports its index to OnPlatformSelectListener, while the cancel button and
 * the null_layout view only close it. setShareContent stores the title, text, link and image, and
 * the four shareTo methods, which the caller invokes, forward them to ShareManager.
 * setShareContent must run first, or those methods pass nulls.
 */
package com.jalsaria.hardware.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.PlatAdapter;
import com.jalsaria.hardware.helper.ShareManager;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class SharePlatformPopupWindow implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context context;
	private View anchorView;
	private View contentView;
	private PopupWindow popupWindow;
	private UnScrollGridView platformGrid;
	private Button cancelButton;
	private PlatAdapter adapter;
	private String shareTitle,shareContent,shareUrl,shareImageUrl;

	/**
	 * Index i of this array pairs with index i of platformNames; both hold four entries, and that
	 * index is what onItemClick reports.
	 */
	private final int[] platformIcons = new int[]{
		R.drawable.more_weixin,
		R.drawable.more_circlefriends,
		R.drawable.more_weibo,
		R.drawable.more_zone
	};
	private final String[] platformNames = new String[]{
		"微信好友",
		"朋友圈",
		"新浪微博",
		"QQ空间"
	};

	private final int[] altPlatformIcons = new int[]{
		R.drawable.more_weixin,
		R.drawable.more_circlefriends,
		R.drawable.more_weibo,
		R.drawable.more_zone
	};
	private final String[] altPlatformNames = new String[]{
		"微信好友",
		"朋友圈",
		"新浪微博",
		"QQ空间"
	};

	private OnPlatformSelectListener listener;
	/**
	 * Read once, in initView during construction; changing it later does not rebuild the grid.
	 */
	private boolean useAltPlatforms = false;

	public SharePlatformPopupWindow(Context context, View anchorView){
		this.context = context;
		this.anchorView = anchorView;
		initView();
	}

	public void setListener(OnPlatformSelectListener listener){
		this.listener = listener;
	}
	private void initView(){
		contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_share_plateform, null);
		// The constructor's context is cast to Activity here, so a context that is not an Activity
		// throws ClassCastException.
		ViewGroupUtils.attachToActivity((LinearLayout)(contentView.findViewById(R.id.plat_main)), (Activity)context);
		cancelButton = (Button) contentView.findViewById(R.id.cancle_button);
		platformGrid = (UnScrollGridView) contentView.findViewById(R.id.platform_gridview);
		contentView.findViewById(R.id.null_layout).setOnClickListener(this);

		if(useAltPlatforms){
			adapter = new PlatAdapter(context, altPlatformIcons, altPlatformNames);
		}else{
			adapter = new PlatAdapter(context, platformIcons, platformNames);
		}
		platformGrid.setAdapter(adapter);

		cancelButton.setOnClickListener(this);
		platformGrid.setOnItemClickListener(this);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	public void setShareContent(String title, String content, String url, String imageUrl){
		this.shareTitle = title;
		this.shareContent = content;
		this.shareUrl = url;
		this.shareImageUrl = imageUrl;
	}

	public void show(){
		popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, 0);
	}

	public void dismiss(){
		popupWindow.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closes first, so the listener gets the index with the popup already gone.
		dismiss();
		
		
		if(listener!=null){
			listener.onPlatformSelected(position);
		}
	}

	public interface OnPlatformSelectListener{
		void onPlatformSelected(int position);
	}

	/**
	 * Pushes the stored title, content, url and image url into the ShareManager instance and then
	 * shares; isDirectShare and view are passed through unchanged.
	 */
	public void shareToWeixin(boolean isDirectShare, View view) {

		ShareManager.getInstance(context).setContent(shareTitle,shareContent,shareUrl,shareImageUrl).shareToWechat(isDirectShare, view);
	}

	public void shareToCircle(boolean isDirectShare, View view) {

		ShareManager.getInstance(context).setContent(shareTitle,shareContent,shareUrl,shareImageUrl).shareToWechatMoments(isDirectShare, view);

	}

	public void shareToWeibo(boolean isDirectShare, View view) {

		ShareManager.getInstance(context).setContent(shareTitle,shareContent,shareUrl,shareImageUrl).shareToWeibo(isDirectShare,view);

	}

	public void shareToZone(boolean isDirectShare, View view) {
		ShareManager.getInstance(context).setContent(shareTitle,shareContent,shareUrl,shareImageUrl).shareToQzone(isDirectShare, view);
	}
}
