// Plain stand-in for Alipay's com.alipay.sdk.app.PayTask (payment SDK, not served by Maven Central): no payment
// can be made here, so every pay request answers unpaid (resultStatus 6001, the user did not pay).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={unpaid};result={}";
    }
}
