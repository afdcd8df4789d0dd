/*
 * Shows product comments as rows, each with a nickname, a star grade, a round avatar and a flowing
 * set of label chips. getView reuses the cached holder, and the label chips are rebuilt for every
 * bind.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticCommentsEntity;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.view.CostemCommentsStarLayout;
import com.jalsaria.hardware.view.FlowLayout;

import java.util.List;

@SuppressLint("InflateParams")
public class CosmesticInfoCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<CosmeticCommentsEntity> mListInfo;

	public CosmesticInfoCommentAdapter(Context mContext, List<CosmeticCommentsEntity> mList) {
		super();
		this.mContext = mContext;
		this.mListInfo = mList;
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

	/**
	 * Every item must carry a non-null label list; an empty list leaves the label area empty.
	 */
	@SuppressLint("InflateParams") @Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHold;
		if (view == null) {
			viewHold = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_cosmetics_info, null);
			viewHold.user_headview = (ImageView) view.findViewById(R.id.user_headview);
			viewHold.user_name = (TextView) view.findViewById(R.id.user_name);
			viewHold.start_layout = (CostemCommentsStarLayout) view.findViewById(R.id.start_layout);
			viewHold.comment_layout = (FlowLayout) view.findViewById(R.id.comment_layout);
			view.setTag(viewHold);
		} else {
			viewHold = (ViewHolder) view.getTag();
		}
		CosmeticCommentsEntity item = mListInfo.get(position);
		viewHold.user_name.setText(item.getNickname());
		// The grade string is parsed to an int, which sets how many stars are drawn as selected.
		viewHold.start_layout.setSelectStar(Utility.stringToIntger(item.getGrade()));
		// The avatar URL goes through Utility.getImageUrl with a size suffix and then loads as a
		// round image.
		GlideManager.getInstance().loadRoundBitmap(mContext, Utility.getImageUrl(item.getAvatar(),"!appsharesmall"), viewHold.user_headview);

		int size = item.getLabel().size();
		// A recycled row still holds the previous item's chips, so clearing it here stops labels
		// from piling up across items.
		viewHold.comment_layout.removeAllViews();
		for(int i=0;i<size;i++){
			viewHold.comment_layout.addView(getTextView(item.getLabel().get(i).getLabel_name()));
		}
		return view;
	}

	private class ViewHolder {
		ImageView user_headview;
		TextView user_name;
		CostemCommentsStarLayout start_layout;
		FlowLayout comment_layout;
	}
	
    /**
     * This inflates a new chip view on every call; chips are never reused.
     */
    private View getTextView(String content){
		
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cosmetic_comment, null);
		TextView markTv = (TextView) itemView.findViewById(R.id.comment_content);
		markTv.setText(content);
		
		return itemView;
	}
}
