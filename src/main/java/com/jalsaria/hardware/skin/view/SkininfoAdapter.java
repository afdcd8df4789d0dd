/*
 * Builds one row per body area from a list of skin data entries. Each row shows an area icon that
 * differs for tested and untested areas, plus a marker and percentage label positioned along a bar
 * by moisture value. A time line combines the date, a before/after label and a moisture category,
 * and tapping the row expands or collapses the analysis text. Rows with no moisture hide the
 * marker and label and show a no-records message instead. The "more" link opens
 * SkinTestRecordActivity with the area tag.
 */
package com.jalsaria.hardware.skin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.skin.SkinDataInfoEntity;
import com.jalsaria.hardware.skin.SkinTestRecordActivity;
import com.jalsaria.hardware.util.Dateutil;
import com.jalsaria.hardware.util.Utility;

import java.util.List;

public class SkininfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<SkinDataInfoEntity> mListInfo;
	/**
	 * testImageId and unTestImageId are parallel arrays, indexed 0–4 by setBuweiImage's switch.
	 * Index i in each is the same area.
	 */
	private int[] testImageId = { R.drawable.icon_info_hand_p,
			R.drawable.icon_info_face_p, R.drawable.icon_info_forehead_p,
			R.drawable.icon_info_nose_p, R.drawable.icon_info_neck_p, };
	private int[] unTestImageId = { R.drawable.icon_info_hand_n,
			R.drawable.icon_info_face_n, R.drawable.icon_info_forehead_n,
			R.drawable.icon_info_nose_n, R.drawable.icon_info_neck_n, };

	public SkininfoAdapter(Context context, List<SkinDataInfoEntity> list) {
		mContext = context;
		// The list is kept by reference without a null check, so it must be non-null before
		// getCount is called.
		mListInfo = list;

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

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.skin_adapter_datainfo, null);
			holder.arrawImage = (ImageView) view.findViewById(R.id.skin_down);
			holder.buweiImage = (ImageView) view
					.findViewById(R.id.skin_bufen_image);
			holder.analyseTv = (TextView) view
					.findViewById(R.id.skin_test_anaylse);
			holder.moreTv = (TextView) view.findViewById(R.id.skin_info_more);
			holder.timeTv = (TextView) view.findViewById(R.id.skin_info_time);
			holder.procesImage = (ImageView) view.findViewById(R.id.progess);
			holder.motisTv = (TextView) view.findViewById(R.id.skin_process_scae);
			holder.tiaoImage = (ImageView) view.findViewById(R.id.image2);
			holder.analyseTv.setTypeface(UIApplication.typeface);
			holder.moreTv.setTypeface(UIApplication.typeface);
			holder.timeTv.setTypeface(UIApplication.typeface);
			holder.motisTv.setTypeface(UIApplication.typeface);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final SkinDataInfoEntity info = mListInfo.get(position);

		setBuweiImage(Utility.stringToIntger(info.getTag_id1()),
				holder.buweiImage, info.getMoisture());
		holder.analyseTv.setText(info.getMessage());
		String hufu ;
		// A tag_id2 equal to "4" selects the first label. Any other value, including null, selects
		// the second.
		if(info.getTag_id2()!=null&&info.getTag_id2().equals(String.valueOf(4))){
			hufu = "护肤前"; 
		}else{
			hufu = "护肤后" ;
		}

		// An empty or null moisture string marks the area as untested.
		if (!TextUtils.isEmpty(info.getMoisture())) {
			int width = getWidth(holder.tiaoImage);
			// The marker and the percentage label get the same x offset, so the label follows the
			// marker along the bar.
			setViewProcess(Utility.stringToIntger(info.getMoisture()),
					holder.procesImage, width);
			setViewProcess(Utility.stringToIntger(info.getMoisture()),
					holder.motisTv, width);
			holder.motisTv.setText(info.getMoisture() + "%");
			holder.timeTv.setText(Dateutil.changeTime(info.getAdd_time())+"      "+hufu+"    "+getBuweiMos(info.getMoisture()));
			holder.procesImage.setVisibility(View.VISIBLE);
			holder.motisTv.setVisibility(View.VISIBLE);
			setMosColor(holder.motisTv, info.getMoisture());
		} else {
			holder.procesImage.setVisibility(View.GONE);
			holder.motisTv.setVisibility(View.GONE);
			holder.timeTv.setText("暂时没有测试记录");
		}

		final TextView anaTv = holder.analyseTv;
		final ImageView arrawIv = holder.arrawImage;
		// Every bind collapses the analysis text and resets the arrow, so an expanded row does not
		// stay expanded when it scrolls off and is recycled.
		anaTv.setVisibility(View.GONE);
		arrawIv.setBackgroundResource(R.drawable.btn_info_right);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only rows with a moisture value toggle; taps on untested rows do nothing.
				if (!TextUtils.isEmpty(info.getMoisture())) {
					if (anaTv.getVisibility() == View.GONE) {
						arrawIv.setBackgroundResource(R.drawable.btn_info_down);
						anaTv.setVisibility(View.VISIBLE);
					} else {
						anaTv.setVisibility(View.GONE);
						arrawIv.setBackgroundResource(R.drawable.btn_info_right);
					}
				}
			}
		});
		holder.moreTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent moreIntent = new Intent(mContext,
						SkinTestRecordActivity.class);
				moreIntent.putExtra("tag", info.getTag_id1());
				mContext.startActivity(moreIntent);
			}
		});

		return view;
	}

	/**
	 * The ranges are tested in order and the first match wins, so overlapping bounds go to the
	 * earlier branch. For example, 47 matches the third range rather than the fourth, while 65
	 * matches the fourth. Negative values and values of 91 or more fall through to the last
	 * branch.
	 */
	private String getBuweiMos(String mos){
		String s ;
		if(TextUtils.isEmpty(mos)){
			s ="";
		}else{
			 int mosvalue = Utility.stringToIntger(mos);
			if(mosvalue>=0&&mosvalue<16){
				s ="干燥";
			}else if(mosvalue>15&&mosvalue<36){
				s ="偏干";
			}else if(mosvalue>35&&mosvalue<48){
				s ="适中";
			}else if(mosvalue>46&&mosvalue<66){
				s ="正常";
			}else if(mosvalue>64&&mosvalue<91){
				s ="水润";
			}else{
				s = "极润  ";
			}
		 
		}
		return s ;
	}
	
	/**
	 * Values 1–35 get the first color, 36–62 the second, and everything else, including 0,
	 * negatives and 63 or more, gets the third.
	 */
	private void setMosColor(TextView tv ,String mos){
		int mosValue = Utility.stringToIntger(mos);
		if(mosValue < 36&&mosValue >0){
			tv.setTextColor(0xffff4666);
		}else if(mosValue > 35&&mosValue < 63){
			tv.setTextColor(0xfff1a400);
		}else{
			tv.setTextColor(0xff36b7ed);
		}
	}
	
	/*
	 * * 获取view的宽度
	 */
	public static int getWidth(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	/**
	 * 设置View的相对X坐标
	 */
	public static void setLayoutX(View view, int x) {
		// The constructor takes a plain LayoutParams, so only width and height are copied. The top
		// and bottom margins read back as 0, and the new params carry those values.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		margin.setMargins(x, margin.topMargin, 0,
				margin.bottomMargin);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				margin);
		view.setLayoutParams(layoutParams);
	}

	private void setViewProcess(int process, View view, int width) {
		// Integer math truncates. For example, width 200 and process 95 give 190, and since 95 is
		// above 90, 20 is subtracted to give 170 px.
		int toProcess = width * process / 100;
		if (process > 90) {
			toProcess -= 20;
		}
		setLayoutX(view, toProcess);
	}

	/**
	 * Maps tag ids 150, 50, 140, 160 and 170 to array indexes 0–4. Any other id leaves the image's
	 * background as it was.
	 */
	private void setBuweiImage(int buweiTagId, ImageView image, String mostive) {
		boolean isTest = false;
		if (TextUtils.isEmpty(mostive)) {
			isTest = false;
		} else {
			isTest = true;
		}
		switch (buweiTagId) {
		case 150:
			if (isTest) {
				image.setBackgroundResource(testImageId[0]);
			} else {
				image.setBackgroundResource(unTestImageId[0]);
			}
			break;
		case 50:
			if (isTest) {
				image.setBackgroundResource(testImageId[1]);
			} else {
				image.setBackgroundResource(unTestImageId[1]);
			}
			break;
		case 140:
			if (isTest) {
				image.setBackgroundResource(testImageId[2]);
			} else {
				image.setBackgroundResource(unTestImageId[2]);
			}
			break;
		case 160:
			if (isTest) {
				image.setBackgroundResource(testImageId[3]);
			} else {
				image.setBackgroundResource(unTestImageId[3]);
			}
			break;
		case 170:
			if (isTest) {
				image.setBackgroundResource(testImageId[4]);
			} else {
				image.setBackgroundResource(unTestImageId[4]);
			}
			break;
		}
	}

	/**
	 * Stored in the row's tag so recycled rows skip the view lookups.
	 */
	private class ViewHolder {
		TextView analyseTv, moreTv, timeTv ,motisTv;
		ImageView arrawImage, buweiImage , procesImage,tiaoImage;

	}
}
