/*
 * Supplies a row of six selectable icons, drawing the item at selectedIndex with its selected
 * drawable and every other item with its unselected one. Tapping an icon first reports its
 * position to the registered DayRecordClickListener. Then, while dataSaved is true, it moves the
 * selection there and refreshes the list; otherwise it shows a toast and the highlight stays where
 * it was.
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
import com.jalsaria.hardware.util.ToastUtils;

public class DayRecordAdapter extends BaseAdapter {

    public static interface DayRecordClickListener {
        public void onDayClick(int selectedType);
    }

    private Context context;
    /**
     * Parallel to unselectedIcons: index i of both arrays is the same item, and getCount uses
     * unselectedIcons, so this array needs at least as many entries.
     */
    private int[] selectedIcons = {R.drawable.btn_shoubu_selected,
            R.drawable.btn_etou_selected,
            R.drawable.skin_area_left_icon_p,
            R.drawable.skin_area_right_icon_p,
            R.drawable.btn_bibu_selected,
            R.drawable.btn_jinbu_selected};
    private int[] unselectedIcons = {R.drawable.btn_share_shoubu,
            R.drawable.btn_etou_unselected,
            R.drawable.skin_area_left_icon_n,
            R.drawable.skin_area_right_icon_n,
            R.drawable.btn_bibu_unselected,
            R.drawable.btn_jinbu_unselected};
    /**
     * Starts at 2, so the third icon is highlighted before any tap or setSelectedIndex call.
     */
    private int selectedIndex = 2;
    private DayRecordClickListener clickListener;

    public void setItemClickListener(DayRecordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the icons to redraw.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    private boolean dataSaved = true;

    public DayRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return unselectedIcons.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed drawable resource id, not a data object.
        return unselectedIcons[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        DayRecordViewHolder holder;
        if (convertView == null) {
            holder = new DayRecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.skin_day_record_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.day_record_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.day_record_image);
            convertView.setTag(holder);
        } else {
            holder = (DayRecordViewHolder) convertView.getTag();
        }

        if (position == selectedIndex) {
            holder.icon.setBackgroundResource(selectedIcons[position]);
        } else {
            holder.icon.setBackgroundResource(unselectedIcons[position]);
        }
        // The listener captures this bind's position, so a recycled row reports the item it
        // currently shows.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before the dataSaved check, so the callback fires even when the selection
                // change is refused.
                if(clickListener != null) {
                    clickListener.onDayClick(position);
                }
                if (dataSaved) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                } else {

                    ToastUtils.showToast("请先保存数据，或点击重测");
                }
            }
        });
        return convertView;
    }

    private class DayRecordViewHolder {
        TextView title;
        ImageView icon;
    }
}
