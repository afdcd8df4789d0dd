/*
 * Declares the three roles of the consume screen. The model loads the numbers list and the consume
 * info and reports each result or error to the presenter, which passes it on to the view. Each
 * load has its own success and error callback at both layers, so the two results arrive
 * independently of each other.
 */
package com.jalsaria.hardware.cosmetic.contract;

import com.jalsaria.hardware.BaseModel;
import com.jalsaria.hardware.BasePresenter;
import com.jalsaria.hardware.BaseView;
import com.jalsaria.hardware.entity.CosmeticConsumeInfo;
import com.jalsaria.hardware.entity.CosmeticNumberInfo;
import com.jalsaria.hardware.volley.VolleyError;

import java.util.List;

public interface CosmeticConsumeContract {

    interface ConsumeView extends BaseView<ConsumePresenter> {

        void showNumbers(List<CosmeticNumberInfo> list);

        void showNumbersError(VolleyError error);

        void showConsume(CosmeticConsumeInfo info);

        void showConsumeError(VolleyError error);

    }

    interface ConsumePresenter extends BasePresenter {

        void onNumbers(List<CosmeticNumberInfo> list);

        void onConsume(CosmeticConsumeInfo info);

        void onNumbersError(VolleyError error);

        void onConsumeError(VolleyError error);

    }

    interface ConsumeModel extends BaseModel<ConsumePresenter> {

        void loadNumbers();

        void loadConsume();

    }

}
