package com.library.net;

import com.a.a.a_2;
import com.jalsaria.hardware.util.LogUtils;

import d.m_2;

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
        d.e in = m_2.a(responseBody.source());
        String response = in.q();
        in.close();
        LogUtils.log("FastResponseBodyConverter", "JSON = " + response);
        T data = null;
        try {
            data = (T) a_2.a(response, type);
        } catch (Exception e) {
            // A response that cannot be parsed yields null.
        }
        return data;
    }
}
