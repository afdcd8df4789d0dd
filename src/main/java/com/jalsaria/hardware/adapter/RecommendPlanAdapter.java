/*
 * Lists recommended steam plans as cards, each with an image, description, colour bar, a line of
 * targeted concerns, and an add/selected toggle. Tapping the card opens
 * SteamFacePlanDetailsActivity for that plan. Tapping the toggle asks SteamPlanActions to add or
 * delete the plan, depending on its current is_choose flag. Only a successful result flips
 * is_choose and refreshes the list, so the toggle image follows the server's answer.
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
import com.jalsaria.hardware.steamedface.SteamModeHelper;
import com.jalsaria.hardware.steamedface.actions.SteamPlanActions;

public class RecommendPlanAdapter extends BaseRecyclerAdapter {
    private Context context;

    public RecommendPlanAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.adapter_steamedface_recommend_plan};
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position) {
        final PlanInfo planInfo = (PlanInfo) getItem(position);
        ImageView iconView = (ImageView) holder.getView(R.id.iv_plan_icon);
        TextView titleView = (TextView) holder.getView(R.id.tv_plan_title);
        TextView contentView = (TextView) holder.getView(R.id.tv_plan_content);
        TextView skinView = (TextView) holder.getView(R.id.tv_plan_skin);
        ImageView arrawView = (ImageView) holder.getView(R.id.iv_arraw);
        View valView = holder.getView(R.id.v_vertical_line);
        titleView.setText(planInfo.getTitle());
        contentView.setText(planInfo.getDesc());
        // The colour must be hex digits without the "#", for example "FF8610" becomes "#FF8610";
        // unreadable text makes Color.parseColor throw.
        valView.setBackgroundColor(Color.parseColor("#" + planInfo.getColor()));
        ImageLoader.getInstance().loadUrl(context, planInfo.getImgUrl1(), iconView);
        // "1" means the plan is already chosen and shows the selected image; any other value shows
        // the add image, and getIs_choose() must not be null.
        if (planInfo.getIs_choose().equals("1")) {
            arrawView.setBackgroundResource(R.drawable.btn_tj_selected);
        } else {
            arrawView.setBackgroundResource(R.drawable.btn_tj_add);
        }
        // The concerns label is followed by the plan's Chinese concern names joined by
        // SteamModeHelper.joinWithSeparator.
        skinView.setText(context.getResources().getString(R.string.against_quest) +
                SteamModeHelper.joinWithSeparator(planInfo.getAgainstQuestCn()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SteamFacePlanDetailsActivity.class);
                // These literal keys match the values of PlanMainAdapter.EXTRA_TITLE and EXTRA_ID,
                // so the details screen receives the same extras from either list.
                intent.putExtra("title", planInfo.getTitle());
                intent.putExtra("id", planInfo.getCaseId());
                context.startActivity(intent);
            }
        });
        arrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChoose(planInfo);
            }
        });
    }

    /**
     * The current flag picks delete or add. The flag is flipped and the list redrawn only when the
     * callback reports success, so a failure leaves the toggle unchanged.
     */
    private void toggleChoose(final PlanInfo planInfo) {
        if (planInfo.getIs_choose().equals("1")) {
            SteamPlanActions.deletePlan(context, planInfo.getCaseId(), new SteamPlanActions.DeleteCallback() {
                @Override
                public void onResult(boolean successful) {
                    if (successful) {
                        planInfo.setIs_choose("0");
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            SteamPlanActions.addPlan(context, planInfo.getCaseId(), new SteamPlanActions.AddCallback() {
                @Override
                public void onResult(boolean successful) {
                    if (successful) {
                        planInfo.setIs_choose("1");
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
