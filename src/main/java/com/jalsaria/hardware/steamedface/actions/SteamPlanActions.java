/*
 * Static helpers that send steam plan requests through SteamRepository. Adding and deleting show a
 * LoadingDialog with a string-resource tip, dismiss it on either outcome, report a boolean through
 * the caller's callback, and on success post a SteamPlanEvent on the default EventBus.
 * activatePlan sends collectOta with the current UIApplication.userId, the fixed platform string
 * "android" and the plan id, and its handlers do nothing with the response. Each subscription is
 * handed to RetrofitManager.bindSubscription with the given context.
 */
package com.jalsaria.hardware.steamedface.actions;

import android.content.Context;

import de.greenrobot.event.EventBus;

import com.library.net.RetrofitManager;
import com.library.net.SteamRepository;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.event.SteamPlanEvent;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 蒸脸方案操作帮助类
 */
public class SteamPlanActions {
    /**
     * 新增加一个蒸脸方案
     */
    public static void addPlan(Context context, String casePlanId, final AddCallback callback) {
        // The context must be one that can host a dialog, because the dialog is built from it
        // here.
        final LoadingDialog progressDialog = new LoadingDialog(context);
        progressDialog.setTip(context.getResources().getString(R.string.adding));
        progressDialog.show();
        Subscription subscription = SteamRepository.newInstance()
                .saveCase(casePlanId)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // The dialog is dismissed in both handlers before anything else runs.
                        progressDialog.dismiss();
                        // The callback runs before the event is posted, so the caller sees the
                        // result before any EventBus subscriber does.
                        callback.onResult(true);
                        EventBus.getDefault().post(new SteamPlanEvent());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        // On failure the caller only gets false, and no event is posted.
                        callback.onResult(false);
                    }
                });
        // The subscription is tied to the same context that owns the dialog.
        RetrofitManager.bindSubscription(context, subscription);
    }

    /**
     * 删除一个蒸脸方案
     */
    public static void deletePlan(Context context, String planId, final DeleteCallback callback) {
        final LoadingDialog progressDialog = new LoadingDialog(context);
        progressDialog.setTip(context.getResources().getString(R.string.deleting));
        progressDialog.show();
        Subscription subscription = SteamRepository.newInstance()
                .deleteCase(planId)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        progressDialog.dismiss();
                        // Unlike addPlan, the event goes out before the callback runs.
                        EventBus.getDefault().post(new SteamPlanEvent());
                        callback.onResult(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        callback.onResult(false);
                    }
                });
        RetrofitManager.bindSubscription(context, subscription);
    }

    /**
     * 激活一个方案
     */
    public static void activatePlan(Context context, String casePlanId) {
        Subscription subscription = SteamRepository.newInstance()
                .collectOta(UIApplication.userId, "android", casePlanId)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        RetrofitManager.bindSubscription(context, subscription);
    }

    public interface AddCallback {
        void onResult(boolean success);
    }

    public interface DeleteCallback {
        void onResult(boolean success);
    }
}
