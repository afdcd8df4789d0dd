/*
 * Wraps the caller's adapter in an inner adapter that adds an optional header row at position 0
 * and a footer row at the end, and watches scrolling to ask for the next page. Every change in the
 * wrapped adapter calls notifyDataSetChanged on the wrapper, and so does every setter that affects
 * the extra rows, so the row count is recomputed. A load is requested when the footer is showing
 * and the last visible position reaches the wrapper's last row. loadingMore then blocks further
 * requests until setLoadingMore(false) or resetLoadMore clears it. The check runs only when the
 * layout manager is a LinearLayoutManager.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A list with an optional header above the items and a "loading" footer below them. When the
 * user scrolls to the end while more pages may come, it shows the footer and asks its listener
 * for the next page once, until setLoadingMore(false). The items' adapter gets the list position
 * as it is, header included.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnRecyclerLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Negative view types kept for the extra rows; if the wrapped adapter used either value, its
     * rows would be built as header or footer.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -1001;

    /**
     * The caller's adapter; the wrapper hands it counting, view types, creation and binding of
     * ordinary rows.
     */
    private Adapter<ViewHolder> items;
    private final WrapAdapter wrapper = new WrapAdapter();
    private View headerView;
    private boolean headerEnable;
    private boolean autoLoadMore = true;
    private boolean hasMore = true;
    private boolean loadingMore;
    private OnRecyclerLoadMoreListener listener;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(Adapter adapter) {
        items = adapter;
        // Every kind of change is forwarded as a full refresh, because the footer may appear or
        // disappear as the item count changes, which moves the end row.
        if (items != null) items.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }
        });
        // The RecyclerView itself only ever sees the wrapper.
        super.setAdapter(wrapper);
    }

    public void addHeaderView(View view) {
        headerView = view;
        wrapper.notifyDataSetChanged();
    }

    public void setHeaderEnable(boolean enable) {
        headerEnable = enable;
        wrapper.notifyDataSetChanged();
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMore = enable;
        wrapper.notifyDataSetChanged();
    }

    public void setLoadMoreListener(OnRecyclerLoadMoreListener listener) {
        this.listener = listener;
        // Setting a listener switches auto loading back on, even after
        // setAutoLoadMoreEnable(false).
        autoLoadMore = true;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        wrapper.notifyDataSetChanged();
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /** Back to the first page's state: no page is loading (whether more may come is setHasMore's). */
    public void resetLoadMore() {
        loadingMore = false;
        autoLoadMore = true;
        wrapper.notifyDataSetChanged();
    }

    /** Shows the items again after their list changed. */
    public void notifyDataSetChanged() {
        wrapper.notifyDataSetChanged();
    }

    private boolean showHeader() {
        return headerEnable && headerView != null;
    }

    private boolean showFooter() {
        // The footer, and with it paging, needs a listener, auto loading, more pages and at least
        // one item, so an empty list never starts a load.
        return listener != null && autoLoadMore && hasMore && items != null && items.getItemCount() > 0;
    }

    private void checkLoadMore() {
        if (!showFooter() || loadingMore || listener == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // With 20 items, a header and the footer, the wrapper has 22 rows; a load starts once
        // position 21, the footer, is visible.
        if (last >= wrapper.getItemCount() - 1) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            int count = items == null ? 0 : items.getItemCount();
            // Header and footer add one row each; the footer test reads the wrapped count again,
            // so the total follows the current hasMore flag and item count.
            return count + (showHeader() ? 1 : 0) + (showFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (showHeader() && position == 0) {
                return TYPE_HEADER;
            }
            if (showFooter() && position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return items.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new ViewHolder(headerView) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                TextView footer = new TextView(parent.getContext());
                footer.setText("…");
                footer.setGravity(Gravity.CENTER);
                footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(footer) {
                };
            }
            return items.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Header and footer content is set when the holder is created, so binding skips them.
            if (type != TYPE_HEADER && type != TYPE_FOOTER) {
                items.onBindViewHolder(holder, position);
            }
        }
    }
}
