/*
 * Describes the cosmetics REST endpoints as a Retrofit interface whose methods each return an
 * RxJava Observable of a NetResponse envelope. Path values are substituted into URL segments, and
 * form fields are posted url-encoded. The leading slash makes every path resolve from the host
 * root of the base URL. CosmeticRepository wraps each method with the shared transformer, which
 * unwraps the envelope into its data or an error.
 */
package com.library.net;

import com.jalsaria.hardware.entity.CosmeticCommentsEntity;
import com.jalsaria.hardware.entity.CosmeticConsumeInfo;
import com.jalsaria.hardware.entity.CosmeticNumberInfo;
import com.jalsaria.hardware.entity.CosmeticPartDetailsInfo;
import com.jalsaria.hardware.entity.CosmeticPartListInfo;
import com.jalsaria.hardware.entity.CosmeticsEvaEntity;
import com.jalsaria.hardware.entity.CosmeticsManagerEntity;
import com.jalsaria.hardware.entity.CosmeticsRankingEntity;
import com.jalsaria.hardware.entity.NetResponse;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface CosmeticApi {
    @GET("/api/cosmeticmanage/costrank/")
    Observable<NetResponse<List<CosmeticsRankingEntity>>> getCostRanking();

    @GET("/api/cosmeticmanage/myrank/")
    Observable<NetResponse<String>> getMyRank();

    /**
     * Sends the barcode as a url-encoded bar_code form field, whereas getProductByBarcode puts it
     * in the path.
     */
    @FormUrlEncoded
    @POST("/api/cosmeticnew/detail/")
    Observable<NetResponse<String>> getProductDetail(@Field("bar_code") String barCode);
    
    /**
     * All three values are strings placed in the path; productId "12", page "1" and count "20"
     * request /api/cosmeticmanage/gradelistproductid/product_id/12/page/1/count/20.
     */
    @GET("/api/cosmeticmanage/gradelistproductid/product_id/{product_id}/page/{page}/count/{count}")
    Observable<NetResponse<String>> getGradeListByProduct(@Path("product_id") String productId, @Path("page") String page, @Path("count") String count);

    @GET("/api/cosmeticnew/wikidetail/product_id/{product_id}")
    Observable<NetResponse<String>> getWikiDetail(@Path("product_id") String productId);

    /**
     * These three cosmetic actions are GETs keyed only by the cosmetic_id path segment, and they
     * carry no body.
     */
    @GET("/api/cosmeticmanage/open/cosmetic_id/{cosmetic_id}")
    Observable<NetResponse<String>> openCosmetic(@Path("cosmetic_id") String cosmeticId);
    
    @GET("/api/cosmeticmanage/delete/cosmetic_id/{cosmetic_id}")
    Observable<NetResponse<String>> deleteCosmetic(@Path("cosmetic_id") String cosmeticId);
    
    @GET("/api/cosmeticmanage/useup/cosmetic_id/{cosmetic_id}")
    Observable<NetResponse<String>> markUseUp(@Path("cosmetic_id") String cosmeticId);
    
    /**
     * Looks grades up by cosmetic_id, while getGradeListByProduct pages them by product_id.
     */
    @GET("/api/cosmeticmanage/gradelist/cosmetic_id/{cosmetic_id}")
    Observable<NetResponse<List<CosmeticCommentsEntity>>> getGradeList(@Path("cosmetic_id") String cosmeticId);

    /**
     * Returns the same label entity type as getLabelsByProductId; only the lookup key differs.
     */
    @GET("/api/cosmeticmanage/label/cosmetic_id/{cosmetic_id}")
    Observable<NetResponse<List<CosmeticsEvaEntity>>> getCosmeticLabels(@Path("cosmetic_id") String cosmeticId);

    @GET("/api/cosmeticmanage/labelbyproductid/product_id/{product_id}")
    Observable<NetResponse<List<CosmeticsEvaEntity>>> getLabelsByProductId(@Path("product_id") String productId);
    
    /**
     * label_ids and grade are single form strings, posted exactly as the caller built them.
     */
    @FormUrlEncoded
    @POST("/api/cosmeticmanage/grade/")
    Observable<NetResponse<String>> submitGrade(@Field("cosmetic_id") String cosmeticId, @Field("product_id") String productId, @Field("label_ids") String labelIds, @Field("grade") String grade);

    @GET("/api/cosmeticnew/ingredientlist/product_id/{product_id}")
    Observable<NetResponse<List<CosmeticPartListInfo>>> getIngredientList(@Path("product_id") String productId);

    @GET("/api/cosmeticnew/ingredientdetail/ingredient_id/{ingredient_id}")
    Observable<NetResponse<CosmeticPartDetailsInfo>> getIngredientDetail(@Path("ingredient_id") String ingredientId);

    @GET("/api/cosmeticnew/hotproduct/")
    Observable<NetResponse<String>> getHotProducts();

    @GET("/api/cosmeticnew/hoteffect/")
    Observable<NetResponse<String>> getHotEffects();
    
    @GET("/api/cosmeticnew/cosmeticnum/")
    Observable<NetResponse<List<CosmeticNumberInfo>>> getCosmeticNumbers();

    @GET("/api/cosmeticmanage/homeinfo/")
    Observable<NetResponse<CosmeticConsumeInfo>> getHomeInfo();

    @GET("/api/cosmeticmanage/list/")
    Observable<NetResponse<List<CosmeticsManagerEntity>>> getCosmeticList();

    @GET("/api/cosmeticmanage/listcost/")
    Observable<NetResponse<String>> getCostList();

    /**
     * All four fields are posted as strings, so any formatting of expire_time happens before this
     * call.
     */
    @FormUrlEncoded
    @POST("/api/cosmeticmanage/edit/")
    Observable<NetResponse<String>> editCosmetic(@Field("cosmetic_id") String cosmeticId, @Field("product_num") String productNum, @Field("color") String color, @Field("expire_time") String expireTime);

    @GET("/api/cosmeticnew/getproductsbybrandid/brand_id/{brand_id}")
    Observable<NetResponse<String>> getProductsByBrandId(@Path("brand_id") String brandId);

    @GET("/api/cosmeticnew/getproductbybarcode/bar_code/{bar_code}")
    Observable<NetResponse<String>> getProductByBarcode(@Path("bar_code") String barCode);
}
