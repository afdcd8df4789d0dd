/*
 * Declares the skin and outside endpoints as a Retrofit interface; each method returns an
 * Observable of a NetResponse whose data is a String.
 */
package com.library.net;

import com.jalsaria.hardware.entity.NetResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface SkinApi {
    @GET("/api/outside/analyseday/")
    Observable<NetResponse<String>> getOutsideAnalyseDay();

    @FormUrlEncoded
    @POST("/api/outside/add/")
    Observable<NetResponse<String>> addOutside(@Field("outside") String outside);

    @FormUrlEncoded
    @POST("/api/outside/analyse/")
    Observable<NetResponse<String>> analyseOutside(@Field("period") String period);

    /**
     * The version fills the {v} segment, so "2" requests /api/skin/taglist/v/2.
     */
    @GET("/api/skin/taglist/v/{v}")
    Observable<NetResponse<String>> getTagList(@Path("v") String version);

    /**
     * analyseSkin posts a single tag_id, while addSkin posts tag_ids together with generation; all
     * values are sent as the strings given.
     */
    @FormUrlEncoded
    @POST("/api/skin/analyse/")
    Observable<NetResponse<String>> analyseSkin(@Field("moisture") String moisture, @Field("impedance") String impedance, @Field("tag_id") String tag_id);

    @FormUrlEncoded
    @POST("/api/skin/add/")
    Observable<NetResponse<String>> addSkin(@Field("moisture") String moisture, @Field("generation") String generation, @Field("impedance") String impedance, @Field("tag_ids") String tagIds);
}
