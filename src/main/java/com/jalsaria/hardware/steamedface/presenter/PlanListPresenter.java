/*
 * Fetches a plan list from getCasesBySkinQuest with the id given at construction, on start or
 * whenever loadPlanList is called again, and passes the result straight to the view. Errors are
 * dropped, and the subscription is bound to the activity from setView.
 */
package com.jalsaria.hardware.steamedface.presenter;

import com.library.ble.ActivityBinder;
import com.library.net.RetrofitManager;
import com.library.net.SteamRepository;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.entity.steamedface.PlanInfo;
import com.jalsaria.hardware.steamedface.contract.SteamPlanContract;
import com.jalsaria.hardware.util.LogUtils;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class PlanListPresenter implements ActivityBinder {
    private SteamPlanContract.PlanListView view;
    /**
     * Passed to getCasesBySkinQuest as its only argument.
     */
    private String planId;
    private BaseFragmentActivity activity;

    public PlanListPresenter(SteamPlanContract.PlanListView v, String planId) {
        this.view = v;
        this.planId = planId;
    }

    @Override
    public void start() {
        loadPlanList();
    }

    @Override
    public void setView(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public void loadPlanList() {

        Subscription subscription = SteamRepository.newInstance()
                .getCasesBySkinQuest(planId)
                .subscribe(new Action1<List<PlanInfo>>() {
                    @Override
                    public void call(List<PlanInfo> planInfos) {
                        LogUtils.log("jsmith", "dddddddddd");
                        // The list is passed unchanged, with no sorting, filtering or null check.
                        view.showPlanList(planInfos);
                    }
                }, new Action1<Throwable>() {
                    // On failure the view is not called, so it keeps what it showed before.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

        RetrofitManager.bindSubscription(activity, subscription);
    }
}
