/*
 * Builds one OkHttpClient lazily and hands it out. Its timeouts are 10 seconds each, and an
 * interceptor adds the stored "sso" token to every outgoing request as a cookie.
 */
package com.library.net;

import android.text.TextUtils;

import com.jalsaria.hardware.UIApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient the Retrofit services share. Like the Volley client, it sends the
 * signed-in user's "sso" token from the "_share" preferences as the cookie "sso".
 */
public class HttpClientManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static HttpClientManager instance;
    private final OkHttpClient client;

    private HttpClientManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The token is read per request, so a sign-in takes effect at once; with
                        // no helper yet, or an empty token, the request goes out unchanged.
                        String sso = UIApplication.appHelper == null ? null : UIApplication.appHelper.getString("sso");
                        if (!TextUtils.isEmpty(sso)) {
                            // addHeader keeps any Cookie header the request already has.
                            request = request.newBuilder().addHeader("Cookie", "sso=" + sso).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * synchronized, so concurrent first calls still create only one client.
     */
    public static synchronized HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
