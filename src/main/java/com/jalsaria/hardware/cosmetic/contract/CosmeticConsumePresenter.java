/*
 * Connects a consume view to a newly built CosmeticConsumeModel and relays every model callback to
 * the matching view method unchanged. The activity must be handed in through
 * setBaseFragmentActivity before doGetData, because the model needs it to register its requests
 * and to read error text.
 */
package com.jalsaria.hardware.cosmetic.contract;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.cosmetic.impl.CosmeticConsumeModel;
import com.jalsaria.hardware.entity.CosmeticConsumeInfo;
import com.jalsaria.hardware.entity.CosmeticNumberInfo;
import com.jalsaria.hardware.volley.VolleyError;

import java.util.List;

public class CosmeticConsumePresenter implements CosmeticConsumeContract.ConsumePresenter {

    private CosmeticConsumeContract.ConsumeModel model;
    private CosmeticConsumeContract.ConsumeView view;

    /**
     * Wires both directions: the view and the model each receive this presenter before the
     * constructor returns.
     */
    public CosmeticConsumePresenter(CosmeticConsumeContract.ConsumeView view) {
        this.view = view;
        view.setPresenter(this);
        model = new CosmeticConsumeModel();
        model.setPresenter(this);
    }

    @Override
    public void onNumbers(List<CosmeticNumberInfo> list) {
        view.showNumbers(list);
    }

    @Override
    public void onConsume(CosmeticConsumeInfo info) {
        view.showConsume(info);
    }

    @Override
    public void onNumbersError(VolleyError error) {
        view.showNumbersError(error);
    }

    @Override
    public void onConsumeError(VolleyError error) {
        view.showConsumeError(error);
    }

    @Override
    public void doGetData(int code) {
        // Nothing here orders the two results; each reaches the view through its own callback.
        model.loadNumbers();
        model.loadConsume();
    }

    @Override
    public void setBaseFragmentActivity(BaseFragmentActivity activity) {
        model.setBaseFragmentActivity(activity);
    }

}
