/*
 * Renders a ranking list of CosmeticsRankingEntity rows, each with a round avatar, nickname, rank
 * and total amount. The constructor reads the logged-in user's uid once, and getView highlights
 * that user's row. setMyRank supplies the current user's own rank, which affects only the tenth
 * row. The top three ranks show a badge image instead of a number.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.CosmeticsRankingEntity;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.util.Utility;

import java.util.List;

public class CosmeticsRankAdapter extends BaseAdapter {
	private List<CosmeticsRankingEntity> mListInfo;
	private Context mContext;
	/**
	 * Stays 0 until setMyRank is called, and while it does, no row shows device_view.
	 */
	private int myRank = 0;
	private String uid;

	public CosmeticsRankAdapter(Context context,
			List<CosmeticsRankingEntity> listInfo) {
		mContext = context;
		mListInfo = listInfo;
		// uid stays null when no user is logged in, and then no row matches in getView.
		UserInfo userInfo = UIApplication.getInstance().getUserInfo();
		if (userInfo != null) {
			uid = userInfo.getUid();
		}
	}

	public void setMyRank(int myRank) {
		this.myRank = myRank;
	}

	@Override
	public int getCount() {
		return mListInfo.size();
	}

	@Override
	public Object getItem(int positon) {
		return mListInfo.get(positon);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHold;
		if (view == null) {
			viewHold = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_cosmetic_rank, null);
			viewHold.rankImage = (ImageView) view
					.findViewById(R.id.rank_number_image);
			viewHold.user_head = (ImageView) view
					.findViewById(R.id.user_head);
			viewHold.user_name = (TextView) view.findViewById(R.id.user_name);
			viewHold.rank_number = (TextView) view
					.findViewById(R.id.rank_number);
			viewHold.money = (TextView) view.findViewById(R.id.money);
			viewHold.user_name.setTypeface(UIApplication.typeface);
			viewHold.rank_number.setTypeface(UIApplication.typeface);
			viewHold.money.setTypeface(UIApplication.typeface);
			viewHold.device_view = (LinearLayout) view
					.findViewById(R.id.device_view);
			view.setTag(viewHold);
		} else {
			viewHold = (ViewHolder) view.getTag();
		}
		CosmeticsRankingEntity info = mListInfo.get(position);
		// A null entry returns the row without rebinding it, so it shows whatever the recycled
		// view held.
		if (info != null) {

			GlideManager.getInstance().loadRoundBitmap(
					mContext,
					Utility.getImageUrl(
							info.getAvatar(), "!appsharesmall"),
					viewHold.user_head);

			// Ranks 1 to 3 swap the number text for a badge drawable, and any other rank hides the
			// image and shows the number. Both visibilities are set every time because rows are
			// recycled.
			if (info.getRank() == 1) {
				viewHold.rankImage
						.setImageResource(R.drawable.icon_no1);
				viewHold.rankImage.setVisibility(View.VISIBLE);
				viewHold.rank_number.setVisibility(View.GONE);
			} else if (info.getRank() == 2) {
				viewHold.rankImage
						.setImageResource(R.drawable.icon_no2);
				viewHold.rank_number.setVisibility(View.GONE);
				viewHold.rankImage.setVisibility(View.VISIBLE);
			} else if (info.getRank() == 3) {
				viewHold.rankImage
						.setImageResource(R.drawable.icon_no3);
				viewHold.rankImage.setVisibility(View.VISIBLE);
				viewHold.rank_number.setVisibility(View.GONE);
			} else {
				viewHold.rankImage.setVisibility(View.GONE);
				viewHold.rank_number.setVisibility(View.VISIBLE);
			}
			viewHold.user_name.setText(info.getNickname());
			viewHold.rank_number.setText(info.getRank() + "");// 排名
			// The amount is shown with 元 appended, so a total of 128 displays as "128元".
			viewHold.money.setText(info.getTotal() + "元");// 金额
			// Highlighted rows and plain rows each set the background and all three text colors,
			// so a recycled row never carries another user's highlight.
			if (info.getUid().equals(uid)) {
				// 如果是自己当前uid 设置不同的背景色
				view.setBackgroundColor(0xffeeeeee);
				viewHold.user_name.setTextColor(0xffff4666);
				viewHold.rank_number.setTextColor(0xffff4666);
				viewHold.money.setTextColor(0xffff4666);
			} else {
				view.setBackgroundColor(0xffffffff);
				viewHold.user_name.setTextColor(0xff000000);
				viewHold.rank_number.setTextColor(0xff000000);
				viewHold.money.setTextColor(0xff000000);
			}
			// device_view appears only on the rank-10 row, when the user's own rank is outside the
			// top ten and that entry's type is "1". With myRank 15 and a type "1" rank-10 entry it
			// shows; with myRank 8 it does not.
			if (info.getRank() == 10 && myRank > 10) {
				if (info.getType().equals("1")) {
					viewHold.device_view.setVisibility(View.VISIBLE);
				} else {
					viewHold.device_view.setVisibility(View.GONE);
				}

			} else {
				viewHold.device_view.setVisibility(View.GONE);
			}
		}
		return view;
	}

	private class ViewHolder {
		ImageView user_head;
		TextView user_name, rank_number, money;
		ImageView rankImage;
		LinearLayout device_view;
	}
}
