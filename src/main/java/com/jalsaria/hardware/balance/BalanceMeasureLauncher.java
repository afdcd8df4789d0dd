/*
 * Opens a balance-measurement screen for the measure type given at construction, gated by an
 * activation flag. checkActivationAndStart first reads the cached "blance_action" preference and,
 * when it is set, opens the measure screen at once; otherwise it asks the server and acts on the
 * numeric reply in the response callback. A reply of 1 or more caches the flag and opens the
 * measure screen, a lower number opens BalanceGuideActivity, and an empty reply or a network error
 * only shows a toast.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.balance.two.BalanceTwoMeasureActivity;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

public class BalanceMeasureLauncher {
    private Context context;
    private LoadingDialog loadingDialog;
    private int measureType;

    public BalanceMeasureLauncher(Context context, int measureType) {
        this.context = context;
        this.measureType = measureType;
        this.loadingDialog = new LoadingDialog(context);
    }

    /**
     * The server check runs asynchronously, so on that path the screen opens later from the
     * response callback, not before this method returns.
     */
    public void checkActivationAndStart(final boolean launchDirectly) {
        if (isActivated()) {
            launchMeasure();
            return;
        }
        RequestParams requestParams = RequestParams.getInstance();
        requestParams.setBaseUrl("http://gateway.example:8005/api/people/isactivate/");
        StringRequest request = new StringRequest(requestParams.buildUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (RequestParams.isEmptyValue(s)) {
                    ToastUtils.showToast(context.getResources().getString(R.string.load_fail));
                } else if (Integer.parseInt(s) >= 1) {
                    // Caching the flag means later calls take the early return above and skip the
                    // network round trip.
                    UIApplication.preferences.put("blance_action", true);
                    launchMeasure();
                } else {
                    Intent intent = new Intent(context, BalanceGuideActivity.class);
                    intent.putExtra("Balance_MainUser_Intent", true);
                    // The guide screen receives the same measure type this launcher was built
                    // with.
                    intent.putExtra("blance_type", measureType);
                    context.startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.error("balance", "+++++++++++++++++++++++++++++");
                loadingDialog.dismiss();
                // Falls back to the generic network-failure string when the error is null or
                // carries no message.
                String msg = (volleyError == null || TextUtils.isEmpty(volleyError.getErrMsg()))
                        ? context.getResources().getString(R.string.network_fail)
                        : volleyError.getErrMsg();
                ToastUtils.showToast(msg);
            }
        });
        request.setTag("BaseBalanceMeasureActivity_doGetIsActivie");
        RequestManager.addRequest(request);
        RequestManager.getRequestQueue().add(request);
    }

    private void launchMeasure() {
        // A measure type of 7 opens BalanceTwoMeasureActivity; every other value opens
        // BalanceMeasureActivity.
        if (measureType == 7) {
            Intent intent = new Intent(context, BalanceTwoMeasureActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, BalanceMeasureActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Within this class the flag is only ever written true, after a server reply of 1 or more.
     */
    private boolean isActivated() {
        return UIApplication.preferences.getBoolean("blance_action");
    }
}
