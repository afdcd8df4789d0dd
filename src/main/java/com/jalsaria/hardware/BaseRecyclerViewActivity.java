package com.jalsaria.hardware;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jalsaria.hardware.view.LoadMoreRecyclerView;

public class BaseRecyclerViewActivity extends BaseFragmentActivity {
    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public int page = 1;
    public int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * setHasFixedSize(true) is applied twice; one call is enough.
     */
    public void initRecyclerView() {
        recyclerView = (LoadMoreRecyclerView) this.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAutoLoadMoreEnable(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The listener calls loadMore, which screens override to request the next page. false turns off auto
     * loading but leaves any existing listener in place.
     */
    public void setLoadMoreEnabled(boolean hasMore) {
        if (hasMore) {
            recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnRecyclerLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The screen requests the current page; the next load asks for the one after.
                    loadMore();
                    page = page + 1;
                }
            });
        } else {
            recyclerView.setAutoLoadMoreEnable(false);
        }
    }

    public void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refresh_view);
        // The refresh spinner travels from 0 to 50 px.
        refreshLayout.setProgressViewOffset(false, 0, 50);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.red_text));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads from page 1; screens override refreshData to request it.
                refreshData();
            }
        });
    }

    public void showBlankMessage(String msg) {
        if (mLoadLayout != null) {
            mLoadLayout.setVisibility(View.GONE);
        }
        // Requires bank_viewstub_id in the layout, because mBlankText is set by the inflation.
        initStubBlankView();
        mBlankText.setText(msg);
    }

    /**
     * A short page marks the end of the data. With pageSize 10, 7 items means there are no more,
     * while exactly 10 items allows another load.
     */
    public void onItemsLoaded(int currentSize) {
        if (currentSize < pageSize) {
            recyclerView.setHasMore(false);
        } else {
            recyclerView.setHasMore(true);
        }
    }

    public void loadMore() {
    }

    public void refreshData() {
        page = 1;
    }

    /** Turns pull-to-refresh on or off; a screen without the refresh view has nothing to turn. */
    public void setRefreshEnable(boolean enable) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        if (layout != null) {
            layout.setEnabled(enable);
        }
    }
}
