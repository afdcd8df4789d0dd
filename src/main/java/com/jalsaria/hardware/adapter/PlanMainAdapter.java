/*
 * Mixes section titles and plan cards in one recycler list, with each PlanInfo's type choosing how
 * it is bound. Type 1 rows show a header picked by is_use. Other types show a card with title,
 * description, a usage line, a coloured bar and an image. Tapping a card opens
 * SteamFacePlanDetailsActivity with the plan's case id and title under the public extra keys.
 */
package com.jalsaria.hardware.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.view.com.recyclerview.BaseRecyclerAdapter;
import com.library.view.com.recyclerview.RecyclerViewHolder;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.steamedface.PlanInfo;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.steamedface.SteamFacePlanDetailsActivity;

public class PlanMainAdapter extends BaseRecyclerAdapter {
    /**
     * These are public keys for the details intent; RecommendPlanAdapter writes the same literal
     * strings "id" and "title".
     */
    public static String EXTRA_ID = "id";
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_IS_USER = "is_user";
    private Context context;

    public PlanMainAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.adapter_steamedface_main_plan, R.layout.adapter_steamedface_main_title};
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position) {
        int type = getItemViewType(position);
        final PlanInfo planInfo = (PlanInfo) getItem(position);
        // Title rows use is_use to pick the header: 1 gives the in-progress heading and anything
        // else gives the all-plans heading.
        if (type == 1) {
            TextView titleView = (TextView) holder.getView(R.id.tv_streamface_main_title);
            if (planInfo.getIs_use() == 1) {
                titleView.setText(context.getResources().getString(R.string.proceed_plan));
            } else {
                titleView.setText(context.getResources().getString(R.string.all_plan));
            }
        } else {
            ImageView iconView = (ImageView) holder.getView(R.id.iv_plan_icon);
            TextView titleView = (TextView) holder.getView(R.id.tv_plan_title);
            TextView contentView = (TextView) holder.getView(R.id.tv_plan_content);
            TextView arrawView = (TextView) holder.getView(R.id.tv_arraw);
            View valView = holder.getView(R.id.v_vertical_line);
            titleView.setText(planInfo.getTitle());
            contentView.setText(planInfo.getDesc());
            // Plans in use show rounds completed, for example the finished label, then 3, then the
            // round label; other plans show the number of users.
            if (planInfo.getIs_use() == 1) {
                arrawView.setText(context.getResources().getString(R.string.steamed_finished) +
                        planInfo.getRound() + context.getResources().getString(R.string.round));
            } else {
                arrawView.setText(planInfo.getUse_people() + context.getResources().getString(R.string.user_number));
            }
            // The colour must be hex digits without the leading "#", for example "E92076" becomes
            // "#E92076"; Color.parseColor throws IllegalArgumentException for text it cannot read.
            valView.setBackgroundColor(Color.parseColor("#" + planInfo.getColor()));
            ImageLoader.getInstance().loadUrl(context, planInfo.getImgUrl1(), iconView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SteamFacePlanDetailsActivity.class);
                    intent.putExtra(EXTRA_ID, planInfo.getCaseId());
                    intent.putExtra(EXTRA_TITLE, planInfo.getTitle());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item maps to type 0; otherwise the PlanInfo's own type chooses the layout and the
        // branch in bindData.
        return getItem(position) == null ? 0 : ((PlanInfo) getItem(position)).getType();
    }
}
