/*
 * Binds a list of per-area skin moisture entries to list rows. Each row shows an area icon and
 * name chosen from the entry's tag id, plus either the latest moisture percentage and test time or
 * a no-record message. getView inflates a row or reuses one through a ViewHolder, fills it with
 * setBuweiImage, and attaches a click listener that opens SkinTestRecordActivity for that entry's
 * tag id. The remaining helpers map moisture values to labels or colours, measure a view, and
 * shift a view sideways through its left margin.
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

/**
 * 测试记录适配器
 */
public class SkininfoRecordAdapter extends BaseAdapter {
    private Context mContext; // 上下文
    /**
     * testImageId and areaNameArrey are parallel arrays: the same index gives an area's icon and
     * its name, and setBuweiImage always reads both at one index.
     */
    private int testImageId[] = { R.drawable.icon_area_ertou,
            R.drawable.icon_area_shou, R.drawable.icon_area_youlin ,
            R.drawable.icon_area_zuolin,R.drawable.icon_area_bizi,R.drawable.icon_area_bozi}; 
    private String areaNameArrey[] = { "额头", "手部", "右脸", "左脸", "鼻部", "颈部"};
    /**
     * The caller's list is kept by reference, not copied, so later changes to it appear once the
     * adapter is told its data changed.
     */
    private List<SkinDataInfoEntity> mListInfo; // 集合数组

    public SkininfoRecordAdapter(Context context, List<SkinDataInfoEntity> listInfo) {
        this.mContext = context;

        this.mListInfo = listInfo;
    }

    @Override
    public int getCount() {
        // The row count is the current size of the shared list, so an empty list gives an empty
        // view.
        return mListInfo.size();
    }

    @Override
    public Object getItem(int positon) {
        return mListInfo.get(positon);
    }

    @Override
    public long getItemId(int id) {
        // The row position itself serves as the item id, so ids are not stable across changes to
        // the list.
        return id;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view,
            ViewGroup parent) {
        // Rows are recycled: a new row is inflated only when the list offers none, and its child
        // views are cached in a ViewHolder kept in the row's tag.
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means any layout params on the row root in XML are not
            // applied; the lint warning for this is suppressed above.
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_skin_record, null);
            holder.buweiImage = (ImageView) view.findViewById(R.id.iv_skin_area);
            holder.timeTv = (TextView) view.findViewById(R.id.tv_skin_test_time);
            holder.motisTv = (TextView) view.findViewById(R.id.tv_skin_mos_value);
            holder.areaTv = (TextView) view.findViewById(R.id.tv_skin_area);
            // The custom typeface is set only at inflation time, and recycled rows keep it.
            holder.timeTv.setTypeface(UIApplication.typeface);
            holder.motisTv.setTypeface(UIApplication.typeface);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final SkinDataInfoEntity info = mListInfo.get(position);
        // The tag id string is turned into an int and mapped to an icon and name; unmatched ids
        // leave the name empty.
        setBuweiImage(Utility.stringToIntger(info.getTag_id1()), holder.buweiImage, holder.areaTv);
        // Emptiness is checked on getMoisture, but the percentage shown comes from
        // getMoisture_newest, and the time comes from getAdd_time via Dateutil.
        if(!TextUtils.isEmpty(info.getMoisture())){
       	 holder.motisTv.setVisibility(View.VISIBLE);
       	 holder.motisTv.setText("水分"+info.getMoisture_newest()+"%");
        	 holder.timeTv.setText("最近一次："+Dateutil.skinChangeTime(info.getAdd_time()));
        }else{
       	 // When there is no moisture value, the percentage view is removed from layout (GONE)
       	 // rather than left blank, and the time line shows a no-record message.
       	 holder.motisTv.setVisibility(View.GONE);
       	 holder.timeTv.setText("暂时没有测试记录");
        }

        // A new listener is set on every bind, so a recycled row always opens the entry it
        // currently shows, captured through the final info.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // 跳转到指定的部位测试记录
                Intent moreIntent = new Intent(mContext, SkinTestRecordActivity.class);
                // The area's tag id is passed as the "tag" extra. mContext must be able to start
                // activities, since Android rejects startActivity from a non-Activity context
                // unless FLAG_ACTIVITY_NEW_TASK is set.
                moreIntent.putExtra("tag", info.getTag_id1());
                mContext.startActivity(moreIntent);
            }
        });
        return view;
    }

    /**
     * Holds the child views found once per inflated row so that rebinding skips findViewById.
     */
    private class ViewHolder {
        ImageView buweiImage; // 左边部位图片
        TextView areaTv; // 部位名称
        TextView timeTv, motisTv; // 测试时间、水分
        ImageView tiaoImage; // 水分分布图片
        ImageView arrawImage = null; // 右边进入箭头图片
        ImageView procesImage = null; // 进度条
    }

    /**
     * 修改对应部位显示水分值
     * 
     * @param mos
     * @return
     */
    @SuppressWarnings("unused")
    private String getBuweiMos(String mos) {
        // Empty or null input returns an empty label before any number conversion.
        String waterString = "";
        if (TextUtils.isEmpty(mos)) {
            return waterString;
        }
        int mosvalue = Utility.stringToIntger(mos);
        // Branches are tested in order, so the first match wins where ranges touch: 40 gives 适中,
        // 70 gives 水润, and 95 falls through to the last label.
        if (mosvalue >= 0 && mosvalue < 16) {
            return waterString = "干燥";
        } else if (mosvalue > 15 && mosvalue < 36) {
            return waterString = "偏干";
        } else if (mosvalue > 35 && mosvalue < 48) {
            return waterString = "适中";
        } else if (mosvalue > 46 && mosvalue < 66) {
            return waterString = "正常";
        } else if (mosvalue > 64 && mosvalue < 91) {
            return waterString = "水润";
        } else {
            return waterString = "极润  ";
        }
    }

    /**
     * 设置MOS颜色
     * 
     * @param tv
     * @param mos
     */
    private void setMosColor(TextView tv, String mos) {
        // Values from 1 to 35 get the first colour and 36 to 62 the second. Everything else,
        // including 0 and anything 63 or more, gets the third.
        int mosValue = Utility.stringToIntger(mos);
        if (mosValue < 36 && mosValue > 0) {
            tv.setTextColor(0xFFFF4666);
        } else if (mosValue > 35 && mosValue < 63) {
            tv.setTextColor(0xFFF1A400);
        } else {
            tv.setTextColor(0xFF36B7ED);
        }
    }

    /**
     * 1-100
     */
    private void setViewProcess(int process, View view, int width) {
        // The offset is a percentage of width using integer division: width 300 and process 95
        // give 285, then lose 20 because process is over 90, so the left margin becomes 265.
        int toProcess = (width * process) / 100;
        if (process > 90) {
            toProcess = toProcess - 20;
        }
        setLayoutX(view, toProcess);
    }

    /**
     * Tag ids map to array indexes as 140 to 0, 150 to 1, 160 to 4, 170 to 5, 180 to 2 and 50 to
     * 3; any other id leaves the image background unchanged.
     */
    private void setBuweiImage(int buweiTagId, ImageView image, TextView tvAreaName) {
    	String areaName = "";
        switch (buweiTagId) {
        case 140:
            image.setBackgroundResource(testImageId[0]);
            areaName = areaNameArrey[0];
            break;
        case 150:
            image.setBackgroundResource(testImageId[1]);
            areaName = areaNameArrey[1];
            break;
        case 160:
            image.setBackgroundResource(testImageId[4]);
            areaName = areaNameArrey[4];
            break;
        case 170:
            image.setBackgroundResource(testImageId[5]);
            areaName = areaNameArrey[5];
            break;
        case 180:
            image.setBackgroundResource(testImageId[2]);
            areaName = areaNameArrey[2];
            break;
        case 50:
            image.setBackgroundResource(testImageId[3]);
            areaName = areaNameArrey[3];
            break;
        default:
            break;
        }
        // The label always ends with 测试记录, even when no id matched and the area name stayed empty.
        tvAreaName.setText(areaName+"测试记录");
    }

    /**
     * Measuring with UNSPECIFIED specs lets the view report its natural width even before it has
     * been laid out by a parent.
     */
    public static int getWidth(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);

        return view.getMeasuredWidth();
    }

    /*
     * 修改View的Margin属性值
     */
    public static void setLayoutX(View view, int x) {
        // New params are built from the view's current ones. Only the left margin is set to x and
        // the right to 0, and the result is applied as RelativeLayout params, so the view is
        // expected to sit in a RelativeLayout.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, margin.topMargin, 0, margin.bottomMargin);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

}
