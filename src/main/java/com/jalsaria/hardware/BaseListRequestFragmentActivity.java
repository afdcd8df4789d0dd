/*
 * Base for list screens that load data in pages and show a blank view when the first load fails.
 * Subclasses implement doGetData(type) to start a request and report back through getDataSuccess
 * or getDataFailed with the same type code: 0 for the initial load, 1 for load more and 3 for
 * pull-to-refresh. Those methods settle the list and swipe indicators for that type, then pass the
 * JSON to handleDataSuccess or handleLoadmoreSuccess. The blank view lives in a ViewStub that
 * initBlankView finds and that is inflated on the first failed initial load; tapping it hides it
 * and calls doGetData(0) again.
 */
package com.jalsaria.hardware;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.view.LoadMoreListView;
import android.support.v4.widget.SwipeRefreshLayout;

public abstract class BaseListRequestFragmentActivity extends BaseFragmentActivity implements LoadMoreListView.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    /**
     * Either view may be null; the success, failure and blank handlers check each one, so a
     * subclass can use a list, a swipe container or both.
     */
    LoadMoreListView mListView;
    SwipeRefreshLayout mScrollView;
    // 加载中的View
    LinearLayout mLoadLayout;

    /**
     * Page counter owned by subclasses; getDataFailed only rolls it back by one for a failed load
     * more.
     */
    protected int page = 1;
    protected String count = "10";

    RelativeLayout mBlankLayout;
    View mViewStubInflateView;
    TextView mBlankText;
    /**
     * Chooses which blank listener is attached. It is read only when the stub is inflated, so
     * initBlankView(boolean) must set it before the first failure.
     */
    boolean isFistShow;


    protected abstract void handleDataSuccess(String json, int type);

    protected abstract void handleLoadmoreSuccess(String json);

    protected abstract void clearData();

    ViewStub mViewStub;

    protected void initBlankView() {
        initBlankViewViestub();
    }

    protected void initBlankView(boolean isShowFirst) {
        initBlankViewViestub();
        isFistShow = isShowFirst;
    }

    private void initBlankViewViestub() {
        // Must run before any getDataFailed with type 0, since _initBlankView inflates this stub.
        mViewStub = (ViewStub) ViewFinder.findViewById(this, R.id.bank_viewstub_id);

    }

    private void _initBlankView() {
        // A ViewStub can be inflated only once, so the null check on mBlankLayout makes later
        // failures reuse the same views.
        if (mBlankLayout == null) {
            mViewStubInflateView = mViewStub.inflate();
            mBlankLayout = (RelativeLayout) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_view_main);
            mBlankText = (TextView) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_text);
            if (isFistShow) {
                mBlankLayout.setOnClickListener(mBlankListener);
            } else {
                mBlankLayout.setOnClickListener(blankListener);
            }
        }
    }

    public void setBlankText(String blanktext) {
        // Works only after a failed initial load has inflated the blank view; before that
        // mBlankText is null.
        mBlankText.setText(blanktext);
    }

    /**
     * Retry that shows the loading layout while the new request runs.
     */
    View.OnClickListener blankListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mBlankLayout.setVisibility(View.GONE);
            if (mLoadLayout != null) {
                mLoadLayout.setVisibility(View.VISIBLE);
            }
            if (mListView != null) {
                mListView.setVisibility(View.VISIBLE);
            }
            if (mScrollView != null) {
                mScrollView.setVisibility(View.VISIBLE);
            }
            doGetData(0);
        }
    };
    /**
     * Retry that triggers the list's own refresh state instead of showing the loading layout.
     */
    View.OnClickListener mBlankListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mListView != null) {
                mListView.setVisibility(View.VISIBLE);
                mListView.checkRefresh();
            }
            if (mScrollView != null) {
                mScrollView.setVisibility(View.VISIBLE);
            }
            mBlankLayout.setVisibility(View.GONE);
            doGetData(0);
        }
    };

    public abstract void doGetData(int type);

    public void getDataSuccess(String json, int type, boolean isLoadMore) {
        switch (type) {
            case 0:
                // Old items are dropped only after a successful reply, so a failed initial load or
                // refresh keeps what is on screen.
                clearData();
                if (mListView != null) {
                    mListView.setVisibility(View.VISIBLE);
                    mListView.onRefreshComplete();
                }
                if (mScrollView != null) {
                    mScrollView.setVisibility(View.VISIBLE);
                    mScrollView.setRefreshing(false);
                }
                break;
            case 1:
                if (mListView != null) {
                    mListView.onLoadMoreComplete();
                }
                break;
            case 3:
                clearData();
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
                if (mScrollView != null) {
                    mScrollView.setRefreshing(false);
                }
                break;
            default:
                break;
        }

        // The handler is picked by isLoadMore alone, not by type; for example type 1 with
        // isLoadMore false still reaches handleDataSuccess after the load-more footer is
        // completed.
        if (isLoadMore) {
            handleLoadmoreSuccess(json);
        } else {
            handleDataSuccess(json, type);
        }
    }

    public void getDataFailed(String error, int type) {
        switch (type) {
            case 0:
                //首次加载就失败的情况；
                _initBlankView();

                if (mBlankLayout != null) {
                    mBlankLayout.setVisibility(View.VISIBLE);
                }

                if (mBlankText != null) {
                    mBlankText.setText(error);
                }

                if (mListView != null) {
                    mListView.setVisibility(View.GONE);
                }
                if (mScrollView != null) {
                    mScrollView.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (mListView != null) {
                    mListView.onLoadMoreComplete();
                    // For example, page 3 becomes 2 here, so a caller that increments before each
                    // load more asks for page 3 again. The rollback is skipped when mListView is
                    // null.
                    page--;// 加载更多失败，那么页码page--
                }
                break;

            case 3:
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
                if (mScrollView != null) {
                    mScrollView.setRefreshing(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 移除footerView
     */
    protected void removeLoadMoreStatus(boolean isForBottom) {
        // Passing true removes the footer and turns off both manual and automatic load more; false
        // turns both back on but does not add the footer again.
        if (isForBottom) {
            mListView.removeFooterView();
        }
        mListView.setCanLoadMore(!isForBottom);
        mListView.setAutoLoadMore(!isForBottom);

    }

}
