/*
 * View callbacks that the steam plan presenters drive: the main screen gets plans and OTA entries,
 * the detail view gets details and the add result, the list view gets a plan list, and the edit
 * view gets the loaded mode and the save result.
 */
package com.jalsaria.hardware.steamedface.contract;

import com.library.ble.ActivityBinder;
import com.jalsaria.hardware.entity.steamedface.ModelDetails;
import com.jalsaria.hardware.entity.steamedface.OtaInfo;
import com.jalsaria.hardware.entity.steamedface.PlanDetails;
import com.jalsaria.hardware.entity.steamedface.PlanInfo;
import com.jalsaria.hardware.entity.steamedface.SaveSucessInfo;

import java.util.List;

/**
 * 美容仪方案
 */
public interface SteamPlanContract {
    /**
     * Adds nothing to ActivityBinder, whose start and setView come from there.
     */
    interface SteamPresenter extends ActivityBinder {

    }

    interface SteamMainView {
        void showPlans(List<PlanInfo> plans);

        void showOtaList(List<OtaInfo> otaInfos);
    }

    interface PlanDetailView {
        void showPlanDetails(PlanDetails planDetails);

        void onUpdateResult(boolean success);
    }

    interface PlanListView {
        void showPlanList(List<PlanInfo> planList);
    }

    interface PlanEditView {
        void onModelLoaded(ModelDetails model);

        /**
         * PlanEditPresenter passes a null sucessInfo whenever success is false.
         */
        void onSaved(boolean success, SaveSucessInfo sucessInfo);
    }
}
