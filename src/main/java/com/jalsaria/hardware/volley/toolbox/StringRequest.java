package com.jalsaria.hardware.volley.toolbox;

import android.text.TextUtils;

import com.jalsaria.hardware.volley.NetworkResponse;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Retrieves the response body at a given URL as a String. An answer in the server's envelope
 * ("errno", "errmsg", "data") follows FastJsonRequest's rules: errno 0 delivers the "data" text,
 * any other errno a VolleyError with the server's errno and errmsg. Any other body is delivered
 * as it is.
 */
public class StringRequest extends Request<String> {
    private Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /** A GET request. */
    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(String response, boolean intermediate) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        try {
            JSONObject envelope = new JSONObject(parsed);
            if (envelope.has("errno")) {
                String errno = envelope.optString("errno");
                if ("0".equals(errno)) {
                    return Response.success(envelope.optString("data"), HttpHeaderParser.parseCacheHeaders(response));
                }
                VolleyError error = new VolleyError();
                String errmsg = envelope.optString("errmsg");
                if (!TextUtils.isEmpty(errmsg))
                    error.setErrMsg(errmsg);
                error.setErrNo(errno);
                return Response.error(error);
            }
        } catch (JSONException e) {
            // not an envelope: plain text
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
