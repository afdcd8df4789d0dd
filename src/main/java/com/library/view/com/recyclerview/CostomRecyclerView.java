package com.library.view.com.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that lays its rows out in a vertical list.
 */
public class CostomRecyclerView extends RecyclerView {

    public CostomRecyclerView(Context context) {
        this(context, null);
    }

    public CostomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
