/*
 * Base for paged list screens built on LoadMoreListView: subclasses supply reloadData, loadPage
 * and onLoadState, and report results through handleLoadState or showLoadState with state codes 0,
 * 1 and 3. handleLoadState turns a success into list updates and then forwards the code to
 * onLoadState whatever it is, while showLoadState shows the blank page or failure toasts.
 * pageIndex starts at 1 and pageSize is kept as a string.
 */
package com.jalsaria.hardware;

import android.view.View;

import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.view.LoadMoreListView;

public abstract class BaseLoadMoreListViewActivity extends
        BaseFragmentActivity implements LoadMoreListView.OnLoadListener,
        LoadMoreListView.OnListScrollListener {

    protected int pageIndex = 1;
    protected String pageSize = "10";

    /**
     * loadmorelistview
     */
    public LoadMoreListView loadMoreListView;
    /**
     * 是否保持listview的显示状态。
     */
    public boolean keepListVisible = false;

    /**
     * 刷新数据
     */
    protected abstract void reloadData();

    /**
     * 加载更多
     *
     * @param loadType
     */
    protected abstract void loadPage(int loadType);

    /**
     * 刷新状态的回调
     */
    protected abstract void onLoadState(String des, int state);

    public void handleLoadState(String des, int state) {
        // Code 0 reloads and, when both the list and the blank page exist, swaps the blank page
        // for the list; code 3 reloads and ends the refresh spinner; code 1 ends a load-more. Any
        // other code only reaches onLoadState.
        switch (state) {
            case 0:

                // 刷新数据
                reloadData();

                if (loadMoreListView != null && mBlankLayout != null) {
                    mBlankLayout.setVisibility(View.GONE);
                    loadMoreListView.setVisibility(View.VISIBLE);
                    loadMoreListView.onRefreshComplete();
                }
                break;
            case 1:
                if(loadMoreListView != null) {
                    loadMoreListView.onLoadMoreComplete();
                }
                break;
            case 3:

                // 刷新数据
                reloadData();
                if (loadMoreListView != null) {
                    loadMoreListView.onRefreshComplete();
                }
                break;
            default:
                break;
        }

        onLoadState(des, state);
    }

    public void showLoadState(String des, int state, boolean noMoreData) {
        switch (state) {
            // Inflates or re-shows the blank page with des as its text, and hides the list unless
            // keepListVisible is set.
            case 0:


                initStubBlankView();
                if (mBlankText != null) {
                    mBlankText.setText(des); // 设置提示文字
                }
                if (mBlankLayout != null) {
                    mBlankLayout.setVisibility(View.VISIBLE);
                }
                if (loadMoreListView != null && !keepListVisible) {
                    loadMoreListView.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (loadMoreListView != null) {
                    // With no more data, load-more is switched off until updateLoadMore(false)
                    // turns it back on; otherwise one page step is undone, for example pageIndex 3
                    // becomes 2, and a failure toast is shown.
                    if (noMoreData) {
                        loadMoreListView.onLoadMoreComplete();
                        loadMoreListView.showNoMoreData();
                        loadMoreListView.setCanLoadMore(false);
                        loadMoreListView.setAutoLoadMore(false);
                        ToastUtils.showToast(res.getString(R.string.no_more_data)); //没有更多数据
                    } else {
                        pageIndex--;
                        loadMoreListView.onLoadMoreComplete();
                        ToastUtils.showToast(res.getString(R.string.load_fail)); // 加载失败
                    }
                }
                break;
            case 3:
                if (loadMoreListView != null) {
                    loadMoreListView.onRefreshComplete();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 没有更多数据时关闭加载更多
     */
    public void updateLoadMore(boolean noMoreData) {
        // Needs loadMoreListView to be set; true turns off both manual and automatic load-more and
        // shows the end marker, false turns both back on.
        if (noMoreData) {
            loadMoreListView.showNoMoreData();
        }
        loadMoreListView.setCanLoadMore(!noMoreData);
        loadMoreListView.setAutoLoadMore(!noMoreData);
    }


}
