/*
 * Keeps one lazily created Retrofit API proxy per service on each instance. Each proxy is built
 * over the shared HTTP client with the JSON converter and the RxJava call adapter.
 */
package com.library.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitManager extends BaseRetrofit {

    private CosmeticApi cosmeticService;
    private SteamApi steamService;
    private SkinApi skinService;

    /**
     * Builds a new Retrofit on every call, so the steam and skin services get separate Retrofit
     * objects even though they share a base URL.
     */
    private Retrofit createRetrofit(String url) {
        return new Retrofit.Builder().baseUrl(url).
                client(HttpClientManager.getInstance().getClient()).
                addConverterFactory(JsonConverterFactory.create()).
                addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    /**
     * Creates and caches the proxy on first use; later calls on the same instance reuse it.
     */
    public CosmeticApi getCosmeticService() {
        if(null == cosmeticService)
            cosmeticService = createRetrofit("http://api.example").create(CosmeticApi.class);
        return cosmeticService;
    }

    public SteamApi getSteamService() {
        if(null == steamService)
            steamService = createRetrofit("http://device-api.example").create(SteamApi.class);
        return steamService;
    }

    public SkinApi getSkinService() {
        if(null == skinService)
            skinService = createRetrofit("http://device-api.example").create(SkinApi.class);
        return skinService;
    }
}
