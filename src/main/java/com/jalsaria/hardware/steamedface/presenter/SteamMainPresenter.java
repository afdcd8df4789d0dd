/*
 * Drives the main steam screen. start fires two separate requests, one for the plan list and one
 * for the OTA update list, and each result goes to its own view method. The plan response holds
 * used and unused groups, which buildPlanList flattens into one list with a title row before each
 * group, marking every row with is_use. Both subscriptions are bound to the activity from setView,
 * so setView must be called before start. Failures of either request reach no view method.
 */
package com.jalsaria.hardware.steamedface.presenter;

import com.library.net.RetrofitManager;
import com.library.net.SteamRepository;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.entity.steamedface.OtaInfo;
import com.jalsaria.hardware.entity.steamedface.PlanInfo;
import com.jalsaria.hardware.entity.steamedface.SteamPlanList;
import com.jalsaria.hardware.steamedface.contract.SteamPlanContract;
import com.jalsaria.hardware.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SteamMainPresenter implements SteamPlanContract.SteamPresenter {
    private SteamPlanContract.SteamMainView view;
    private BaseFragmentActivity activity;

    public SteamMainPresenter(SteamPlanContract.SteamMainView view) {
        this.view = view;
    }

    @Override
    public void start() {
        loadPlans();
        // The two loads are independent, and neither waits for the other.
        loadOtaList();
    }

    @Override
    public void setView(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    private void loadPlans() {
        Subscription subscription = SteamRepository.newInstance()
                .getCaseList()
                .subscribe(new Action1<SteamPlanList>() {
                    @Override
                    public void call(SteamPlanList steamPlanList) {
                        // The whole response object is logged before it is built into rows.
                        LogUtils.log("SteamMainPresenter", "res = " + steamPlanList);
                        view.showPlans(buildPlanList(steamPlanList));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        RetrofitManager.bindSubscription(activity, subscription);
    }

    /**
     * 合并已使用和未使用的方案，并在各组前插入标题项
     */
    private List<PlanInfo> buildPlanList(SteamPlanList steamPlanList) {
        // A null response yields an empty list with no title rows.
        List<PlanInfo> planList = new ArrayList<>();
        if (steamPlanList != null) {
            List<PlanInfo> noUsePlans = steamPlanList.getNo_use();
            List<PlanInfo> isUsePlans = steamPlanList.getIs_use();
            if (isUsePlans != null) {
                for (int i = 0; i < isUsePlans.size(); i++) {
                    // The server's own objects are changed in place so each row carries its group
                    // flag.
                    isUsePlans.get(i).setIs_use(1);
                }
                planList.addAll(isUsePlans);
            }
            if (noUsePlans != null) {
                for (int i = 0; i < noUsePlans.size(); i++) {
                    noUsePlans.get(i).setIs_use(0);
                }
                planList.addAll(noUsePlans);
            }
            // Title rows have type 1 and share the is_use value of their group.
            if (isUsePlans != null && isUsePlans.size() > 0) {
                PlanInfo isUseTitle = new PlanInfo();
                isUseTitle.setType(1);
                isUseTitle.setIs_use(1);
                // Inserting at 0 shifts the used plans down by one, so the unused title goes at
                // size + 1; with 2 used and 3 unused plans the result is [T1, U1, U2, T0, N1, N2,
                // N3].
                planList.add(0, isUseTitle);

                PlanInfo noUseTitle = new PlanInfo();
                noUseTitle.setType(1);
                noUseTitle.setIs_use(0);
                planList.add(isUsePlans.size() + 1, noUseTitle);
            } else {
                // Without used plans only the unused title is added, at index 0, even when the
                // unused group is empty or null.
                PlanInfo noUseTitle = new PlanInfo();
                noUseTitle.setType(1);
                noUseTitle.setIs_use(0);
                planList.add(0, noUseTitle);
            }
        }

        return planList;
    }

    private void loadOtaList() {
        Subscription subscription = SteamRepository.newInstance()
                .getOtaUpdateInfo()
                .subscribe(new Action1<List<OtaInfo>>() {
                    @Override
                    public void call(List<OtaInfo> otaInfos) {
                        // The OTA list is passed as received.
                        view.showOtaList(otaInfos);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        RetrofitManager.bindSubscription(activity, subscription);
    }

}
