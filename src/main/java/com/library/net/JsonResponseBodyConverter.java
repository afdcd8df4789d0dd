/*
 * Turns a raw response body into the type Retrofit asked for: it reads the whole body as UTF-8
 * text, logs it and parses it with fastjson.
 */
package com.library.net;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.util.LogUtils;

import okio.Okio;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        okio.BufferedSource in = Okio.buffer(responseBody.source());
        String response;
        try {
            response = in.readUtf8();
        } finally {
            // Closing in finally releases the body even if reading throws.
            in.close();
        }
        // The whole body is logged before parsing, so large responses produce long log lines.
        LogUtils.log("FastResponseBodyConverter", "JSON = " + response);
        T data = null;
        try {
            data = (T) JSON.parseObject(response, type);
        } catch (Exception e) {
            // A response that cannot be parsed yields null.
        }
        return data;
    }
}
