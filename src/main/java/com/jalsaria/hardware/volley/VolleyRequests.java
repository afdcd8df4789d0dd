/*
 * Offers one shared request manager whose get, post and sendRequest methods all end in send, which
 * builds a string request and adds it to the app's queue. get appends encoded params to the url
 * and sends no body, while post sends the params as the form body. sendRequest picks GET when
 * params are null and POST otherwise, and the other entry points only forward to these. send binds
 * the received string to the caller's class before calling the listener. It also remembers the
 * application context, so getErrorMessage can fall back to a localized network-error text.
 */
package com.jalsaria.hardware.volley;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The request helper of the screens: one request manager that sends through the app's queue
 * (common.RequestManager) and unpacks the server's envelope with {@link FastJsonRequest}.
 */
public class VolleyRequests {

    public static class RequestManager {
        /**
         * Created lazily on the first getInstance; the method is synchronized so two threads
         * cannot build two instances.
         */
        private static RequestManager instance;
        /**
         * The application context from the last request sent with a non-null context; until one is
         * seen, getErrorMessage has no fallback text and returns null.
         */
        private static Context appContext;

        public static synchronized RequestManager getInstance() {
            if (instance == null) {
                instance = new RequestManager();
            }
            return instance;
        }

        /** The server's error text, or the network-error text when there is none. */
        public static String getErrorMessage(VolleyError error) {
            if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
                return error.getErrMsg();
            }
            return appContext == null ? null : appContext.getString(R.string.network_error);
        }

        /** GET; params go into the path as key/value pairs, as RequestParams builds them. */
        public <T> Request<String> get(Context context, String url, Map<String, String> params, Class<T> clazz,
                                       boolean isList, Response.Listener listener, Response.ErrorListener errorListener) {
            // A copy of params goes to the encoder, so the caller's own map is not handed on; null
            // params stay null.
            String target = url + CommonUtils.encodeUrlParams(params == null ? null : new HashMap<String, String>(params));
            // No body for GET: the params are already in the url.
            return send(context, Request.Method.GET, target, null, clazz, isList, listener, errorListener);
        }

        /** POST; params go in the form body. */
        public <T> Request<String> post(Context context, String url, Map<String, String> params, Class<T> clazz,
                                        boolean isList, Response.Listener listener, Response.ErrorListener errorListener) {
            return send(context, Request.Method.POST, url, params, clazz, isList, listener, errorListener);
        }

        public <T> Request<String> getRequest(Context context, String url, Map<String, String> params, Class<T> clazz,
                                              boolean isList, Response.Listener listener, Response.ErrorListener errorListener) {
            return get(context, url, params, clazz, isList, listener, errorListener);
        }

        public <T> Request<String> postRequest(Context context, String url, Map<String, String> params, Class<T> clazz,
                                               boolean isList, Response.Listener listener, Response.ErrorListener errorListener) {
            return post(context, url, params, clazz, isList, listener, errorListener);
        }

        public <T> Request<String> request(Context context, String url, Map<String, String> params, Class<T> clazz,
                                           boolean isList, Response.Listener listener, Response.ErrorListener errorListener) {
            return sendRequest(context, url, params, clazz, isList, listener, errorListener);
        }

        public <T> Request<String> requestObject(Context context, String url, Map<String, String> params, Class<T> clazz,
                                                 boolean isList, Response.Listener listener, Response.ErrorListener errorListener) {
            return sendRequest(context, url, params, clazz, isList, listener, errorListener);
        }

        public <T> Request<String> requestList(Context context, String url, Map<String, String> params, Class<T> clazz,
                                               boolean isList, Response.Listener listener, Response.ErrorListener errorListener) {
            return sendRequest(context, url, params, clazz, isList, listener, errorListener);
        }

        /** A POST when there are params to send, a GET when there are none. */
        public <T> Request<String> sendRequest(Context context, String url, Map<String, String> params, Class<T> clazz,
                                               boolean isList, Response.Listener listener, Response.ErrorListener errorListener) {
            // An empty but non-null map still selects POST, and Request.getBody then sends no body
            // for it.
            if (params == null) {
                return get(context, url, null, clazz, isList, listener, errorListener);
            }
            return post(context, url, params, clazz, isList, listener, errorListener);
        }

        /**
         * The envelope's "data" reaches the listener as text for String.class, else bound to clazz
         * (a list of clazz when isList).
         */
        private <T> Request<String> send(Context context, int method, String url, final Map<String, String> params,
                                         final Class<T> clazz, final boolean isList, final Response.Listener listener,
                                         final Response.ErrorListener errorListener) {
            if (context != null) {
                // The application context is kept instead of the caller's, so this static field
                // does not hold a screen's context.
                appContext = context.getApplicationContext();
            }
            Request<String> request = new com.jalsaria.hardware.volley.toolbox.StringRequest(method, url,
                    new Response.Listener<String>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onResponse(String data) {
                            Object result;
                            try {
                                // Identity check on the class: only String.class itself skips JSON
                                // binding.
                                if (clazz == String.class) {
                                    result = data;
                                } else if (isList) {
                                    // With isList, a JSON array is bound to a List of clazz;
                                    // otherwise a single object is bound.
                                    result = JSON.parseArray(data, clazz);
                                } else {
                                    result = JSON.parseObject(data, clazz);
                                }
                            } catch (RuntimeException e) {
                                // A binding failure becomes a VolleyError for the error listener,
                                // and the success listener is not called.
                                if (errorListener != null) {
                                    errorListener.onErrorResponse(new VolleyError(e));
                                }
                                return;
                            }
                            if (listener != null) {
                                // result is passed as a plain Object because the listener is
                                // untyped; the caller receives a String, a List or a clazz
                                // instance as chosen above.
                                listener.onResponse(result);
                            }
                        }
                    }, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Supplies the map given to send; for GET it is null, so the base class builds
                    // no body.
                    return params;
                }
            };
            // add returns the same request, which callers may keep to tag or cancel it.
            return com.jalsaria.hardware.common.RequestManager.getRequestQueue().add(request);
        }
    }
}
