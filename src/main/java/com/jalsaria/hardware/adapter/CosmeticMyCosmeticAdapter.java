/*
 * Android list adapter for the user's own cosmetics. Each row shows a star grade, the name with an
 * optional color, the brand with a marker when the product is unopened, and a countdown to expiry.
 * The countdown's color and text depend on the number of days left. Tapping a row opens
 * CosmeticDetailsActivity with the whole entity passed as the "cosmetic_info" extra. The unopened
 * marker drawable is loaded once in the constructor and shared by all rows.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.cosmetic.CosmeticDetailsActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.util.Dateutil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.view.CostemCommentsStarLayout_half;
import com.jalsaria.hardware.view.materialdesign.MaterialRippleLayout;

import java.util.List;

/**
 * 我的化妆品Adapter
 * 
 */
public class CosmeticMyCosmeticAdapter extends BaseAdapter {
	private Context mContext;
	private List<CosmeticsPruductsEntity> mListInfo;
	private Drawable openImage;

	public CosmeticMyCosmeticAdapter(Context context, List<CosmeticsPruductsEntity> list) {
		this.mContext = context;
		this.mListInfo = list;
		// Bounds are set once because setCompoundDrawables draws nothing without them; the same
		// drawable is then reused for every unopened row.
		openImage = context.getResources().getDrawable(R.drawable.icon_manage_no_open);
		openImage.setBounds(0, 0, openImage.getMinimumWidth(), openImage.getMinimumHeight());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cosmetic_mycosmetic, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.child_name);
			holder.baradTv = (TextView) convertView.findViewById(R.id.child_brand);
			holder.numberTv = (TextView) convertView.findViewById(R.id.child_number);
			holder.timeTv = (TextView) convertView.findViewById(R.id.child_time);
			holder.starView = (CostemCommentsStarLayout_half) convertView.findViewById(R.id.star_number);
			holder.materialLayout = (MaterialRippleLayout) convertView.findViewById(R.id.item_main);
			holder.nameTv.setTypeface(UIApplication.typeface);		
			holder.baradTv.setTypeface(UIApplication.typeface);		
			holder.numberTv.setTypeface(UIApplication.typeface);	
			holder.timeTv.setTypeface(UIApplication.typeface);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CosmeticsPruductsEntity info = mListInfo.get(position);
		// The grade string is converted to an int and used as the number of selected stars.
		holder.starView.setSelectStar(Utility.stringToIntger(info.getGrade()));
		// A color counts as missing when it is null, empty, or the literal text "null" or
		// "(null)". In that case only the product name is shown; otherwise two spaces and the
		// color are appended.
		if (info.getColor() == null || TextUtils.isEmpty(info.getColor()) || info.getColor().equals("null") || info.getColor().equals("(null)")) {
			holder.nameTv.setText(info.getProduct_name());
		} else {
			holder.nameTv.setText(info.getProduct_name() + "  " + info.getColor());
		}
		holder.baradTv.setText(info.getBrand_name());
		// The unopened marker appears only when is_open is exactly "0"; a null or any other value
		// clears it, which also resets recycled rows.
		if (info.getIs_open() != null && info.getIs_open().equals("0")) {
			holder.baradTv.setCompoundDrawables(null, null, openImage, null);
		} else {
			holder.baradTv.setCompoundDrawables(null, null, null, null);
		}
		// Days left map to colors: 1–89 and 0 or below are red, 90–269 are orange, and 270 or more
		// are grey. For example, "120" is orange and is shown as 120 followed by the days-left
		// suffix.
		String days = Dateutil.getCountDownTime(info.getExpire_time());
		if ((Utility.stringToIntger(days) < 90 && Utility.stringToIntger(days) > 0)) {
			holder.timeTv.setTextColor(0XFFFF4666);
		} else if ( 90 <= Utility.stringToIntger(days) && Utility.stringToIntger(days) < 270) {
			holder.timeTv.setTextColor(0XFFFF8610);
		} else if (Utility.stringToIntger(days) <= 0) {
			holder.timeTv.setTextColor(0XFFFF4666);
		} else {
			holder.timeTv.setTextColor(0XFF535353);
		}
		// Zero or negative days show the expired text instead of a count.
		if (Utility.stringToIntger(days) <= 0) {
			holder.timeTv.setText("已过保");
		} else {
			holder.timeTv.setText(days + "天后过保");
		}
		
		// Passing the entity through putExtra requires CosmeticsPruductsEntity to be Serializable
		// or Parcelable.
		holder.materialLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent infoIntent = new Intent(mContext, CosmeticDetailsActivity.class);
				infoIntent.putExtra("cosmetic_info", info);
				mContext.startActivity(infoIntent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView nameTv;// 名称
		TextView baradTv;// 品牌
		TextView numberTv;// 数量
		TextView timeTv;// 过期时间
		CostemCommentsStarLayout_half starView;// 星级
		MaterialRippleLayout materialLayout;// 整体布局
	}

}
