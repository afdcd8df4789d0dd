/*
 * Runs one Alipay payment for a given order number. It asks the store server for the signed order
 * fields, builds the SDK's order string from them, and runs the SDK payment on a worker thread.
 * The outcome comes back through a Handler, which is created with the object and so is bound to
 * the constructing thread's Looper; the listener is called on that thread. A successful result
 * both tells the listener and is forwarded to the server by AlipaySuccessPro.
 */
package com.jalsaria.hardware.dao;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.msp.Result;
import com.alipay.sdk.app.PayTask;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.AlipayEntity;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AlipayDao {
    private static final String TAG = AlipayDao.class.getSimpleName();

    private Activity context;
    private LoadDialog mLoadDialog;
    private String exchangeOrder;
    private IAlipayListener listener;

    public void setAlipayListener(IAlipayListener listener) {
        this.listener = listener;
    }

    /**
     * Called once per finished SDK payment: true for status 9000 or 8000, false for any other.
     * Failures before the SDK runs (empty order number, server error, unusable reply) only show a
     * toast and never call it.
     */
    public interface IAlipayListener {
        void doAlipayResult(boolean flag);
    }

    public AlipayDao(Activity context, String exchangeOrder) {
        this.context = context;
        this.exchangeOrder = exchangeOrder;
        mLoadDialog = new LoadDialog(context);
    }

    public void doPayByAlipay() {
        if (TextUtils.isEmpty(exchangeOrder)) {
            ToastUtil.show("无法获取充值编号,请稍候再试");
        } else {
            mLoadDialog.setTip("支付环境准备中...");
            mLoadDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, "http://store.vendor.example/payment/alipay/pay/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.i(TAG, "---支付宝---" + response);
                            // The dialog is closed before parsing so that every reply path, usable
                            // or not, leaves it hidden; the error listener does the same.
                            mLoadDialog.dismiss();
                            if (VolleyRequestParams.isResultUnableData(response)) {
                                ToastUtil.show("支付环境准备出错,请稍候再试");
                            } else {
                                // Every order field, the signature included, is taken from the
                                // server's reply rather than computed here.
                                AlipayEntity ae = JSON.parseObject(response, AlipayEntity.class);
                                final String info = getNewOrderInfo_(ae);
                                String sign = URLEncoder.encode(ae.getSign());
                                // The URL-encoded signature and a fixed RSA sign type are appended
                                // in the same key="value" form, so a sign of abc+ ends the string
                                // with &sign="abc%2B"&sign_type="RSA".
                                final String _info = (info + "&sign=\"" + sign + "\""
                                        + "&sign_type=\"" + "RSA" + "\""
                                        + "");
                                LogUtil.i(TAG, "INfo2: " + _info);
                                if (TextUtils.isEmpty(_info)) {
                                    ToastUtil.show("支付环境准备出错,请稍候再试");
                                } else {
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // PayTask.pay blocks until the payment flow ends,
                                            // which is why it runs on its own thread; its result
                                            // string is handed to mHandler to get back to the
                                            // Handler's thread.
                                            String result = new PayTask(context).pay(_info, true);
                                            mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.i(TAG, "---支付宝---出错");
                    mLoadDialog.dismiss();
                    ToastUtil.show("支付环境准备出错,请稍候再试");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The server receives only the order number given to the constructor, as the
                    // out_trade_no form field.
                    Map<String, String> params = new HashMap<>();
                    params.put("out_trade_no", exchangeOrder);
                    return params;
                }
            };
            VolleyDao.getRequestQueue().add(request);
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Only messages whose what equals SDK_PAY_FLAG are handled; others are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // resultStatus 为“9000”或“8000”时按成功处理
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                        // Hands the SDK's result text on, which tells the listener and may forward
                        // the text to the server.
                        notifyListener(resultObj.result);
                    } else {
                        // Any other status, a missing one included, reports failure and sends
                        // nothing to the server.
                        if (listener != null) {
                            listener.doAlipayResult(false);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * The listener hears of success before the server report is queued, and the report's own
     * outcome never reaches it; an empty result text skips the report.
     */
    private void notifyListener(String success) {
        if (listener != null) {
            listener.doAlipayResult(true);
        }
        if (!TextUtils.isEmpty(success)) {
            LogUtil.w(TAG, ".----得到的结果 = " + success);
            AlipaySuccessPro alipayPro = new AlipaySuccessPro(success);
            alipayPro.setAlipaySuccess();
        }
    }

    /**
     * Joins the order fields as key="value" pairs separated by &, in a fixed order from partner to
     * it_b_pay. Values are not escaped, and a null object is written as the text null. For partner
     * P1 and order O1 the string begins partner="P1"&out_trade_no="O1"&subject=".
     */
    private String getNewOrderInfo_(AlipayEntity ae) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        sb.append(ae.getPartner());
        sb.append("\"&out_trade_no=\"");
        sb.append(ae.getOut_trade_no());
        sb.append("\"&subject=\"");
        sb.append(ae.getSubject());
        sb.append("\"&body=\"");
        sb.append(ae.getBody());
        sb.append("\"&total_fee=\"");
        sb.append(ae.getTotal_fee());
        sb.append("\"&notify_url=\"");
        sb.append(ae.getNotify_url());

        sb.append("\"&service=\"" + ae.getService());
        sb.append("\"&_input_charset=\"" + ae.get_input_charset());
        sb.append("\"&return_url=\"");
        sb.append(ae.getReturn_url());

        sb.append("\"&payment_type=\"" + ae.getPayment_type());
        sb.append("\"&seller_id=\"");
        sb.append(ae.getSeller_id());

        // 未付款交易的超时时间
        sb.append("\"&it_b_pay=\"" + ae.getIt_b_pay());

        sb.append("\"");

        return new String(sb);

    }
}
