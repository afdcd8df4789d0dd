/*
 * Supplies the effect screen's effects and hot-product lists from two sources: JSON strings kept
 * in a DiskCache and fresh JSON from CosmeticRepository. Each network success parses the body,
 * writes the same raw string back to the cache under that list's key, and passes the parsed list
 * to the presenter, so the next cached load reads the latest response. setBaseFragmentActivity
 * must run before any loader, since it creates the cache and supplies the activity used for error
 * text and subscriptions.
 */
package com.jalsaria.hardware.cosmetic.impl;

import android.text.TextUtils;

import com.common.json.JsonParser;
import com.library.net.CosmeticRepository;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.cosmetic.contract.CosmeticEffectContract;
import com.jalsaria.hardware.entity.CosmeticEffectInfo;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.volley.VolleyError;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class CosmeticEffectModel implements CosmeticEffectContract.EffectModel {

    private CosmeticEffectContract.EffectPresenter presenter;
    private BaseFragmentActivity activity;
    /**
     * Null until setBaseFragmentActivity obtains it from DeviceStore.
     */
    private DiskCache cache;

    @Override
    public void setPresenter(CosmeticEffectContract.EffectPresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    public void loadCachedEffects() {
        String json = cache.get(PreferenceKeys.cacheEffectCosmetic);
        // TextUtils.isEmpty covers both null and "", so with nothing cached the presenter gets no
        // call at all rather than an empty list.
        if(!TextUtils.isEmpty(json)){
            List<CosmeticEffectInfo> list = JsonParser.parseList(json, CosmeticEffectInfo.class);
            presenter.onCachedEffects(list);
        }
    }

    @Override
    public void loadCachedHot() {
        // The hot list is read from its own key, separate from the effects key.
        String json = cache.get(PreferenceKeys.cacheHotCosmeticClass);
        if(!TextUtils.isEmpty(json)){
            List<HotCosmeticInfo> list = JsonParser.parseList(json, HotCosmeticInfo.class);
            presenter.onCachedHot(list);
        }
    }

    @Override
    public void fetchEffects() {
        Subscription subscription = CosmeticRepository.newInstance().getHotEffects().subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                handleSuccess(s);
            }

            public void handleSuccess(String s) {
                // Parsing comes before cache.put, so a body that makes parseList throw is not
                // written to the cache.
                List<CosmeticEffectInfo> list = JsonParser.parseList(s, CosmeticEffectInfo.class);
                // The raw response is cached rather than the parsed list, which is why
                // loadCachedEffects parses again with the same parser and type.
                cache.put(PreferenceKeys.cacheEffectCosmetic, s);
                presenter.onEffects(list);
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                // As in the consume model, the cause is dropped and replaced by the network_error
                // string.
                VolleyError error = new VolleyError();
                error.setErrMsg(activity.getResources().getString(R.string.network_error));
                presenter.onEffectsError(error);
            }
        });
        activity.addSubscription(subscription);
    }

    @Override
    public void fetchHot() {
        Subscription subscription = CosmeticRepository.newInstance().getHotProducts().subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                handleSuccess(s);
            }

            public void handleSuccess(String s) {
                List<HotCosmeticInfo> list = JsonParser.parseList(s, HotCosmeticInfo.class);
                // Same parse, cache, notify order as fetchEffects, under the hot list's key.
                cache.put(PreferenceKeys.cacheHotCosmeticClass, s);
                presenter.onHot(list);
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                VolleyError error = new VolleyError();
                error.setErrMsg(activity.getResources().getString(R.string.network_error));
                presenter.onHotError(error);
            }
        });
        activity.addSubscription(subscription);
    }

    public void attachPresenter(CosmeticEffectContract.EffectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setBaseFragmentActivity(BaseFragmentActivity activity) {
        this.activity = activity;
        // The cache is obtained from the activity, so it is fetched again each time a new activity
        // is set.
        cache = DeviceStore.getStorage(activity);
    }

}
