/*
 * Exposes the cosmetics endpoints as observables that emit the unwrapped payload of each response.
 * Every method fetches the lazily built CosmeticApi from the inherited RetrofitManager and
 * composes it with the inherited transformer. The request then runs on the network pool, and the
 * result arrives on the main thread. An errno other than "0" reaches the subscriber as an
 * ApiException through onError. Nothing is sent until a caller subscribes.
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

import java.util.List;

import rx.Observable;

public class CosmeticRepository extends RetrofitManager {
    /**
     * Returns a new repository on each call; its CosmeticApi proxy and Retrofit are built on its
     * first request and reused only by that instance.
     */
    public static CosmeticRepository newInstance() {
        return new CosmeticRepository();
    }

    /**
     * Composing with the raw transformer yields an observable that emits the NetResponse data,
     * here the ranking list, once and then completes.
     */
    public Observable<List<CosmeticsRankingEntity>> getCostRanking() {
        return getCosmeticService().getCostRanking().compose(transformer);
    }
    
    /**
     * Page and count pass through unchanged as path strings, for example page "2" and count "10".
     */
    public Observable<String> getGradeListByProduct(String productId, String page, String count) {
        return getCosmeticService().getGradeListByProduct(productId, page, count).compose(transformer);
    }

    public Observable<String> getWikiDetail(String productId) {
        return getCosmeticService().getWikiDetail(productId).compose(transformer);
    }

    public Observable<String> openCosmetic(String cosmeticId) {
        return getCosmeticService().openCosmetic(cosmeticId).compose(transformer);
    }
    
    public Observable<String> deleteCosmetic(String cosmeticId) {
        return getCosmeticService().deleteCosmetic(cosmeticId).compose(transformer);
    }
    
    public Observable<String> markUseUp(String cosmeticId) {
        return getCosmeticService().markUseUp(cosmeticId).compose(transformer);
    }
    
    public Observable<List<CosmeticCommentsEntity>> getGradeList(String cosmeticId) {
        return getCosmeticService().getGradeList(cosmeticId).compose(transformer);
    }

    public Observable<List<CosmeticsEvaEntity>> getCosmeticLabels(String cosmeticId) {
        return getCosmeticService().getCosmeticLabels(cosmeticId).compose(transformer);
    }

    /**
     * The argument is sent as the product_id path segment of the label lookup.
     */
    public Observable<List<CosmeticsEvaEntity>> getLabelsByProductId(String cosmeticId) {
        return getCosmeticService().getLabelsByProductId(cosmeticId).compose(transformer);
    }
    
    /**
     * labelId goes out as the label_ids form field and grade as grade, both unchanged.
     */
    public Observable<String> submitGrade(String cosmeticId, String productId, String labelId, String grade) {
        return getCosmeticService().submitGrade(cosmeticId, productId, labelId, grade).compose(transformer);
    }

    public Observable<List<CosmeticPartListInfo>> getIngredientList(String productId) {
        return getCosmeticService().getIngredientList(productId).compose(transformer);
    }

    public Observable<CosmeticPartDetailsInfo> getIngredientDetail(String ingredientId) {
        return getCosmeticService().getIngredientDetail(ingredientId).compose(transformer);
    }

    public Observable<String> getHotProducts() { return getCosmeticService().getHotProducts().compose(transformer); }

    public Observable<String> getHotEffects() {
        return getCosmeticService().getHotEffects().compose(transformer);
    }

    public Observable<List<CosmeticNumberInfo>> getCosmeticNumbers() {
        return getCosmeticService().getCosmeticNumbers().compose(transformer);
    }

    public Observable<CosmeticConsumeInfo> getHomeInfo() {
        return getCosmeticService().getHomeInfo().compose(transformer);
    }

    public Observable<List<CosmeticsManagerEntity>> getCosmeticList() {
        return getCosmeticService().getCosmeticList().compose(transformer);
    }

    public Observable<String> getMyRank() {
        return getCosmeticService().getMyRank().compose(transformer);
    }

    public Observable<String> getCostList() {
        return getCosmeticService().getCostList().compose(transformer);
    }

    /**
     * Forwards the four edit fields in the same order as the interface declares them.
     */
    public Observable<String> editCosmetic(String cosmeticId, String productNum, String color, String expireTime) {
        return getCosmeticService().editCosmetic(cosmeticId, productNum, color, expireTime).compose(transformer);
    }

    public Observable<String> getProductsByBrandId(String brandId) {
        return getCosmeticService().getProductsByBrandId(brandId).compose(transformer);
    }

    /**
     * Puts the barcode in the URL path; getProductDetail below sends it as a form field instead.
     */
    public Observable<String> getProductByBarcode(String barcode) {
        return getCosmeticService().getProductByBarcode(barcode).compose(transformer);
    }

    /**
     * Posts the barcode to the detail endpoint; an errno other than "0" arrives as an ApiException
     * through onError.
     */
    public Observable<String> getProductDetail(String barCode) {
        return getCosmeticService().getProductDetail(barCode).compose(transformer);
    }
}
