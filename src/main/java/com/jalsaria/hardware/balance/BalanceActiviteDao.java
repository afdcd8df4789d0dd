/*
 * Decides where to send the user when the balance measurement feature is opened. If a saved
 * activation flag is set, it goes straight to BalanceMeasureActivity; otherwise it first asks the
 * server whether the account is activated. A server answer of 1 or more caches the flag under
 * BLANCE_ACTION in the shared preferences, so later calls skip the request. An answer below 1
 * opens BalanceGuideActivity instead. A LoadDialog covers the request and is dismissed in both the
 * response and the error callback.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

public class BalanceActiviteDao {

    private Context context;
    /**
     * Preference key for the cached activation flag; this class only ever writes true under it.
     */
    public static final String BLANCE_ACTION = "blance_action";
    private LoadDialog mLoadDialog;

    /**
     * @param context
     */
    public BalanceActiviteDao(Context context) {
        this.context = context;
        mLoadDialog = new LoadDialog(context);
    }

    /**
     * 判断账号是否有激活
     */
    public void doGetIsActivie() {
        if (isLocalHaveKeep()) { // 本地保存有激活状态
            Intent intent = new Intent(context, BalanceMeasureActivity.class);
            context.startActivity(intent);
        } else {
            // Shown just before the request is queued and dismissed first in both callbacks, so it
            // does not stay up after a reply or a failure.
            mLoadDialog.show();
            VolleyRequestParams vrp = VolleyRequestParams.getInstance();
            vrp.setHost("http://api.example:8005/api/people/isactivate/");
            StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {
                @Override
                public void onResponse(String text) {
                    mLoadDialog.dismiss();
                    // A body rejected by isResultUnableData shows the load-fail toast. Otherwise
                    // the body is parsed as an integer: "2" passes the >= 1 test and opens the
                    // measure screen, while "0" opens the guide.
                    if (!VolleyRequestParams.isResultUnableData(text)) {
                        if (Integer.parseInt(text) >= 1) {
                            UIApplication.mSharePreference.put(BLANCE_ACTION, true);
                            Intent intent = new Intent(context, BalanceMeasureActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, BalanceGuideActivity.class);
                            intent.putExtra("Balance_MainUser_Intent", true);
                            context.startActivity(intent);
                        }
                    } else {
                        ToastUtil.show(context.getResources().getString(R.string.load_fail));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.i("BalanceActiviteDao", "+++++++++++++++++++++++++++++");
                    mLoadDialog.dismiss();
                    // Falls back to the generic network-failure text when the error is null or
                    // carries no message.
                    ToastUtil.show(error == null || TextUtils.isEmpty(error.getErrMsg()) ?
                            context.getResources().getString(R.string.network_fail) : error.getErrMsg());
                }
            });
            request.setTag("BaseBalanceMeasureActivity_doGetIsActivie");
            VolleyDao.addRequest(request);
            VolleyDao.getRequestQueue().add(request);
        }
    }

    /**
     * 通过本地保存的激活状态进行快速跳页
     */
    private boolean isLocalHaveKeep() {
        // Reads the flag stored under BLANCE_ACTION; only a successful activation check in
        // doGetIsActivie sets it to true.
        return UIApplication.mSharePreference.getBoolean(BLANCE_ACTION);
    }

}
