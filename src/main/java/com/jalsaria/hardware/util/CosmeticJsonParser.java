/*
 * Turns server JSON text into the app's entity objects, using org.json for hand-mapped types and
 * fastjson's parseArray for types whose fields match the JSON keys. parseCosmeticList walks a
 * nested brand → product → color array and flattens it into three lists. parseProducts and
 * parseColors pass a shared color list down and stamp each child with its parent's id. Most
 * methods return null for empty input, and on an org.json parse error they return what was built
 * before the error instead of throwing.
 */
package com.jalsaria.hardware.util;

import android.text.TextUtils;

import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.CheckUpdateEntity;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.entity.CosmeticCommentsEntity;
import com.jalsaria.hardware.entity.CosmeticListEntity;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.entity.CosmeticSelectClassly;
import com.jalsaria.hardware.entity.CosmeticSubjectInfo;
import com.jalsaria.hardware.entity.CosmeticsManagerEntity;
import com.jalsaria.hardware.entity.ProductInfo;
import com.jalsaria.hardware.entity.skin.SkinDataInfoEntity;
import com.jalsaria.hardware.entity.skin.SkinReviewDetails;
import com.jalsaria.hardware.entity.skin.SkinReviewRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CosmeticJsonParser {
    /**
     * Returns null for an empty string, "[]" or "null"; otherwise it returns an entity, possibly
     * with empty lists. For example, one brand holding two products with three colors each gives 1
     * brand, 2 products and 6 colors.
     */
    public static CosmeticListEntity parseCosmeticList(String str) {
        if (TextUtils.isEmpty(str) || str.equals("[]") || str.equals("null")) {
            return null;
        }
        List brandList = new ArrayList();
        List productList = new ArrayList();
        // Filled by parseColors through parseProducts, so colors appear in product order across
        // all brands.
        List colorList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(str);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                BrandInfo brandInfo = new BrandInfo();
                brandInfo.setBrand_id(optJSONObject.optString("brand_id"));
                brandInfo.setBrand_idx_letter(optJSONObject.optString("brand_idx_letter"));
                brandInfo.setBrand_name(optJSONObject.optString("brand_name"));
                // brand_status must be a decimal integer string; a missing key yields "" and
                // parseInt then throws NumberFormatException, which the JSONException handler
                // below does not catch.
                brandInfo.setBrand_status(Integer.parseInt(optJSONObject.optString("brand_status")));
                // optString returns a nested product array as its JSON text, which parseProducts
                // parses again; each product carries this brand_id back to its brand.
                List<ProductInfo> products = parseProducts(optJSONObject.optString("product"), brandInfo.getBrand_id(), colorList);
                if (!(products == null || products.isEmpty())) {
                    productList.addAll(products);
                }
                brandList.add(brandInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CosmeticListEntity cosmeticListEntity = new CosmeticListEntity();
        cosmeticListEntity.setBrandInfos(brandList);
        cosmeticListEntity.setProductInfos(productList);
        cosmeticListEntity.setColorInfos(colorList);
        LogUtils.info("PaseJsonUtil", "=== brands size === " + brandList.size());
        LogUtils.info("PaseJsonUtil", "=== products size === " + productList.size());
        LogUtils.info("PaseJsonUtil", "=== colors size === " + colorList.size());
        return cosmeticListEntity;
    }

    /**
     * Returns null when isEmptyValue rejects the text; otherwise it returns the products parsed so
     * far, even if parsing fails partway. Each product's colors are appended to colorList as a
     * side effect, before the product itself is added.
     */
    private static List<ProductInfo> parseProducts(String str, String brandId, List<ColorInfo> colorList) {
        if (RequestParams.isEmptyValue(str)) {
            return null;
        }
        List<ProductInfo> arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(str);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                ProductInfo productInfo = new ProductInfo();
                productInfo.setBrandinfo_id(brandId);
                productInfo.setBar_code(optJSONObject.optString("bar_code"));
                productInfo.setCat_id(optJSONObject.optString("cat_id"));
                productInfo.setCat_name(optJSONObject.optString("cat_name"));
                productInfo.setExpire_time(optJSONObject.optString("expire_time"));
                productInfo.setMax_price(optJSONObject.optString("max_price"));
                productInfo.setMin_price(optJSONObject.optString("min_price"));
                productInfo.setOpen_expire_time(optJSONObject.optString("open_expire_time"));
                productInfo.setOpen_tips(optJSONObject.optString("open_tips"));
                productInfo.setProduct_id(optJSONObject.optString("product_id"));
                productInfo.setProduct_idx_letter(optJSONObject.optString("product_idx_letter"));
                productInfo.setProduct_name(optJSONObject.optString("product_name"));
                productInfo.setProduct_price(optJSONObject.optString("product_price"));
                // Same rule as brand_status: a non-numeric product_status throws
                // NumberFormatException out through every caller.
                productInfo.setProduct_status(Integer.parseInt(optJSONObject.optString("product_status")));
                productInfo.setTop_cat_id(optJSONObject.optString("top_cat_id"));
                productInfo.setTop_cat_name(optJSONObject.optString("top_cat_name"));
                // Product id and status are read back after being set, so each color records its
                // owning product and that product's status.
                List<ColorInfo> colors = parseColors(optJSONObject.optString("color"), productInfo.getProduct_id(), productInfo.getProduct_status());
                if (!(colors == null || colors.isEmpty())) {
                    colorList.addAll(colors);
                }
                arrayList.add(productInfo);
            }
            return arrayList;
        } catch (JSONException e) {
            e.printStackTrace();
            return arrayList;
        }
    }

    /**
     * Each color copies productId and productStatus from its product; only color_name and bar_code
     * come from the color's own JSON.
     */
    private static List<ColorInfo> parseColors(String str, String productId, int productStatus) {
        if (RequestParams.isEmptyValue(str)) {
            return null;
        }
        List<ColorInfo> arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(str);
            int length = jSONArray.length();
            for (int index = 0; index < length; index++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(index);
                ColorInfo colorInfo = new ColorInfo();
                colorInfo.setColor_name(optJSONObject.optString("color_name"));
                colorInfo.setBar_code(optJSONObject.optString("bar_code"));
                colorInfo.setProduct_id(productId);
                colorInfo.setProduct_status(productStatus);
                arrayList.add(colorInfo);
            }
            return arrayList;
        } catch (JSONException e) {
            e.printStackTrace();
            return arrayList;
        }
    }

    /**
     * Null for empty, "[]" or "null"; otherwise fastjson maps each array element onto
     * SkinDataInfoEntity by field name, and its parse errors are not caught here.
     */
    public static List<SkinDataInfoEntity> parseSkinDataList(String str) {
        if (TextUtils.isEmpty(str) || str.equals("[]") || str.equals("null")) {
            return null;
        }
        return com.alibaba.fastjson.JSON.parseArray(str, SkinDataInfoEntity.class);
    }

    /**
     * The entity is created before the JSON is parsed, so malformed text returns an empty entity
     * rather than null; only empty input gives null. Missing keys become "" through optString.
     */
    public static CheckUpdateEntity parseCheckUpdate(String str) {
        if (RequestParams.isEmptyValue(str)) {
            return null;
        }
        CheckUpdateEntity checkUpdateEntity = null;
        try {
            checkUpdateEntity = new CheckUpdateEntity();
            JSONObject jSONObject = new JSONObject(str);
            checkUpdateEntity.setApk_url(jSONObject.optString("apk_url"));
            checkUpdateEntity.setUpdate_info(jSONObject.optString("update_info"));
            checkUpdateEntity.setUpdate_time(jSONObject.optString("update_time"));
            checkUpdateEntity.setUpgrade(jSONObject.optString("upgrade"));
            checkUpdateEntity.setVersion_code(jSONObject.optString("version_code"));
            checkUpdateEntity.setVersion_name(jSONObject.optString("version_name"));
            return checkUpdateEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            return checkUpdateEntity;
        }
    }

    /**
     * Same null and fastjson mapping rules as parseSkinDataList, applied to review records.
     */
    public static List<SkinReviewRecordInfo> parseSkinReviewRecords(String str) {
        if (TextUtils.isEmpty(str) || str.equals("[]") || str.equals("null")) {
            return null;
        }
        return com.alibaba.fastjson.JSON.parseArray(str, SkinReviewRecordInfo.class);
    }

    public static List<SkinReviewDetails> parseSkinReviewDetails(String str) {
        if (TextUtils.isEmpty(str) || str.equals("[]") || str.equals("null")) {
            return null;
        }
        return com.alibaba.fastjson.JSON.parseArray(str, SkinReviewDetails.class);
    }

    /**
     * Same null and fastjson mapping rules, mapping each element onto CosmeticsManagerEntity.
     */
    public static List<CosmeticsManagerEntity> parseCosmeticsManagers(String str) {
        if (TextUtils.isEmpty(str) || str.equals("[]") || str.equals("null")) {
            return null;
        }
        return com.alibaba.fastjson.JSON.parseArray(str, CosmeticsManagerEntity.class);
    }

    /**
     * Also called by parseCosmeticSubject on the nested comment_list text.
     */
    public static List<CosmeticCommentsEntity> parseCosmeticComments(String str) {
        if (TextUtils.isEmpty(str) || str.equals("[]") || str.equals("null")) {
            return null;
        }
        return com.alibaba.fastjson.JSON.parseArray(str, CosmeticCommentsEntity.class);
    }

    /**
     * As with parseCheckUpdate, bad JSON returns a partly filled or empty object, not null.
     */
    public static CosmeticSubjectInfo parseCosmeticSubject(String str) {
        if (RequestParams.isEmptyValue(str)) {
            return null;
        }
        CosmeticSubjectInfo cosmeticSubjectInfo = null;
        try {
            cosmeticSubjectInfo = new CosmeticSubjectInfo();
            JSONObject jSONObject = new JSONObject(str);
            cosmeticSubjectInfo.setBrand_name(jSONObject.optString("brand_name"));
            cosmeticSubjectInfo.setProduct_price(jSONObject.optString("product_price"));
            cosmeticSubjectInfo.setCategory_name(jSONObject.optString("category_name"));
            cosmeticSubjectInfo.setComment_count(jSONObject.optString("comment_count"));
            cosmeticSubjectInfo.setIngredient(jSONObject.optString("ingredient"));
            cosmeticSubjectInfo.setPicture(jSONObject.optString("picture"));
            cosmeticSubjectInfo.setProduct_name(jSONObject.optString("product_name"));
            cosmeticSubjectInfo.setBrand_id(jSONObject.optString("brand_id"));
            cosmeticSubjectInfo.setCategory_id(jSONObject.optString("category_id"));
            cosmeticSubjectInfo.setProduct_id(jSONObject.optString("product_id"));
            cosmeticSubjectInfo.setBar_code(jSONObject.optString("bar_code"));
            // optString turns a nested JSON array into its text form, which parseStringList and
            // parseCosmeticComments then parse with fastjson; an absent key gives "".
            cosmeticSubjectInfo.setCarefulpeople(parseStringList(jSONObject.optString("carefulpeople")));
            cosmeticSubjectInfo.setEffect(parseStringList(jSONObject.optString("effect")));
            // If comment_list is "[]" or missing, the subject gets a null comment list rather than
            // an empty one.
            cosmeticSubjectInfo.setComment_list(parseCosmeticComments(jSONObject.optString("comment_list")));
            return cosmeticSubjectInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return cosmeticSubjectInfo;
        }
    }

    /**
     * Parses a JSON array of strings; for example, ["oily","dry"] gives a two-element list.
     */
    public static List<String> parseStringList(String str) {
        if (RequestParams.isEmptyValue(str)) {
            return null;
        }
        return com.alibaba.fastjson.JSON.parseArray(str, String.class);
    }

    /**
     * A null or empty list gives "" rather than "[]"; otherwise fastjson writes a JSON array such
     * as ["a","b"].
     */
    public static String toJsonString(List<String> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        return com.alibaba.fastjson.JSON.toJSONString(list);
    }

    /**
     * Same null and fastjson mapping rules, mapping each element onto CosmeticProductInfo.
     */
    public static List<CosmeticProductInfo> parseCosmeticProducts(String str) {
        if (TextUtils.isEmpty(str) || str.equals("[]") || str.equals("null")) {
            return null;
        }
        return com.alibaba.fastjson.JSON.parseArray(str, CosmeticProductInfo.class);
    }

    /**
     * Logs the raw text before checking it. Returns null for empty, "[]" or "null", an empty list
     * when the text is not a JSON array, and a partial list when an element fails; only id and
     * name are read from each element.
     */
    public static List<CosmeticSelectClassly> parseSelectClassly(String str) {
        LogUtils.debug("linwb1", "json == " + str);
        if (TextUtils.isEmpty(str) || str.equals("[]") || str.equals("null")) {
            return null;
        }
        List<CosmeticSelectClassly> arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(str);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                CosmeticSelectClassly cosmeticSelectClassly = new CosmeticSelectClassly();
                cosmeticSelectClassly.setId(optJSONObject.optString("id"));
                cosmeticSelectClassly.setName(optJSONObject.optString("name"));
                arrayList.add(cosmeticSelectClassly);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
