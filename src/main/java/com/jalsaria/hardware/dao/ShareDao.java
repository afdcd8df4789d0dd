/*
 * Shows a share popup for content described by a ShareConfig. The popup is built once, on the
 * first showPopupWindow call, and reused after that. Its item clicks load one config section's
 * picture, text and link into the popup with setShareData, then call the popup's matching share
 * method. Without a config, only a failure toast is shown.
 */
package com.jalsaria.hardware.dao;

import android.content.Context;
import android.view.View;

import com.jalsaria.hardware.entity.ShareConfig;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.view.SharePopupWindow;

public class ShareDao {

	private Context context;
	private SharePopupWindow mSharePopupWindow;
	private ShareConfig shareConfig;

	public ShareDao(Context context, ShareConfig shareConfig) {
		this.context = context;
		this.shareConfig = shareConfig;
	}

	/**
	 * 显示分享的pupupwindow
	 */
	public void showPopupWindow(View showId) {
		if (shareConfig == null) {

			ToastUtil.show("获取分享信息失败");
		} else {
			// Later calls reuse the first popup, so a different showId passed afterwards has no
			// effect.
			if (mSharePopupWindow == null) {
				initPopupWindow(showId);

			}
			mSharePopupWindow.show();
		}
	}

	/**
	 * 初始化sharepopupwindow
	 * 
	 * @param showId
	 *            展示的view
	 */
	public void initPopupWindow(View showId) {
		mSharePopupWindow = new SharePopupWindow(context, showId);
		mSharePopupWindow.setPopupSelectListener(new SharePopupWindow.IPopupSelectListener() {

			@Override
			public void onPopupwindowItemClick(int position) {
				LogUtil.i("debug", "position = " + position);
				// Positions map to sections as follows: 0 weixin_friend, 1 weixin_friends, 2 weibo
				// and 3 qq_space; any other position does nothing. The data is set before the
				// show2 call so the popup shares what was just loaded.
				switch (position) {
				case 0:
					showWeixin();
					mSharePopupWindow.show2Weixin();
					break;
				case 1:
					showWeixinFriend();
					mSharePopupWindow.show2WeixinCircle();
					break;
				case 2:
					showWeibo();
					mSharePopupWindow.show2Weibo();
					break;
				case 3:
					showZone();
					mSharePopupWindow.show2QQzone();
					break;
				default:
					break;
				}
			}
		});
	}

	public interface IPopupwindowListener {
		public void onPopupWindowClick();
	}

	/**
	 * Each of these loaders dereferences its config section and the weibo section without null
	 * checks, and all four take the link from the weibo section.
	 */
	private void showWeibo() {

		mSharePopupWindow.setShareData(shareConfig.getWeibo().getShare_pic(), shareConfig.getWeibo().getShare_content(), "",
				shareConfig.getWeibo().getShare_url());

	}

	private void showZone() {

		mSharePopupWindow.setShareData(shareConfig.getQq_space().getShare_pic(), shareConfig.getQq_space().getShare_title(),
				"", shareConfig.getWeibo().getShare_url());

	}

	private void showWeixin() {

		mSharePopupWindow.setShareData(shareConfig.getWeixin_friend().getShare_pic(), shareConfig.getWeixin_friend()
				.getShare_title(), shareConfig.getWeixin_friend().getShare_content(), shareConfig.getWeibo().getShare_url());

	}

	private void showWeixinFriend() {

		mSharePopupWindow.setShareData(shareConfig.getWeixin_friends().getShare_pic(), shareConfig.getWeixin_friends()
				.getShare_content(), "", shareConfig.getWeibo().getShare_url());

	}

}
