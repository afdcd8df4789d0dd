/*
 * Fetches every cosmetics group, keeps only the products whose cat_id matches the category given
 * at construction, and reports them through CosmeticsContract.Callback. setBaseFragmentActivity
 * must be called before doGetData or restoreCache, because both use the activity for the disk
 * cache. doGetData also needs it for the subscription binding and the error text. A successful
 * fetch is shown first and then saved unfiltered as JSON, so restoreCache can replay it for any
 * category without a network call.
 */
package com.jalsaria.hardware.skin.cosmetics;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.library.net.CosmeticRepository;
import com.library.net.RetrofitManager;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.BasePresenter;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.entity.CosmeticsManagerEntity;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class CosmeticsPresenter implements BasePresenter {

    private BaseFragmentActivity activity;
    private CosmeticsContract.Callback callback;
    private String catId;

    public CosmeticsPresenter(CosmeticsContract.Callback callback, String catId) {
        this.callback = callback;
        this.catId = catId;
    }

    @Override
    public void doGetData(int op) {
        Subscription subscription = CosmeticRepository.newInstance()
                .getCosmeticList().subscribe(new Action1<List<CosmeticsManagerEntity>>() {
                    @Override
                    public void call(List<CosmeticsManagerEntity> cosmeticsManagerEntities) {
                        handleProducts(cosmeticsManagerEntities);
                    }
                    public void handleProducts(List<CosmeticsManagerEntity> list) {
                        filterByCategory(list);
                        saveCache(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }
                    public void handleError(Throwable throwable) {
                        // Errors are reported with the no_cosmetic string; the cache is not
                        // consulted here.
                        callback.showMessage(activity.getResources().getString(R.string.no_cosmetic));
                    }
                });
        RetrofitManager.bindSubscription(activity, subscription);
    }

    private void saveCache(List<CosmeticsManagerEntity> list) {
        // The full group list is stored, not the filtered result, under the shared
        // skinMainCosmeticData key.
        String json = JSON.toJSONString(list);
        DiskCache diskCache = DiskCache.open(activity);
        diskCache.put(PreferenceKeys.skinMainCosmeticData, json);
    }

    @Override
    public void setBaseFragmentActivity(BaseFragmentActivity baseFragmentActivity) {
        this.activity = baseFragmentActivity;
    }

    /**
     * Replays the last saved list through the same filter; an empty or missing cache entry
     * produces no callback at all.
     */
    public void restoreCache() {
        DiskCache diskCache = DiskCache.open(activity);
        String json = diskCache.get(PreferenceKeys.skinMainCosmeticData);
        if (!TextUtils.isEmpty(json)) {
            List<CosmeticsManagerEntity> list = JSON.parseArray(json, CosmeticsManagerEntity.class);
            filterByCategory(list);
        }
    }

    /**
     * Flattens every group's datalist and keeps the products whose cat_id equals catId, so catId
     * must not be null. A null or empty group list reports an empty message. If groups exist but
     * none match, showProducts is still called with an empty list.
     */
    private void filterByCategory(List<CosmeticsManagerEntity> list) {
        LogUtils.d("skinlog", "cat id = " + catId);
        if (list != null && list.size() > 0) {
            int size = list.size();
            List<CosmeticsPruductsEntity> resultList = new ArrayList<CosmeticsPruductsEntity>();
            for (int i = 0; i < size; i++) {
                List<CosmeticsPruductsEntity> _list = list.get(i).getDatalist();
                int count = _list.size();
                for (int j = 0; j < count; j++) {
                    if (catId.equals(_list.get(j).getCat_id())) {
                        resultList.add(_list.get(j));
                    }
                }
            }
            callback.showProducts(resultList);
        } else {
            callback.showMessage("");
        }
    }
}
