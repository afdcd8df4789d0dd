/*
 * A RecyclerView adapter that lists body-fat scale records grouped by day. A row shows its day
 * header only when its day_time differs from the previous record's. It hides its bottom divider
 * when it is the last row or the next record falls on another day, so each group ends without a
 * line. This grouping relies on records of the same day being adjacent in the list. A tap opens
 * BalanceAnalyseDetailsActivity with the record_id. A long press asks for confirmation, calls
 * BalanceRecordRepository.deleteRecord, and on success removes the record from the list and
 * redraws everything.
 */
package com.jalsaria.hardware.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.balance.BalanceAnalyseDetailsActivity;
import com.jalsaria.hardware.balance.BalanceRecordRepository;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.entity.balance.BalanceAnalyEntity;
import com.jalsaria.hardware.util.DateUtils;

import java.util.List;

/**
 * 体脂秤记录adapter
 */
public class BalanceRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BalanceAnalyEntity> records;

    public BalanceRecordAdapter(Context context, List<BalanceAnalyEntity> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_balance_anaylse, parent, false);
        return new BalanceRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myholder, int position) {
        final BalanceAnalyEntity entity = records.get(position);
        BalanceRecordViewHolder holder = (BalanceRecordViewHolder) myholder;

        //解决时间显示重复问题
        if (position == 0) {
            holder.timeLayout.setVisibility(View.VISIBLE);
        } else {
            // Compares raw day_time values, so two records show under one header only when their
            // day_time values are equal.
            if (!entity.getDay_time().equals(records.get(position - 1).getDay_time())) {
                holder.timeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.timeLayout.setVisibility(View.GONE);
            }
        }

        //解决每组显示样式问题
        if (position + 1 == records.size()) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            // In this branch the row is not last, so position + 1 is always a valid index.
            if (records.size() > position && !entity.getDay_time().equals(records.get(position + 1).getDay_time())) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }

        //显示时间
        String day = DateUtils.formatDateFromSeconds(entity.getDay_time());
        String time = DateUtils.formatHourMinute(entity.getAdd_time());
        holder.dayView.setText(day);
        holder.timeView.setText(time);
        // Weight and fat are stored in hundredths; a weight of 6523 shows as "65.23kg" and a fat
        // value of 2150 shows as "21.5%".
        holder.weightView.setText(Double.valueOf(entity.getRecord_weight()) / 100 + "kg");
        holder.fatView.setText(Double.valueOf(entity.getRecord_fat()) / 100 + "%");

        //查看详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BalanceAnalyseDetailsActivity.class);
                intent.putExtra("record_id", entity.getRecord_id());
                context.startActivity(intent);
            }
        });

        //删除本条记录
        final int pos = position;
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                CommonDialogs.showConfirmDialog(context, context.getResources().getString(R.string.blance_delete_record_tip),
                        new CommonDialogs.DialogCallback() {
                            @Override
                            public void onButtonClick() {

                            }

                            @Override
                            public void onItemClick(String button, final Dialog dialog) {
                                BalanceRecordRepository.deleteRecord(entity.getRecord_id(), new BalanceRecordRepository.OnDeletedListener() {
                                    @Override
                                    public void onDeleted() {
                                        dialog.dismiss();
                                        records.remove(pos);
                                        // A full refresh is needed because removing a row changes
                                        // the day headers and dividers of its neighbours, which
                                        // depend on the adjacent records.
                                        notifyDataSetChanged();//刷新适配器列表
                                    }
                                });
                            }
                        });
                // Returning true consumes the long press, so the normal click that opens the
                // details does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    private class BalanceRecordViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout timeLayout;
        TextView dayView;
        TextView timeView;
        TextView weightView;
        TextView fatView;
        View bottomLine;

        public BalanceRecordViewHolder(View itemView) {
            super(itemView);
            timeLayout = (RelativeLayout) itemView.findViewById(R.id.ll_time);
            dayView = (TextView) itemView.findViewById(R.id.tv_day);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            weightView = (TextView) itemView.findViewById(R.id.tv_weight_value);
            fatView = (TextView) itemView.findViewById(R.id.tv_fat_value);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
        }
    }

}
