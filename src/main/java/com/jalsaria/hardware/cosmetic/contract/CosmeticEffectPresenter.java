/*
 * Connects an effect view to a new CosmeticEffectModel and relays each model result or error to
 * the matching view method without change. doGetData shows the cached lists first and then starts
 * both network requests; loadAll starts only the network requests. setBaseFragmentActivity must be
 * called before either, since the model reads its cache and registers requests through that
 * activity.
 */
package com.jalsaria.hardware.cosmetic.contract;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.cosmetic.impl.CosmeticEffectModel;
import com.jalsaria.hardware.entity.CosmeticEffectInfo;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.volley.VolleyError;

import java.util.List;

public class CosmeticEffectPresenter implements CosmeticEffectContract.EffectPresenter {

    private CosmeticEffectContract.EffectModel model;
    private CosmeticEffectContract.EffectView view;

    public CosmeticEffectPresenter(CosmeticEffectContract.EffectView view) {
        this.view = view;
        view.setPresenter(this);
        model = new CosmeticEffectModel();
        model.setPresenter(this);
    }

    @Override
    public void onCachedEffects(List<CosmeticEffectInfo> list) {
        view.showCachedEffects(list);
    }

    @Override
    public void onCachedHot(List<HotCosmeticInfo> list) {
        view.showCachedHot(list);
    }

    @Override
    public void onEffects(List<CosmeticEffectInfo> list) {
        view.showEffects(list);
    }

    @Override
    public void onEffectsError(VolleyError error) {
        view.showEffectsError(error);
    }

    @Override
    public void onHot(List<HotCosmeticInfo> list) {
        view.showHot(list);
    }

    @Override
    public void onHotError(VolleyError error) {
        view.showHotError(error);
    }

    @Override
    public void loadAll() {
        // Network only; nothing is read from the cache here.
        model.fetchEffects();
        model.fetchHot();
    }

    @Override
    public void doGetData(int code) {
        // The cache reads finish inside this call, so any cached lists reach the view before the
        // network loads are even started.
        model.loadCachedEffects();
        model.loadCachedHot();
        model.fetchEffects();
        model.fetchHot();
    }

    @Override
    public void setBaseFragmentActivity(BaseFragmentActivity activity) {
        model.setBaseFragmentActivity(activity);
    }
}
