/*
 * Extends ListView to listen to its own scrolling and call the load listener for the next page
 * when the last row comes into view. Paging needs three things: setCanLoadMore(true), which also
 * adds the footer row once; setAutoLoadMore(true); and a listener. The loading flag then blocks
 * further calls until onLoadMoreComplete, onRefreshComplete or finishLoad clears it.
 * showNoMoreData switches the footer text to the no-more-data string. removeFooterView takes the
 * row away, so a later setCanLoadMore(true) can add it back.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.R;

/**
 * A list that asks its load listener for the next page when it is scrolled to the end, with a
 * footer row that tells that a page is loading or that there is no more data.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoadMore();
    }

    public interface OnLoadMoreListener extends OnLoadListener {
    }

    public interface OnListScrollListener {
    }

    private OnLoadListener loadListener;
    private boolean canRefresh = true;
    private boolean canLoadMore = false;
    private boolean autoLoadMore = false;
    private boolean loading = false;
    private final TextView footer;
    /**
     * Guards addFooterView so repeated setCanLoadMore(true) calls add the footer only once;
     * removeFooterView resets it.
     */
    private boolean footerAdded = false;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (canLoadMore && !footerAdded) {
            footer.setText("…");
            // Added as not selectable, so the list does not treat the footer row as an item it can
            // select or click.
            addFooterView(footer, null, false);
            footerAdded = true;
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Shows the list from its top again, ready for a pull or a refreshed first page. */
    public void checkRefresh() {
        if (canRefresh) {
            setSelection(0);
        }
    }

    public void onRefreshComplete() {
        loading = false;
    }

    public void onLoadMoreComplete() {
        loading = false;
    }

    public void finishLoad() {
        onLoadMoreComplete();
    }

    public void showNoMoreData() {
        footer.setText(R.string.no_more_data);
    }

    public void removeFooterView() {
        if (footerAdded) {
            removeFooterView(footer);
            footerAdded = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requires more items than fit on screen, so a short first page does not start a load by
        // itself. It then fires when the visible range reaches the end, e.g. first 15 + 6 visible
        // >= 21 total; the footer row counts in that total.
        if (canLoadMore && autoLoadMore && !loading && loadListener != null && totalItemCount > visibleItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before calling the listener, because onScroll keeps arriving while the list sits
            // at the end and would otherwise ask for the same page again.
            loading = true;
            loadListener.onLoadMore();
        }
    }
}
