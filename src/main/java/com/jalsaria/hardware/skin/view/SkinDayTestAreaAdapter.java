/*
 * List adapter for five body-area icons that shows the pressed drawable at the selected position
 * and the normal drawable elsewhere. A tap reports its position to the callback. If saving is
 * allowed, the tap also moves the selection and redraws; otherwise a toast asks the user to save
 * or retest first.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ToastUtil;

public class SkinDayTestAreaAdapter extends BaseAdapter {

    /**
     * Parallel to unSelectImageId: the same index is the same area in both states. getCount uses
     * the unselected array, so both arrays must keep equal length.
     */
    private int selectImageId[] = {R.drawable.icon_info_hand_p, R.drawable.icon_info_forehead_p, R.drawable.icon_info_face_p,
            R.drawable.icon_info_nose_p, R.drawable.icon_info_neck_p};
    private int unSelectImageId[] = {R.drawable.icon_info_hand_n, R.drawable.icon_info_forehead_n, R.drawable.icon_info_face_n,
            R.drawable.icon_info_nose_n, R.drawable.icon_info_neck_n};
    /**
     * Index 2 starts selected, which is the third icon in both arrays.
     */
    private int selectPosition = 2;
    private Context mContext;
    private ITagidCallback mCallback;
    /**
     * When false, taps still reach the callback but the highlighted icon stays where it is.
     */
    private boolean isSaveData = true;

    public SkinDayTestAreaAdapter(Context context) {
        this.mContext = context;
    }

    public void setmCallback(ITagidCallback callback) {
        this.mCallback = callback;
    }

    public void setSaveData(boolean isSave) {
        this.isSaveData = isSave;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return unSelectImageId.length;
    }

    @Override
    public Object getItem(int position) {
        return unSelectImageId[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are inflated once and reused through the ViewHolder tag, so every drawable and
            // listener is set again on each bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skin_day_record_item, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.day_record_name);
            holder.image = (ImageView) convertView.findViewById(R.id.day_record_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == selectPosition) {
            holder.image.setBackgroundResource(selectImageId[position]);
        } else {
            holder.image.setBackgroundResource(unSelectImageId[position]);
        }

        // Copied into a final local so the click listener keeps the position this row was bound
        // for.
        final int selPos = position;
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // The callback fires before the save check, so it receives positions even when
                    // the selection is blocked.
                    mCallback.selectResult(selPos);
                }

                if (isSaveData) {
                    selectPosition = selPos;
                    notifyDataSetChanged();
                } else {
                    ToastUtil.show("请先保存数据，或点击重测");
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView nameTv;
    }

    public interface ITagidCallback {
        void selectResult(int position);
    }
}
