/*
 * Lists recommended plans for the skin id in the intent. initData sets up the toolbar, loading
 * view and adapter. PlanListPresenter then loads the list and calls showPlanList, which fills the
 * adapter and hides the loading view. The next button just closes the screen.
 */
package com.jalsaria.hardware.steamedface;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.RecommendPlanAdapter;
import com.jalsaria.hardware.entity.steamedface.PlanInfo;
import com.jalsaria.hardware.steamedface.contract.SteamPlanContract;
import com.jalsaria.hardware.steamedface.presenter.PlanListPresenter;

import java.util.List;

public class SteamRecommendPlanActivity extends BaseRxActivity implements SteamPlanContract.PlanListView {
    private RecommendPlanAdapter recommendAdapter;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_steam_recommend_plan;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initToolBar(res.getString(R.string.recommend_plan));
        initLoadingView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        recommendAdapter = new RecommendPlanAdapter(this);
        mRecyclerView.setAdapter(recommendAdapter);
        loadRecommendPlans();
    }

    private void loadRecommendPlans() {
        // If the skin id extra is absent, null is passed to the presenter.
        String skinId = getIntent().getStringExtra("skin_id");
        // The presenter is held only in this local variable; its callbacks reach the activity
        // through setView.
        PlanListPresenter presenter = new PlanListPresenter(this, skinId);
        presenter.setView(this);
        presenter.loadPlanList();
    }

    @OnClick(R.id.btn_next)
    void onNextClick() {
        finish();
    }

    @Override
    public void showPlanList(List<PlanInfo> planInfoList) {
        recommendAdapter.setData(planInfoList);
        recommendAdapter.notifyDataSetChanged();
        mLoadLayout.setVisibility(View.GONE);
    }
}
