/*
 * Lists the modes of a steam plan, one recycler row each. The current mode gets a red circle and
 * the current-mode label. Other modes get a yellow circle and, once they have been used, a
 * progress line combining a completion percentage and a date.
 */
package com.jalsaria.hardware.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.library.view.com.recyclerview.BaseRecyclerAdapter;
import com.library.view.com.recyclerview.RecyclerViewHolder;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.steamedface.ModelInfo;
import com.jalsaria.hardware.steamedface.SteamModeHelper;
import com.jalsaria.hardware.util.DateUtils;

public class PlanDetailsAdapter extends BaseRecyclerAdapter {
    private Context context;

    public PlanDetailsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.adapter_steam_plan_details};
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position) {
        final ModelInfo info = (ModelInfo) getItem(position);
        TextView nameView = (TextView) holder.getView(R.id.tv_plan_name);
        TextView processView = (TextView) holder.getView(R.id.tv_plan_process);
        View cricleView = holder.getView(R.id.v_plan_cricle);
        nameView.setText(info.getName());
        // getIsCurrent() must not be null, because equals is called on it.
        if (info.getIsCurrent().equals("1")) {
            processView.setTextColor(0xffe92076);
            processView.setText(context.getResources().getString(R.string.current_modes));
            cricleView.setBackgroundResource(R.drawable.mushu_red_180);
        } else {
            processView.setTextColor(0xff969696);
            cricleView.setBackgroundResource(R.drawable.mushu_yellow_180);
            // An empty or "0" use time clears the text, so a recycled row does not keep an older
            // progress line.
            if (TextUtils.isEmpty(info.getUse_time()) || info.getUse_time().equals("0")) {
                processView.setText("");
            } else {
                processView.setText(formatProgress(info));
            }
        }
    }

    /**
     * Concatenates the finish label, SteamModeHelper's percentage of use time over total time, the
     * "yu" label, and the month-day of add_time from DateUtils.
     */
    private String formatProgress(ModelInfo info) {
        String progressText = context.getResources().getString(R.string.finish_process)
                + SteamModeHelper.formatPercent(info.getUse_time(), info.getTotalTime());
        String dateText = context.getResources().getString(R.string.yu)
                + DateUtils.formatMonthDay(info.getAdd_time());
        return progressText + dateText;
    }


}
