/*
 * Shows a paginated list of review records. In normal mode each load is a Volley GET carrying
 * "page" and "count". Mode 0 refreshes by replacing the list; mode 1 loads more and appends.
 * onLoadMore advances page before requesting, and failed load-more attempts step it back. A
 * SkinReviewSucess event on the EventBus resets to page 1 and refreshes. In experience mode
 * records come from bundled sample JSON and paging is switched off. The activity registers with
 * the EventBus in onCreate and unregisters in onDestroy.
 */
package com.jalsaria.hardware.skin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SkinReviewSucess;
import com.jalsaria.hardware.entity.skin.SkinReviewRecordInfo;
import com.jalsaria.hardware.skin.experience.SkinExperienceSampleData;
import com.jalsaria.hardware.skin.view.SkinReviewRecordAdapter;
import com.jalsaria.hardware.util.CosmeticJsonParser;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒图记录页面
 */

public class SkinReviewRecordActivity extends BaseFragmentActivity implements LoadMoreListView.OnLoadListener {

    private RequestQueue requestQueue;
    private LoadMoreListView listView;
    /**
     * The adapter shares this list, so every change must be followed by notifyDataSetChanged.
     */
    private List<SkinReviewRecordInfo> records;
    private SkinReviewRecordAdapter adapter;
    private View emptyView;

    /**
     * A response holding fewer than pageSize records ends paging; exactly 10 keeps it enabled.
     */
    private int pageSize = 10;
    /**
     * 1-based page number sent as "page". It is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_review_record);
        changeStatusBarWhenKITKAT();

        ViewGroup mainContainer = (ViewGroup) findViewById(R.id.main);
        ViewGroupUtils.attachToActivity(mainContainer, this);

        requestQueue = RequestManager.getRequestQueue();
        // Created before initViews because the adapter receives this same list.
        records = new ArrayList<SkinReviewRecordInfo>();
        initViews();

        // Registered after initViews, because the event handler uses listView.
        de.greenrobot.event.EventBus.getDefault().register(this);
        loadRecords(0);
    }

    private void initViews() {
        initTitleViewForNoRight(res.getString(R.string.review_test));
        initLoadingView();
        emptyView = findViewById(R.id.blank_layout);
        ((TextView) findViewById(R.id.blank_text)).setText(res.getString(R.string.no_review_record));

        listView = (LoadMoreListView) findViewById(R.id.record_listview);
        listView.setAutoLoadMore(true);
        listView.setCanLoadMore(true);
        listView.setOnLoadListener(this);
        adapter = new SkinReviewRecordAdapter(this, records);
        listView.setAdapter(adapter);

        boolean comeFromExperience = getIntent().getBooleanExtra("come_experitence", false);
        adapter.setFromExperience(comeFromExperience);
    }

    /**
     * 加载体验模式数据
     */
    private void loadExperienceRecords() {
        mLoadLayout.setVisibility(View.GONE);
        String json = SkinExperienceSampleData.cosmeticProductsJson;
        // Appends without clearing, with the same parser used for server responses.
        records.addAll(CosmeticJsonParser.parseSkinReviewRecords(json));
        adapter.notifyDataSetChanged();
        // Sample data is a single batch, so load-more is disabled and the footer finished.
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);
        listView.finishLoad();
    }

    /**
     * The EventBus calls this on the main thread by its method name. Events of any other BaseEvent
     * type are ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event != null && event instanceof SkinReviewSucess) {
            // Resets paging and re-enables load-more, which an earlier short page may have turned
            // off, before refreshing.
            page = 1;
            listView.setAutoLoadMore(true);
            listView.setCanLoadMore(true);
            loadRecords(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this finished activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * @param mode 0-刷新 1-加载更多
     */
    private void loadRecords(final int mode) {
        boolean comeFromExperience = getIntent().getBooleanExtra("come_experitence", false);
        if (comeFromExperience) {
            loadExperienceRecords();
        } else {
            RequestParams requestParams = RequestParams.getInstance();
            requestParams.setBaseUrl("http://jifu.vendor.example/api/skin/zpshow/v/2/");
            requestParams.addParam("page", String.valueOf(page));
            requestParams.addParam("count", String.valueOf(pageSize));

            StringRequest request = new StringRequest(Request.Method.GET, requestParams.buildUrl(),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String res) {
                            LogUtils.print("devlog", "res == " + res);
                            mLoadLayout.setVisibility(View.GONE);

                            // On an empty body a refresh shows the empty view and a load-more only
                            // stops the footer; page is not stepped back in either case.
                            if (RequestParams.isEmptyValue(res)) {
                                if (mode == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    listView.onLoadMoreComplete();
                                    listView.finishLoad();
                                }
                            } else {
                                emptyView.setVisibility(View.GONE);
                                // If the body is not a JSON object, it is handled like a failed
                                // request.
                                String listdata = "";
                                try {
                                    // optString returns an empty string when "listdata" is
                                    // missing, which the parser then receives.
                                    listdata = new JSONObject(res).optString("listdata");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // On a refresh the empty view is shown. On a load-more, page
                                    // steps back so the next attempt asks for the same page again.
                                    if (mode == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        page--;
                                    }
                                    listView.onLoadMoreComplete();
                                    listView.finishLoad();
                                    return;
                                }
                                // The list is cleared only after the body parsed, so on failure
                                // the existing rows stay visible.
                                if (mode == 0) {
                                    records.clear();
                                } else if (mode == 1) {
                                    listView.onLoadMoreComplete();
                                }

                                List<SkinReviewRecordInfo> recordList = CosmeticJsonParser.parseSkinReviewRecords(listdata);
                                if (recordList != null) {
                                    records.addAll(recordList);
                                }
                                adapter.notifyDataSetChanged();

                                // With pageSize 10, a response of 10 records keeps load-more on; a
                                // response of 7, none, or a null parse result turns it off and
                                // finishes the footer.
                                if (recordList != null && !recordList.isEmpty() && recordList.size() >= pageSize) {
                                    listView.setCanLoadMore(true);
                                } else {
                                    listView.setCanLoadMore(false);
                                    listView.setAutoLoadMore(false);
                                    listView.finishLoad();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError err) {
                    // Network errors mirror the parse-failure branch: refresh shows the empty view
                    // and load-more undoes the page increment.
                    if (mode == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else if (mode == 1) {
                        page--;
                    }
                    // Always hides the loading view and stops the footer, whichever mode failed.
                    mLoadLayout.setVisibility(View.GONE);
                    listView.onLoadMoreComplete();
                    listView.finishLoad();
                }
            });
            requestQueue.add(request);
        }
    }

    @Override
    public void onLoadMore() {
        // page is raised first because loadRecords reads it when building the URL.
        page++;
        loadRecords(1);
    }
}
