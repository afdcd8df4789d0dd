/*
 * Shows one RecyclerView row per skin test record: the measured area's icon and name, plus either
 * the newest moisture value with its time or a no-record message. An arrow points up for the row
 * whose tag matches selectedTagId, and row taps are forwarded to SkinTestItemClickListener with
 * the bound position. onCreateViewHolder captures the Context and builds the area labels that
 * binding later reads, so a holder must be created before any bind, which RecyclerView does.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.skin.SkinDataInfoEntity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DateUtils;

import java.util.List;

public class SkinTestRecordAdapter extends RecyclerView.Adapter<SkinTestRecordAdapter.SkinTestViewHolder> {

    private String selectedTagId;
    private List<SkinDataInfoEntity> records;
    private Context context;
    private SkinTestItemClickListener itemClickListener;
    /**
     * Index i pairs with areaLabels[i]; applyAreaStyle picks the same index for both.
     */
    private int[] areaIcons = {R.drawable.icon_area_ertou, R.drawable.icon_area_shou, R.drawable.icon_area_youlin, R.drawable.icon_area_zuolin, R.drawable.icon_area_bizi, R.drawable.icon_area_bozi};
    private String[] areaLabels;

    /**
     * The list is held by reference and must not be null, since getItemCount calls size() on it
     * directly.
     */
    public SkinTestRecordAdapter(List<SkinDataInfoEntity> records) {
        this.records = records;
    }

    public void setItemClickListener(SkinTestItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only stores the id; rows re-evaluate their arrow on the next bind, so the caller must notify
     * the adapter.
     */
    public void setSelectedTagId(String selectedTagId) {
        this.selectedTagId = selectedTagId;
    }

    @Override
    public SkinTestViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        SkinTestViewHolder skinTestViewHolder = new SkinTestViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_skin_test_record, viewGroup, false));
        context = viewGroup.getContext();
        // Rebuilt on every holder creation from the current Context's resources, so the labels
        // follow that context's locale.
        areaLabels = new String[]{
                context.getResources().getString(R.string.forehead),
                context.getResources().getString(R.string.hand),
                context.getResources().getString(R.string.right_face),
                context.getResources().getString(R.string.left_face),
                context.getResources().getString(R.string.nose),
                context.getResources().getString(R.string.neck)
        };
        return skinTestViewHolder;
    }

    @Override
    public void onBindViewHolder(SkinTestViewHolder viewHolder, final int position) {
        SkinDataInfoEntity record = records.get(position);
        applyAreaStyle(CommonUtils.parseIntegerOrZero(record.getTag_id1()).intValue(), viewHolder.areaImage, viewHolder.areaText);

        // Visibility depends on getMoisture being non-empty, while the number shown comes from
        // getMoisture_newest; the record's add_time appears only in this branch.
        if (!TextUtils.isEmpty(record.getMoisture())) {
            viewHolder.valueView.setVisibility(android.view.View.VISIBLE);
            viewHolder.valueView.setText(record.getMoisture_newest() + "%");
            viewHolder.timeView.setText(context.getResources().getString(R.string.lately_one)+DateUtils.formatDateTimeShort(record.getAdd_time()));
        } else {
            viewHolder.valueView.setVisibility(android.view.View.GONE);
            viewHolder.timeView.setText(context.getResources().getString(R.string.no_test_record));
        }
        Log.i("devtag11", "position  == "+record.getTag_id1());
        // Plain string comparison against tag_id1, so "140" and "0140" would not match; an empty
        // or null selectedTagId leaves every arrow pointing down.
        if (!TextUtils.isEmpty(selectedTagId) && selectedTagId.equals(record.getTag_id1())) {
            viewHolder.arrowView.setImageResource(R.drawable.icon_up);
        } else {
            viewHolder.arrowView.setImageResource(R.drawable.icon_down_);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the position captured at bind time, not a freshly queried adapter
                    // position.
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Maps area codes 140, 150, 180, 50, 160 and 170 to index 0 through 5 of both areaIcons and
     * areaLabels, then writes the skin_area_test prefix plus the area name; e.g. code 50 gives
     * index 3.
     */
    private void applyAreaStyle(int type,ImageView view,TextView areaText) {
        String areaName = "";
        switch (type) {
            case 140://额头
                view.setBackgroundResource(areaIcons[0]);
                areaName = areaLabels[0];
                break;
            case 150://手部
                view.setBackgroundResource(areaIcons[1]);
                areaName = areaLabels[1];
                break;
            case 180://右脸
                view.setBackgroundResource(areaIcons[2]);
                areaName = areaLabels[2];
                break;
            case 50://左脸
                view.setBackgroundResource(areaIcons[3]);
                areaName = areaLabels[3];
                break;
            case 160://鼻子
                view.setBackgroundResource(areaIcons[4]);
                areaName = areaLabels[4];
                break;
            case 170://颈部
                view.setBackgroundResource(areaIcons[5]);
                areaName = areaLabels[5];
                break;
            // An unlisted code sets no background and appends an empty name, so a reused holder
            // keeps whatever icon it showed before.
            default:
                break;
        }
        areaText.setText(context.getResources().getString(R.string.skin_area_test)+areaName);
    }

    public interface SkinTestItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up every child view once per holder and applies the shared typeface to the three text
     * views.
     */
    class SkinTestViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView areaImage;
        TextView timeView;
        TextView valueView;
        TextView areaText;
        ImageView arrowView;
        public SkinTestViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.ll_skin_test_record);
            areaImage = (ImageView)itemView.findViewById(R.id.iv_skin_area);
            timeView = (TextView)itemView.findViewById(R.id.tv_skin_test_time);
            valueView = (TextView)itemView.findViewById(R.id.tv_skin_mos_value);
            areaText = (TextView)itemView.findViewById(R.id.tv_skin_area);
            arrowView = (ImageView)itemView.findViewById(R.id.iv_skin_arraw);
            areaText.setTypeface(UIApplication.typeface);
            timeView.setTypeface(UIApplication.typeface);
            valueView.setTypeface(UIApplication.typeface);
        }
    }
}
