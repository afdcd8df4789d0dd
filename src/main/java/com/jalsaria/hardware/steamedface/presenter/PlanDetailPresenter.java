/*
 * Loads one plan's details by id on start, shows them, then picks a current mode from the plan's
 * mode list and keeps it for getModelInfo. addPlan sends this plan id through
 * SteamPlanActions.addPlan and forwards the boolean to view.onUpdateResult. setView must supply
 * the activity before start or addPlan, since the subscription binding and the dialog use it.
 */
package com.jalsaria.hardware.steamedface.presenter;

import android.text.TextUtils;

import com.library.ble.ActivityBinder;
import com.library.net.RetrofitManager;
import com.library.net.SteamRepository;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.entity.steamedface.ModelInfo;
import com.jalsaria.hardware.entity.steamedface.PlanDetails;
import com.jalsaria.hardware.steamedface.actions.SteamPlanActions;
import com.jalsaria.hardware.steamedface.contract.SteamPlanContract;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class PlanDetailPresenter implements ActivityBinder {
    private SteamPlanContract.PlanDetailView view;
    private String planId;
    private BaseFragmentActivity activity;
    /**
     * Stays null until a detail load returns a non-empty mode list.
     */
    private ModelInfo modelInfo;

    public ModelInfo getModelInfo() {
        return modelInfo;
    }

    public PlanDetailPresenter(SteamPlanContract.PlanDetailView v, String planId) {
        this.view = v;
        this.planId = planId;
    }

    @Override
    public void start() {
        loadPlanDetails();
    }

    @Override
    public void setView(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public void loadPlanDetails() {

        Subscription subscription = SteamRepository.newInstance()
                .getCaseDetail(planId)
                .subscribe(new Action1<PlanDetails>() {
                    @Override
                    public void call(PlanDetails planDetails) {
                        // The view is shown before the mode is picked, so getModelInfo called from
                        // inside showPlanDetails still returns the earlier value.
                        view.showPlanDetails(planDetails);
                        selectCurrentModel(planDetails.getModelData());
                    }
                }, new Action1<Throwable>() {
                    // A failed load calls nothing on the view.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

        RetrofitManager.bindSubscription(activity, subscription);
    }

    public void addPlan() {
        // setView() must have set the activity first, because it is used to build the loading dialog.
        SteamPlanActions.addPlan(activity, planId, new SteamPlanActions.AddCallback() {
            @Override
            public void onResult(boolean success) {
                view.onUpdateResult(success);
            }
        });
    }

    /**
     * 选出当前模式，没有标记为当前的则取第一个
     */
    private void selectCurrentModel(List<ModelInfo> models) {
        // A null or empty list leaves modelInfo as it was.
        if (models == null || models.size() == 0) {
            return;
        }
        int num = models.size();
        // The first mode whose isCurrent is exactly "1" wins; for [A "0", B "1", C "1"] B is
        // chosen.
        for (int i = 0; i < num; i++) {
            ModelInfo model = models.get(i);
            if (model != null && !TextUtils.isEmpty(model.getIsCurrent()) &&
                    model.getIsCurrent().equals("1")) {
                modelInfo = model;
                return;
            }
        }

        // On a reload with no mode flagged "1", a mode kept from an earlier load stays; only the
        // first load falls back to index 0, so [A "0", B null] gives A.
        if (modelInfo == null) {
            modelInfo = models.get(0);
        }

    }
}
