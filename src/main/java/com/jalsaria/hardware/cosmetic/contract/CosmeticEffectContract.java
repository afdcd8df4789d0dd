/*
 * Declares the roles of the effect screen, where two lists, effects and hot products, each come
 * from two sources: a disk cache and the network. The model has separate cached and network
 * loaders for each list, and the presenter receives every result. Error callbacks exist only for
 * the network loads, and the view has separate methods for cached and fresh lists.
 */
package com.jalsaria.hardware.cosmetic.contract;

import com.jalsaria.hardware.BaseModel;
import com.jalsaria.hardware.BasePresenter;
import com.jalsaria.hardware.BaseView;
import com.jalsaria.hardware.entity.CosmeticEffectInfo;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.volley.VolleyError;

import java.util.List;

public interface CosmeticEffectContract {

    interface EffectView extends BaseView<EffectPresenter> {

        void showHotError(VolleyError error);

        void showCachedEffects(List<CosmeticEffectInfo> list);

        void showCachedHot(List<HotCosmeticInfo> list);

        void showEffects(List<CosmeticEffectInfo> list);

        void showHot(List<HotCosmeticInfo> list);

        void showEffectsError(VolleyError error);

    }

    interface EffectPresenter extends BasePresenter {

        void loadAll();

        void onCachedEffects(List<CosmeticEffectInfo> list);

        void onCachedHot(List<HotCosmeticInfo> list);

        void onEffects(List<CosmeticEffectInfo> list);

        void onHot(List<HotCosmeticInfo> list);

        void onEffectsError(VolleyError error);

        void onHotError(VolleyError error);

    }

    interface EffectModel extends BaseModel<EffectPresenter> {

        void loadCachedEffects();

        void loadCachedHot();

        void fetchEffects();

        void fetchHot();

    }

}
