/*
 * Shows one cosmetic product, passed in the intent under "cosmetic_info", as a list header with
 * its brand, name, price, color and bar code, and below it a paged list of comments on that
 * product. The first page is requested in onCreate with type 0. Each load-more event increments
 * the page and requests again with type 1. Parsed comments are appended to one list that backs the
 * adapter. Usable data, empty results and errors each hide the loading layout and adjust the
 * footer, background or load-more state in their own way.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseLoadMoreListViewActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.CosmesticInfoCommentAdapter;
import com.jalsaria.hardware.entity.CosmeticCommentsEntity;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.view.CosmeticsMenuPopubWindow;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：推荐护肤品产品界面
 */
@Deprecated
public class SkinRecommendCosmeticActivity extends BaseLoadMoreListViewActivity implements View.OnClickListener {

    private CosmesticInfoCommentAdapter mAdapter;

    private TextView brandTv;
    private TextView productTv;
    private TextView priceTv;
    private TextView barTv;
    private TextView colorTv;

    private LinearLayout mLoadLayout;
    private CosmeticsPruductsEntity cosmeticsEntity;

    /**
     * Backing list shared with the adapter; handleDataSuccess appends to it and clearData empties
     * it.
     */
    private List<CosmeticCommentsEntity> dataList;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cosmetic_info);
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view, this);
        dataList = new ArrayList<>();
        queue = VolleyDao.getRequestQueue();
        // Read before setHeadViewData and doGetData, which both use it.
        cosmeticsEntity = (CosmeticsPruductsEntity) getIntent().getSerializableExtra("cosmetic_info");
        initView();
        setHeadViewData();
        doGetData(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyword();
        // After the base cleanup and hideKeyword, finalization and a garbage collection are
        // requested explicitly.
        System.runFinalization();
        System.gc();
    }

    private void initView() {
        initTitleViewForNoRight(res.getString(R.string.product_info));
        isNoBlack = true;
        mLoadLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mListView = (LoadMoreListView) findViewById(R.id.listview);
        // Load-more is enabled and automatic, with this activity registered to receive onLoadMore.
        mListView.setCanLoadMore(true);
        mListView.setAutoLoadMore(true);// 设置自动加载更多
        mListView.setOnLoadListener(this);// 设置加载更多监听事件
        mAdapter = new CosmesticInfoCommentAdapter(this, dataList);
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(getHeadView());
        mListView.setAdapter(mAdapter);
    }

    /**
     * Inflates the header without a parent, so the root's layout params from XML are not applied,
     * and the matching lint warning is suppressed. The color divider in the header is hidden.
     */
    @SuppressLint("InflateParams")
    private View getHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.skin_cosmetic_info_headview, null);
        ViewGroup view = (ViewGroup) headView.findViewById(R.id.headview);
        FontManager.changeFonts(view, this);
        brandTv = (TextView) headView.findViewById(R.id.info_baran_name);
        productTv = (TextView) headView.findViewById(R.id.info_product_name);
        priceTv = (TextView) headView.findViewById(R.id.info_price_name);
        barTv = (TextView) headView.findViewById(R.id.info_bar_name);
        colorTv = (TextView) headView.findViewById(R.id.info_color_name);
        barTv = (TextView) headView.findViewById(R.id.info_bar_name);

        headView.findViewById(R.id.color_drivice).setVisibility(View.GONE);
        return headView;
    }

    private void setHeadViewData() {
        if (cosmeticsEntity != null) {
            brandTv.setText(cosmeticsEntity.getBrand_name());
            productTv.setText(cosmeticsEntity.getProduct_name());
            priceTv.setText(cosmeticsEntity.getProduct_price());
            LogUtil.i("linwb", "----" + cosmeticsEntity.getColor());
            colorTv.setText(cosmeticsEntity.getColor());
            barTv.setText(cosmeticsEntity.getBar_code());
        }
    }

    @Override
    protected void doGetData(final int type) {

        // The URL carries the product id, the current page and the page size, using page and count
        // from the base class. Type 0 is the first load and 1 is a load-more.
        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        vrp.setHost("http://app.vendor.example/api/cosmeticmanage/gradelistproductid/");
        vrp.addParam("product_id", cosmeticsEntity.getProduct_id());
        vrp.addParam("page", String.valueOf(page));
        vrp.addParam("count", count);
        StringRequest request = new StringRequest(Request.Method.GET,
                vrp.getUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtil.i("linwb", "res == " + response);
                mLoadLayout.setVisibility(View.GONE);
                // With usable data the list turns white. With an empty result the footer is
                // removed, load-more status is set with true, and only a first load turns the
                // background light gray.
                if (!VolleyRequestParams.isResultUnableData(response)) {
                    getDataSuccess(response, type);
                    mListView.setBackgroundColor(Color.WHITE);
                } else {
                    mListView.removeFooterView();
                    removeLoadMoreStatus(true);
                    if (type == 0) {
                        mListView.setBackgroundColor(0xffeeeeee);
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadLayout.setVisibility(View.GONE);
                String errMsg;
                // A null error falls back to the generic load-failure text. Otherwise the error's
                // own message is passed on as it is.
                if (error == null) {
                    errMsg = res.getString(R.string.load_fail);
                } else {
                    errMsg = error.getErrMsg();
                }
                mListView.removeFooterView();
                getDataFailed(errMsg, type, false);
            }
        });

        // The request is tagged and recorded in mRequestMap before it is queued.
        request.setTag("UserInfoActivity_doGetUserInfoData");
        mRequestMap.add(request);
        queue.add(request);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting, so the query asks for the next page. Type 1 selects
        // the later-load threshold in handleDataSuccess.
        page++;
        doGetData(1);
    }

    @Override
    protected void clearData() {
        dataList.clear();
    }

    @Override
    protected void handleDataSuccess(String json, int type) {
        // Parsed comments are appended, never replacing earlier ones. A first load with fewer than
        // 5 items, a later load with fewer than 10, or a null parse all call
        // removeLoadMoreStatus(true). For example, a first page of 4 passes true and a second page
        // of 10 passes false.
        List<CosmeticCommentsEntity> list = PaseJsonUtil.paseCosmeticComment(json);
        if (list != null) {
            dataList.addAll(list);
            mAdapter.notifyDataSetChanged();

            if (type == 0) {
                if (list.size() < 5) {
                    removeLoadMoreStatus(true);
                } else {
                    removeLoadMoreStatus(false);
                }
            } else {
                if (list.size() < 10) {
                    removeLoadMoreStatus(true);
                } else {
                    removeLoadMoreStatus(false);
                }
            }
        } else {
            removeLoadMoreStatus(true);
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right_image:
                CosmeticsMenuPopubWindow popubWindow = new CosmeticsMenuPopubWindow(this, cosmeticsEntity);
                popubWindow.show(v);
                break;
        }
    }
}
