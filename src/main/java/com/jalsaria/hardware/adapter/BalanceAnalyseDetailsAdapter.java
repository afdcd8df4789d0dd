/*
 * A RecyclerView adapter for the body-fat scale analysis detail list. Rows whose show_type is 1
 * use a header layout with the score and analysis text; all other rows use an item layout. Item
 * rows are grouped by type, with a group title only on the first row of each run of equal types. A
 * row can expand a details panel when has_content is "1". The row whose key matches selectedKey
 * starts expanded until the user taps any row; after that, the shared userToggled flag makes every
 * later bind render rows collapsed.
 */
package com.jalsaria.hardware.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.balance.BalanceAnalyDetailsEntity;
import com.jalsaria.hardware.entity.balance.BalanceAnalyHead;

import java.util.List;

/**
 * 体脂秤分析详情列表适配器
 */
public class BalanceAnalyseDetailsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BalanceAnalyDetailsEntity> items;
    /**
     * Set true by the first tap on any expandable row and never reset here, so after that, rows
     * that are rebound (for example after scrolling) come back collapsed, including the selected
     * one.
     */
    private boolean userToggled;
    /**
     * The key of the row to show expanded at first; the setter does not notify the adapter, so a
     * new value only affects rows bound afterwards.
     */
    private String selectedKey;

    public BalanceAnalyseDetailsAdapter(Context context, List<BalanceAnalyDetailsEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the entity's show_type from getItemViewType; 1 picks the header layout and
        // any other value picks the item layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.headview_balance_analyse_details, parent, false);
            return new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_balance_anaylse_details, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        BalanceAnalyDetailsEntity entity = items.get(position);
        return entity.getShow_type();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myholder, final int position) {
        final BalanceAnalyDetailsEntity entity = items.get(position);
        // Dispatches on the holder's class, which matches the layout chosen from show_type for
        // this position.
        if (myholder instanceof HeadViewHolder) {
            HeadViewHolder holder = (HeadViewHolder) myholder;
            BalanceAnalyHead head_data = entity.getHead_data();
            // When head_data is null, the header text views are left as they are and keep whatever
            // a recycled holder last showed.
            if (head_data != null) {
                holder.analyseView.setText(head_data.getAnaylse());
                holder.scoreView.setText(head_data.getScore());
            }
        } else {

            final ItemViewHolder holder = (ItemViewHolder) myholder;

            // "high" and "low" both colour the value red with their own titles, and any other
            // non-empty type gets the normal title in green; an empty or null type leaves title
            // and colour from the previous bind.
            if (!TextUtils.isEmpty(entity.getType())){
                if (entity.getType().equals("high")) {
                    holder.titleView.setText(context.getResources().getString(R.string.blance_high_data));
                    holder.valueView.setTextColor(context.getResources().getColor(R.color.red_text));
                }else if (entity.getType().equals("low")) {
                    holder.titleView.setText(context.getResources().getString(R.string.blance_low_data));
                    holder.valueView.setTextColor(context.getResources().getColor(R.color.red_text));
                } else {
                    holder.titleView.setText(context.getResources().getString(R.string.blance_nomal_data));
                    holder.valueView.setTextColor(context.getResources().getColor(R.color.green_text));
                }
            }

            //解决分组问题
            if (position == 0) {
                // The first row always opens a group.
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else if (!TextUtils.equals(entity.getType(), items.get(position - 1).getType())) {
                // TextUtils.equals treats two nulls as equal, so the title appears only where the
                // type changes; for types high, high, normal, the title shows on rows 0 and 2.
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }

            holder.nameView.setText(entity.getKey_name());
            holder.valueView.setText(entity.getKey_value());

            // With no content, the detail texts keep their previous values, but the panel stays
            // hidden unless has_content is "1".
            if (entity.getContent() != null) {
                // The range title is built as a prefix string, then the content title, then a
                // suffix string, all read from resources.
                holder.rangeTitleView.setText(context.getResources().getString(R.string.blance_health) + entity.getContent().getTitle() + context.getResources().getString(R.string.blance_scope));
                holder.rangeView.setText(entity.getContent().getHealthy_range());
                holder.evaluationTitleView.setText(context.getResources().getString(R.string.blance_data_eva));
                holder.evaluationView.setText(entity.getContent().getData_evaluation());
                holder.meaningTitleView.setText(entity.getContent().getTitle() + context.getResources().getString(R.string.blance_data_meaning));
                holder.meaningView.setText(entity.getContent().getMeaning());
            }

            //展示被选中的数据
            if (!TextUtils.isEmpty(selectedKey) && selectedKey.equals(entity.getKey()) && !userToggled) {
                holder.arrowView.setImageResource(R.drawable.icon_up);
                holder.detailsLayout.setVisibility(View.VISIBLE);
            } else {
                holder.arrowView.setImageResource(R.drawable.icon_down_);
                holder.detailsLayout.setVisibility(View.GONE);
            }

            //该数据没有详细信息
            if (entity.getHas_content().equals("1")) {
                holder.arrowView.setVisibility(View.VISIBLE);
            } else {
                holder.arrowView.setVisibility(View.GONE);
                holder.detailsLayout.setVisibility(View.GONE);
            }

            // A non-empty key with no match falls back to the weight icon; an empty or null key
            // leaves the icon from the previous bind.
            String key = entity.getKey();
            if (!TextUtils.isEmpty(key)) {
                if (key.equals("record_fat")) {
                    holder.iconView.setImageResource(R.drawable.icon_fat_rate);
                } else if (key.equals("record_age")) {
                    holder.iconView.setImageResource(R.drawable.icon_body_age);
                } else if (key.equals("record_water")) {
                    holder.iconView.setImageResource(R.drawable.icon_water);
                } else if (key.equals("record_sub_fat")) {
                    holder.iconView.setImageResource(R.drawable.icon_sub_fat);
                } else if (key.equals("record_egg")) {
                    holder.iconView.setImageResource(R.drawable.icon_egg);
                } else if (key.equals("record_fat_measure")) {
                    holder.iconView.setImageResource(R.drawable.icon_fat_measure);
                } else if (key.equals("record_weight")) {
                    holder.iconView.setImageResource(R.drawable.icon_weight);
                } else if (key.equals("record_bmi")) {
                    holder.iconView.setImageResource(R.drawable.icon_bmi);
                } else if (key.equals("record_bmr")) {
                    holder.iconView.setImageResource(R.drawable.icon_bmr);
                } else if (key.equals("record_muscle_measure")) {
                    holder.iconView.setImageResource(R.drawable.icon_muscle_rate);
                } else if (key.equals("record_muscle")) {
                    holder.iconView.setImageResource(R.drawable.icon_muscle_measure);
                } else if (key.equals("record_bone")) {
                    holder.iconView.setImageResource(R.drawable.icon_bone);
                } else if (key.equals("record_egg_rate")) {
                    holder.iconView.setImageResource(R.drawable.icon_egg_rate);
                } else if (key.equals("record_viscus_fat")) {
                    holder.iconView.setImageResource(R.drawable.icon_viscus_fat);
                } else if (key.equals("record_weight_remove_fat")) {
                    holder.iconView.setImageResource(R.drawable.icon_weight_level);
                } else if (key.equals("record_weight_remove_fat")) {
                    holder.iconView.setImageResource(R.drawable.icon_quzi_weight);
                } else if (key.equals("record_weight_nomal")) {
                    holder.iconView.setImageResource(R.drawable.icon_biaozhun_weight);
                } else if (key.equals("record_weight_control")) {
                    holder.iconView.setImageResource(R.drawable.icon_kzl_weight);
                }else {
                    holder.iconView.setImageResource(R.drawable.icon_weight);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no other method reads the list.
        return items == null ? 0 : items.size();
    }

    /**
     * Holds the header's score and analysis views, found once when the holder is created.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView scoreView;
        private TextView analyseView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            analyseView = (TextView) itemView.findViewById(R.id.tv_anaylse);
        }
    }

    /**
     * A non-static inner class, so its click listener can set the adapter's userToggled flag.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout titleLayout;
        TextView titleView;

        TextView nameView;
        TextView valueView;
        ImageView iconView;
        ImageView arrowView;

        LinearLayout detailsLayout;
        TextView rangeTitleView;
        TextView rangeView;
        TextView evaluationTitleView;
        TextView evaluationView;
        TextView meaningTitleView;
        TextView meaningView;
        View bottomLine;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_title);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);

            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_item_value);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_up_or_down);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.ll_details_content);
            rangeTitleView = (TextView) itemView.findViewById(R.id.tv_content_range_title);
            rangeView = (TextView) itemView.findViewById(R.id.tv_content_range_value);
            evaluationTitleView = (TextView) itemView.findViewById(R.id.tv_content_evaluation_title);
            evaluationView = (TextView) itemView.findViewById(R.id.tv_content_evaluation_value);
            meaningTitleView = (TextView) itemView.findViewById(R.id.tv_content_meaning_title);
            meaningView = (TextView) itemView.findViewById(R.id.tv_content_meaning_value);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);

            //展开列表
            itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Taps act only on rows whose arrow is visible, that is, rows with content.
                    // The tap flips the panel and arrow directly on the views without notifying
                    // the adapter, so the open state is not kept in the data.
                    if (arrowView.getVisibility() == View.VISIBLE) {
                        // Marks that the user has taken over, which stops onBindViewHolder from
                        // re-expanding the selected row.
                        userToggled = true;
                        if (detailsLayout.getVisibility() == View.VISIBLE) {
                            arrowView.setImageResource(R.drawable.icon_down_);
                            detailsLayout.setVisibility(View.GONE);
                        } else {
                            arrowView.setImageResource(R.drawable.icon_up);
                            detailsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
}
