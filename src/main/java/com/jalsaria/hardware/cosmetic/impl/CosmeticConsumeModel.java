/*
 * Fetches the consume screen's numbers list and home info from CosmeticRepository and reports each
 * outcome to the attached presenter. Both loads follow one pattern: a success passes the result
 * straight on, any failure becomes a VolleyError carrying the network_error string, and the
 * subscription is registered on the activity. The presenter and the activity must both be set
 * before a load, because the callbacks use the presenter and the activity's resources and
 * addSubscription.
 */
package com.jalsaria.hardware.cosmetic.impl;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cosmetic.contract.CosmeticConsumeContract;
import com.jalsaria.hardware.entity.CosmeticConsumeInfo;
import com.jalsaria.hardware.entity.CosmeticNumberInfo;
import com.jalsaria.hardware.volley.VolleyError;
import com.library.net.CosmeticRepository;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class CosmeticConsumeModel implements CosmeticConsumeContract.ConsumeModel {

    private BaseFragmentActivity activity;
    private CosmeticConsumeContract.ConsumePresenter presenter;

    @Override
    public void setPresenter(CosmeticConsumeContract.ConsumePresenter presenter) {
        // Delegates to attachPresenter, which is public and does the same.
        attachPresenter(presenter);
    }

    @Override
    public void loadNumbers() {
        Subscription subscription = CosmeticRepository.newInstance().getCosmeticNumbers().subscribe(new Action1<List<CosmeticNumberInfo>>() {
            @Override
            public void call(List<CosmeticNumberInfo> cosmeticNumberInfos) {
                handleSuccess(cosmeticNumberInfos);
            }

            public void handleSuccess(List<CosmeticNumberInfo> cosmeticNumberInfos) {
                presenter.onNumbers(cosmeticNumberInfos);
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                // The throwable is dropped; the presenter only sees the generic network error
                // text, whatever the cause.
                VolleyError error = new VolleyError();
                error.setErrMsg(activity.getResources().getString(R.string.network_error));
                presenter.onNumbersError(error);
            }
        });
        // Hands the subscription to the activity through addSubscription; this is why
        // setBaseFragmentActivity has to come first.
        activity.addSubscription(subscription);
    }

    @Override
    public void loadConsume() {
        // getHomeInfo supplies the consume info; errors follow the same generic mapping as
        // loadNumbers.
        Subscription subscription = CosmeticRepository.newInstance().getHomeInfo().subscribe(new Action1<CosmeticConsumeInfo>() {
            @Override
            public void call(CosmeticConsumeInfo cosmeticConsumeInfo) {
                handleSuccess(cosmeticConsumeInfo);
            }

            public void handleSuccess(CosmeticConsumeInfo cosmeticConsumeInfo) {
                presenter.onConsume(cosmeticConsumeInfo);
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                VolleyError error = new VolleyError();
                error.setErrMsg(activity.getResources().getString(R.string.network_error));
                presenter.onConsumeError(error);
            }
        });
        activity.addSubscription(subscription);
    }

    /**
     * Only stores the activity; it is read later inside the error callbacks and at the end of each
     * load.
     */
    @Override
    public void setBaseFragmentActivity(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public void attachPresenter(CosmeticConsumeContract.ConsumePresenter presenter) {
        this.presenter = presenter;
    }

}
