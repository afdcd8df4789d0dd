/*
 * Holds the rows' list and leaves the layout choice and binding to subclasses: onCreateViewHolder
 * inflates the layout indexed by view type, and onBindViewHolder passes straight to bindData.
 */
package com.library.view.com.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. Subclasses give one layout per view type
 * (getLayoutIds()[viewType]) and bind each row in bindData.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private List<?> data = new ArrayList<Object>();

    public abstract int[] getLayoutIds();

    public abstract void bindData(RecyclerViewHolder holder, int position);

    public void setData(List<?> data) {
        // Null becomes an empty list, so getItemCount gives 0; the RecyclerView is not notified
        // here.
        this.data = data == null ? new ArrayList<Object>() : data;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Without an overridden getItemViewType the type is 0, so the first layout is used.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutIds()[viewType], parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindData(holder, position);
    }
}
