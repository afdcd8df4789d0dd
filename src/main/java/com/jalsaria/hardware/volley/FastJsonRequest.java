/*
 * Volley request that expects a JSON envelope with errno, data and errmsg fields. When errno is 0,
 * the data field is parsed with fastjson into the class passed in, and the result is returned with
 * cache metadata taken from the headers. When errno is non-zero, the request fails with a
 * VolleyError carrying the server's errmsg and errno. A body that does not match this shape fails
 * with an empty VolleyError. Successful results are forwarded to the listener.
 */
package com.jalsaria.hardware.volley;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FastJsonRequest<T> extends Request<T> {
    private Response.Listener<T> mListener;
    private Class<T> mClazz;

    /**
     * Convenience form that always uses GET. The delegated constructor already sets both fields.
     */
    public FastJsonRequest(String url ,Class<T> clazz ,Response.Listener<T> listener,
                           Response.ErrorListener errorListener) {
        this(Method.GET , url ,clazz, listener, errorListener);
        mListener = listener;
        mClazz = clazz;
    }

    public FastJsonRequest(int method, String url , Class<T> clazz ,Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        super(method, url,errorListener);
        mListener = listener;
        mClazz = clazz;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String parsed;
            // Decodes the body with the charset named in the response headers.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(parsed);
                String errno = jsonObject.optString("errno");
                // If errno is missing or not numeric, parseInt throws NumberFormatException.
                // It is caught below and delivered as a VolleyError.
                int  errorCode = Integer.parseInt(errno);
                if (errorCode == 0)
                {
                    // data is read as a string and then parsed separately, so it may hold either a
                    // JSON object or an array literal that matches mClazz.
                    String data= jsonObject.optString("data");
                    jsonObject.optString("errmsg");
                    // The cache entry comes from the HTTP headers, so normal Volley cache rules
                    // apply to parsed results.
                    return Response.success(JSON.parseObject(data ,mClazz),HttpHeaderParser.parseCacheHeaders(response));
                } else
                {
                    String errmsg = jsonObject.optString("errmsg");
                    VolleyError serverError = new VolleyError();
                    // errmsg and errno are copied only when non-empty, so a missing errmsg leaves
                    // the error's message unset.
                    if (!TextUtils.isEmpty(errmsg))
                        serverError.setErrMsg(errmsg);
                    if (!TextUtils.isEmpty(errno))
                        serverError.setErrNo(errno);
                    return Response.error(serverError);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
        }
        // A body that is not a JSON object, or a charset that cannot be decoded, ends up here and
        // is delivered as a VolleyError.
        return Response.error(new VolleyError());
    }

    @Override
    protected void deliverResponse(T response ,boolean istermediate) {
        if (mListener != null)
        {
            mListener.onResponse(response);
        }
    }

}
