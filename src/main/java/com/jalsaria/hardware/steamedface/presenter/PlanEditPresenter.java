/*
 * Loads one mode of a plan, identified by planId and modelId, on start and hands it to
 * view.onModelLoaded. savePlan sends a new name for that same mode, shows a saving dialog,
 * dismisses it on either outcome, reports to view.onSaved and on success posts a SteamSaveEvent
 * with the returned info. Both requests use the ids fixed at construction and the activity set by
 * setView.
 */
package com.jalsaria.hardware.steamedface.presenter;

import de.greenrobot.event.EventBus;

import com.library.ble.ActivityBinder;
import com.library.net.RetrofitManager;
import com.library.net.SteamRepository;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.event.SteamSaveEvent;
import com.jalsaria.hardware.entity.steamedface.ModelDetails;
import com.jalsaria.hardware.entity.steamedface.SaveSucessInfo;
import com.jalsaria.hardware.steamedface.contract.SteamPlanContract;

import rx.Subscription;
import rx.functions.Action1;

public class PlanEditPresenter implements ActivityBinder {
    private SteamPlanContract.PlanEditView view;
    private String planId;
    private String modelId;
    private BaseFragmentActivity activity;


    /**
     * The ids cannot change later, so every load and save targets this one plan and mode.
     */
    public PlanEditPresenter(SteamPlanContract.PlanEditView v, String planId, String modelId) {
        this.view = v;
        this.planId = planId;
        this.modelId = modelId;
    }

    @Override
    public void start() {
        // Uses the activity from setView, so setView has to run first.
        loadModelDetails();
    }

    @Override
    public void setView(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    private void loadModelDetails() {
        Subscription subscription = SteamRepository.newInstance()
                .getModelDetail(planId, modelId)
                .subscribe(new Action1<ModelDetails>() {
                    @Override
                    public void call(ModelDetails model) {
                        view.onModelLoaded(model);
                    }
                }, new Action1<Throwable>() {
                    // A failed load calls nothing on the view.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        RetrofitManager.bindSubscription(activity, subscription);
    }

    /**
     * setView() must have set the activity before this runs, because the dialog and the string
     * resource both come from it.
     */
    public void savePlan(String name) {
        final LoadingDialog progressDialog = new LoadingDialog(activity);
        progressDialog.setTip(activity.getResources().getString(R.string.saving));
        progressDialog.show();
        Subscription subscription = SteamRepository.newInstance()
                .saveModel(planId, modelId, name)
                .subscribe(new Action1<SaveSucessInfo>() {
                    @Override
                    public void call(SaveSucessInfo sucessInfo) {
                        // The dialog is closed before the view is told, and the event is posted
                        // only after the view has handled the success.
                        progressDialog.dismiss();
                        view.onSaved(true, sucessInfo);
                        // The event carries the same info object that was just given to the view.
                        EventBus.getDefault().post(new SteamSaveEvent(sucessInfo));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        // No event is posted on failure, and the info is null, so views must check
                        // the flag before reading it.
                        view.onSaved(false, null);
                    }
                });
        RetrofitManager.bindSubscription(activity, subscription);
    }
}
