/*
 * Lists the ingredients of the product named by the "product_id" extra in a RecyclerView, with
 * refresh turned off. partList is created before initViews so the adapter is built around it, and
 * loadParts later fills that same list and notifies the view. Failure shows a blank message, and
 * loadBlankClick retries.
 */
package com.jalsaria.hardware.cosmetic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.net.CosmeticRepository;
import com.jalsaria.hardware.BaseRecyclerViewActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.CosmeticPartListAdapter;
import com.jalsaria.hardware.entity.CosmeticPartListInfo;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 成分列表界面
 */
public class CosmeticPartListActivity extends BaseRecyclerViewActivity {
    private List<CosmeticPartListInfo> partList;
    private String productId;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cosmetic_part_list);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        // Must exist before initViews, because the adapter keeps this list and later results are
        // appended to it.
        partList = new ArrayList<CosmeticPartListInfo>();
        productId = getIntent().getStringExtra("product_id");
        initViews();
        loadParts();
    }

    private void initViews() {
        initToolBar(res.getString(R.string.cosmetic_part));
        initLoadingView();
        initRecyclerView();
        // Pull-to-refresh is off; a reload happens only through loadBlankClick.
        setRefreshEnable(false);
        titleView = ViewUtils.findActivityView(this, R.id.tv_cosmetic_part_title);

        CosmeticPartListAdapter adapter = new CosmeticPartListAdapter(this, partList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadBlankClick() {
        super.loadBlankClick();
        loadParts();
    }

    private void loadParts() {

        addSubscription(CosmeticRepository.newInstance().getIngredientList(productId).subscribe(new Action1<List<CosmeticPartListInfo>>() {

            @Override
            public void call(List<CosmeticPartListInfo> collect) {
                onSuccess(collect);
            }

            public void onSuccess(List<CosmeticPartListInfo> collect) {
                mLoadLayout.setVisibility(View.GONE);
                // A null or empty result leaves the list and header as they were. Otherwise the
                // items are appended and the header gets the count, e.g. 12 parts give
                // "该产品含有12种成分".
                if (collect != null && collect.size() > 0) {
                    partList.addAll(collect);
                    recyclerView.notifyDataSetChanged();
                    titleView.setText("该产品含有" + collect.size() + "种成分");
                }

            }

        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable t) {
                onError(t);
            }

            public void onError(Throwable t) {
                // Shows the network message in the blank view; tapping it reaches loadBlankClick,
                // which calls loadParts again.
                showBlankMessage(res.getString(R.string.network_sure));
            }
        }));
    }

}
