/*
 * Callbacks for CosmeticDataHelper's label loading and evaluation submit: showNetworkError reports
 * load failures, and showError carries the submit failure message.
 */
package com.jalsaria.hardware.cosmetic.impl;

import com.jalsaria.hardware.entity.CosmeticsEvaEntity;
import com.jalsaria.hardware.volley.VolleyError;

import java.util.List;

public interface CosmeticEvaView {

    void onEvaSubmitted();

    void showEvaList(List<CosmeticsEvaEntity> list);

    void showNetworkError();

    void showError(VolleyError error);

}
