/*
 * Turns JSON text from the server into the app's entity objects. Most methods share one pattern:
 * test the text with TextUtils against empty, "[]" and "null", or with
 * VolleyRequestParams.isResultUnableData, and return null when it holds no data. Otherwise they
 * hand the text to fastjson, which fills objects by field name. The brand tree, the skin test
 * questions, the update info, the cosmetic subject and the category list are instead walked by
 * hand with org.json. The brand parser passes one color list down through the product parser so
 * that all colors end up in a single flat list.
 */
package com.jalsaria.hardware.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.CheckUpdateEntity;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.entity.CosmeticCommentsEntity;
import com.jalsaria.hardware.entity.CosmeticEffectInfo;
import com.jalsaria.hardware.entity.CosmeticListEntity;
import com.jalsaria.hardware.entity.CosmeticNumberInfo;
import com.jalsaria.hardware.entity.CosmeticPartListInfo;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.entity.CosmeticSelectClassly;
import com.jalsaria.hardware.entity.CosmeticSubjectInfo;
import com.jalsaria.hardware.entity.CosmeticsEvaEntity;
import com.jalsaria.hardware.entity.CosmeticsManager;
import com.jalsaria.hardware.entity.CosmeticsManagerEntity;
import com.jalsaria.hardware.entity.CosmeticsRankingEntity;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.entity.MainTitle;
import com.jalsaria.hardware.entity.ProductInfo;
import com.jalsaria.hardware.entity.ShareConfig;
import com.jalsaria.hardware.entity.SkinTestMainInfo;
import com.jalsaria.hardware.entity.StartSkinTestItemAnswerInfo;
import com.jalsaria.hardware.entity.StartSkinTestItemInfo;
import com.jalsaria.hardware.entity.skin.SkinDataInfoEntity;
import com.jalsaria.hardware.entity.skin.SkinHelpEntity;
import com.jalsaria.hardware.entity.skin.SkinReviewDetails;
import com.jalsaria.hardware.entity.skin.SkinReviewRecordInfo;
import com.jalsaria.hardware.net.VolleyRequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类用于分析json数据返回各自需要的结果对象
 *
 */
public class PaseJsonUtil {
    /**
     * Log tag for the size lines written by parseBrandInfo.
     */
    private static final String TAG="PaseJsonUtil";

    //==========================================首页==========================================
    /**
     * 解析主页面品牌
     * @param brandInfos
     * @return
     */
    public static CosmeticListEntity parseBrandInfo(String brandInfos) {
        //1、解析出品牌list
        //遍历解析出品牌的信息
        //2、把一个品牌的产品list解析出来
        //3、遍历解析出产品的信息
        //4、遍历解析出产品的颜色list
        //5、遍历解析出产品的颜色信息
        
        CosmeticListEntity cosmeticListEntity=null;
        // Empty text, "[]" and "null" skip parsing, and the method then returns null instead of an
        // empty entity, so callers must check for null.
        if(!TextUtils.isEmpty(brandInfos)&&!brandInfos.equals("[]")&&!brandInfos.equals("null")){
            //品牌
            List<BrandInfo> mBrandInfos=new ArrayList<BrandInfo>() ; //所有品牌
            
            //产品
            List<ProductInfo> mProductInfos =new ArrayList<ProductInfo>();//所有品牌的所有产品
            
            //颜色
            List<ColorInfo> mColorInfos =new ArrayList<ColorInfo>();//所有品牌的所有产品的所有颜色
            //解析的品牌
            
            try {
                // Brands, products and colors are flattened into three lists; products carry their
                // brand_id and colors their product_id, which is how the levels stay linked.
                JSONArray jsonArray=new JSONArray(brandInfos);
                int length=jsonArray.length();
                for (int i = 0; i <length; i++) {
                    // Each array element must be a JSON object; optJSONObject gives null for any
                    // other value, and the next line would then throw.
                    JSONObject jsonObject=jsonArray.optJSONObject(i);
                    BrandInfo brandInfo=new BrandInfo();
                    brandInfo.setBrand_id(jsonObject.optString("brand_id"));
                    brandInfo.setBrand_idx_letter(jsonObject.optString("brand_idx_letter"));
                    brandInfo.setBrand_name(jsonObject.optString("brand_name"));
                    // brand_status must be a decimal integer; a missing key gives "" and parseInt
                    // throws NumberFormatException, which the JSONException handler below does not
                    // catch.
                    brandInfo.setBrand_status(Integer.parseInt(jsonObject.optString("brand_status")));
                    //产品
                    String productInfos=jsonObject.optString("product");
                    // brand_id is read back from the BrandInfo just filled, so it must be set
                    // before this call; colors found under these products go straight into
                    // mColorInfos.
                    List<ProductInfo> cProductInfos=parseProductInfo(productInfos,brandInfo.getBrand_id(),mColorInfos);
                    if(cProductInfos!=null&&!cProductInfos.isEmpty()){
                        mProductInfos.addAll(cProductInfos);
                    }
                    // A brand is added even when it has no products.
                    mBrandInfos.add(brandInfo);
                }
                
            } catch (JSONException e) {
                // A parse error ends the loop early, but brands, products and colors read before
                // it are kept and still returned.
                e.printStackTrace();
            }
            
            // The entity is built even after a parse error, possibly with empty lists.
            cosmeticListEntity=new CosmeticListEntity();
            cosmeticListEntity.setBrandInfos(mBrandInfos);;
            cosmeticListEntity.setProductInfos(mProductInfos);
            cosmeticListEntity.setColorInfos(mColorInfos);
            
            
            LogUtil.w(TAG, "=== brands size === "+mBrandInfos.size());
            LogUtil.w(TAG, "=== products size === "+mProductInfos.size());
            // The three sizes are logged on each call that gets past the empty check; colors are
            // counted across all brands.
            LogUtil.w(TAG, "=== colors size === "+mColorInfos.size());
        }
        return cosmeticListEntity;
    }
    
    
    /**
     * 解析某个品牌的产品list,并把产品的颜色加入mColorInfos
     * @param productInfos
     * @param brand_id
     * @param mColorInfos
     * @return
     */
    private static List<ProductInfo>  parseProductInfo(String productInfos ,String brand_id,List<ColorInfo> mColorInfos) {
       // Returns null when the text holds no data, which parseBrandInfo treats the same as an
       // empty list.
       List<ProductInfo> cProductInfos=null;
       // The no-data test here is VolleyRequestParams.isResultUnableData, not the TextUtils check
       // that parseBrandInfo uses.
       if(!VolleyRequestParams.isResultUnableData(productInfos)){
           cProductInfos=new ArrayList<ProductInfo>();
           try {
               JSONArray jsonArray=new JSONArray(productInfos);
               int length=jsonArray.length();
               for (int i = 0; i <length; i++) {
                   JSONObject jsonObject=jsonArray.optJSONObject(i);
                   ProductInfo info=new ProductInfo();
                   // Links each product to its brand by the id passed in from parseBrandInfo.
                   info.setBrandinfo_id(brand_id);
                   info.setBar_code(jsonObject.optString("bar_code"));
                   info.setCat_id(jsonObject.optString("cat_id"));
                   info.setCat_name(jsonObject.optString("cat_name"));
                   info.setExpire_time(jsonObject.optString("expire_time"));
                   info.setMax_price(jsonObject.optString("max_price"));
                   info.setMin_price(jsonObject.optString("min_price"));
                   info.setOpen_expire_time(jsonObject.optString("open_expire_time"));
                   info.setOpen_tips(jsonObject.optString("open_tips"));
                   info.setProduct_id(jsonObject.optString("product_id"));
                   info.setProduct_idx_letter(jsonObject.optString("product_idx_letter"));
                   info.setProduct_name(jsonObject.optString("product_name"));
                   info.setProduct_price(jsonObject.optString("product_price"));
                   // product_status follows the same parseInt rule as brand_status, and its parsed
                   // value is copied onto every color of this product.
                   info.setProduct_status(Integer.parseInt(jsonObject.optString("product_status")));
                   info.setTop_cat_id(jsonObject.optString("top_cat_id"));
                   info.setTop_cat_name(jsonObject.optString("top_cat_name"));
                   //颜色
                   String colorInfos=jsonObject.optString("color");
                   // product_id is read from the info just filled, so it has to be set above this
                   // call.
                   List<ColorInfo> cColorInfos=parseColorInfo(colorInfos, info.getProduct_id(),info.getProduct_status());
                   if(cColorInfos!=null&&!cColorInfos.isEmpty()){
                       mColorInfos.addAll(cColorInfos); 
                   }
                   // The product is added even when its color parse returned null.
                   cProductInfos.add(info);  
               }
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
       return cProductInfos;
    }
    /**
     * 解析颜色
     * @param colorInfos
     * @param product_id
     * @param product_status
     * @return
     */
    private static List<ColorInfo> parseColorInfo(String colorInfos,String product_id,int product_status) {
       // Each color gets only its name and bar code from JSON; product_id and product_status come
       // from the caller.
       List<ColorInfo> list=null;
       if(!VolleyRequestParams.isResultUnableData(colorInfos)){
           list=new ArrayList<ColorInfo>();
           try {
               JSONArray jsonArray=new JSONArray(colorInfos);
               int length=jsonArray.length();
               // A parse error midway keeps the colors read so far.
               for (int i = 0; i <length; i++) {
                   JSONObject jsonObject=jsonArray.optJSONObject(i);
                   ColorInfo info=new ColorInfo();
                   info.setColor_name(jsonObject.optString("color_name"));
                   info.setBar_code(jsonObject.optString("bar_code"));
                   info.setProduct_id(product_id);
                   info.setProduct_status(product_status);
                   list.add(info);  
               }
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
       // Null here tells parseProductInfo to add no colors for the product.
       return list;
    }
    
    
    
    
    //==========================================肤质测试==========================================
    
    /**
     * 解析肤质测试的问卷
     * @param startTestItem
     * @return
     */
    public static List<StartSkinTestItemInfo> parseStartTestItem(String startTestItem){
        // Each question's item_list is parsed into its own answer list, which is null when that
        // list holds no data.
        List<StartSkinTestItemInfo> infos=null;
        if(!VolleyRequestParams.isResultUnableData(startTestItem)){
            infos=new ArrayList<StartSkinTestItemInfo>();
            try {
                JSONArray jsonArray=new JSONArray(startTestItem);
                int length=jsonArray.length();
                for (int i = 0; i <length; i++) {
                    JSONObject jsonObject=jsonArray.optJSONObject(i);
                    StartSkinTestItemInfo info=new StartSkinTestItemInfo();
                    info.setScore(jsonObject.optString("score"));
                    info.setTest_title(jsonObject.optString("test_title"));
                    String item_list=jsonObject.optString("item_list");
                    info.setItem_list(parseStartTestAnswerItem(item_list));
                    // A question is kept even when its answer list came back null.
                    infos.add(info);  
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return infos;
     }
    /**
     * 解析 问题的答案
     * @param answerItem
     * @return
     */
     private static List<StartSkinTestItemAnswerInfo> parseStartTestAnswerItem(String answerItem){
         // Answers keep is_test and item_name as strings, with "" for a missing key, as optString
         // gives.
         List<StartSkinTestItemAnswerInfo> infos=null;
         if(!VolleyRequestParams.isResultUnableData(answerItem)){
             infos=new ArrayList<StartSkinTestItemAnswerInfo>();
             try {
                 JSONArray jsonArray=new JSONArray(answerItem);
                 int length=jsonArray.length();
                 for (int i = 0; i <length; i++) {
                     JSONObject jsonObject=jsonArray.optJSONObject(i);
                     StartSkinTestItemAnswerInfo info=new StartSkinTestItemAnswerInfo();
                     info.setIs_test(jsonObject.optString("is_test"));
                     info.setItem_name(jsonObject.optString("item_name"));
                     infos.add(info);  
                 }
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }
         return infos;
      }
     
     
   //==========================================化妆项目==========================================
    /**
     * 解析化妆品项目
     * @param cosmeticInfo
     * @return
     */
    public static List<CosmeticsManager> paseCosmeticsManagers(String cosmeticInfo ){
    	// fastjson maps each element to a CosmeticsManager by field name. Like the other fastjson
    	// list parsers here, this returns null, not an empty list, for empty text, "[]" or "null",
    	// and has no try block, so malformed text makes fastjson throw its own runtime exception
    	// to the caller.
    	List<CosmeticsManager> list=null;
		if(!TextUtils.isEmpty(cosmeticInfo)&&!cosmeticInfo.equals("[]")&&!cosmeticInfo.equals("null")){
			list= JSON.parseArray(cosmeticInfo, CosmeticsManager.class);
        }	
    	return list;
    }
    /**
     * 解析首页总标题
     * @param mainTitles
     * @return
     */
	public static List<MainTitle> paseMainInfo(String mainTitles) {
		List<MainTitle> list=null;
		if(!TextUtils.isEmpty(mainTitles)&&!mainTitles.equals("[]")&&!mainTitles.equals("null")){
			list= JSON.parseArray(mainTitles, MainTitle.class);
        }	
		return list;
	}
    /**
     * 解析分享需要的数据
     * @param shareInfo
     * @return
     */
	public static ShareConfig paseShareInfo(String shareInfo) {
		ShareConfig info =null;
		// Uses VolleyRequestParams.isResultUnableData as its no-data test, unlike the TextUtils
		// checks of the list parsers.
		if(!VolleyRequestParams.isResultUnableData(shareInfo)){
			// fastjson builds one ShareConfig from a JSON object by field name, not a list.
			info=JSON.parseObject(shareInfo, ShareConfig.class);
    	}
		return info;
	}
	/**
	 * 解析我的肤质种类
	 * @param shareInfo
	 * @return
	 */
	public static List<SkinDataInfoEntity> paseSkinInfo(String shareInfo) {
		List<SkinDataInfoEntity> list=null;
		if(!TextUtils.isEmpty(shareInfo)&&!shareInfo.equals("[]")&&!shareInfo.equals("null")){
			// fastjson fills each SkinDataInfoEntity by matching JSON keys to its fields; keys
			// with no matching field are dropped.
			list= JSON.parseArray(shareInfo, SkinDataInfoEntity.class);
        }	
		return list;
	}
	/**
	 * 解析肤质推荐的信息
	 * @param skinHelp
	 * @return
	 */
	public static List<SkinHelpEntity> paseSkinHelpInfo(String skinHelp) {
		List<SkinHelpEntity> list=null;
		if(!TextUtils.isEmpty(skinHelp)&&!skinHelp.equals("[]")&&!skinHelp.equals("null")){
			list= JSON.parseArray(skinHelp, SkinHelpEntity.class);
        }	
		return list;
	}
	/**
	 *解析版本更新的信息
	 * @param upSystem
	 * @return
	 */
	public static CheckUpdateEntity paseUpdateSystem(String upSystem) {
		CheckUpdateEntity info=null;
		if(!VolleyRequestParams.isResultUnableData(upSystem)){
			try {
				// info is created before the JSON is parsed, so malformed text returns an entity
				// with no fields set rather than null; only text rejected by isResultUnableData
				// gives null.
				info =new CheckUpdateEntity();
				JSONObject jsonObject= new JSONObject(upSystem);
				// All six fields are kept as strings, including version_code, and a missing key
				// becomes "".
				info.setApk_url(jsonObject.optString("apk_url"));
				info.setUpdate_info(jsonObject.optString("update_info"));
				info.setUpdate_time(jsonObject.optString("update_time"));
				info.setUpgrade(jsonObject.optString("upgrade"));
				info.setVersion_code(jsonObject.optString("version_code"));
				info.setVersion_name(jsonObject.optString("version_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
    //==========================================化妆品护肤品专题==========================================
	/**
	 * 解析记录化妆品的专题
	 * @param reviewRecord
	 * @return
	 */
	public static List<SkinReviewRecordInfo> paseSkinReviewRecord(String reviewRecord) {
		List<SkinReviewRecordInfo> list=null;
		if(!TextUtils.isEmpty(reviewRecord)&&!reviewRecord.equals("[]")&&!reviewRecord.equals("null")){
			list= JSON.parseArray(reviewRecord, SkinReviewRecordInfo.class);
        }	
		return list;
	}
	/**
	 * 解析肤质的专题详情
	 * @param reviewRecord
	 * @return
	 */
	public static List<SkinReviewDetails> paseSkinReviewDetails(
			String reviewRecord) {
		List<SkinReviewDetails> list=null;
		if(!TextUtils.isEmpty(reviewRecord)&&!reviewRecord.equals("[]")&&!reviewRecord.equals("null")){
			list= JSON.parseArray(reviewRecord, SkinReviewDetails.class);
        }	
		return list;
		
	}
	/**
	 * 解析化妆品分类后的项目
	 * @param managerInfo
	 * @return
	 */
	public static List<CosmeticsManagerEntity> paseManagerInfo(String managerInfo) {
		List<CosmeticsManagerEntity> list=null;
		if(!TextUtils.isEmpty(managerInfo)&&!managerInfo.equals("[]")&&!managerInfo.equals("null")){
			// Each element becomes one CosmeticsManagerEntity, in the array's order.
			list= JSON.parseArray(managerInfo, CosmeticsManagerEntity.class);
        }	
		return list;
	}
	/**
	 * 解析化妆品的评论
	 * @param evaInfo
	 * @return
	 */
	public static List<CosmeticCommentsEntity> paseCosmeticComment(String evaInfo) {
		List<CosmeticCommentsEntity> list=null;
		if(!TextUtils.isEmpty(evaInfo)&&!evaInfo.equals("[]")&&!evaInfo.equals("null")){
			// Also used by paseCosmeticSubject for a subject's comment_list field.
			list= JSON.parseArray(evaInfo, CosmeticCommentsEntity.class);
        }	
		return list;
	}
	/**
	 * 解析化妆品的评价
	 * @param evaInfo
	 * @return
	 */
	public static List<CosmeticsEvaEntity> paseCosmeticEva(String evaInfo) {
		List<CosmeticsEvaEntity> list=null;
		if(!TextUtils.isEmpty(evaInfo)&&!evaInfo.equals("[]")&&!evaInfo.equals("null")){
			list= JSON.parseArray(evaInfo, CosmeticsEvaEntity.class);
        }	
		return list;
	}
	/**
	 * 解析化妆品的排名
	 * @param cosmeticRank
	 * @return
	 */
	public static List<CosmeticsRankingEntity> paseCosmeticRank(String cosmeticRank) {
		List<CosmeticsRankingEntity> list=null;
		if(!TextUtils.isEmpty(cosmeticRank)&&!cosmeticRank.equals("[]")&&!cosmeticRank.equals("null")){
			// The ranking list keeps the server's order; nothing is sorted here.
			list= JSON.parseArray(cosmeticRank, CosmeticsRankingEntity.class);
        }	
		return list;
	}
    //==========================================肤质测试==========================================
	/**
	 * 解析肤质测试
	 * @param managerInfo
	 * @return
	 */
	public static List<StartSkinTestItemInfo> paseStartSkinTest(String managerInfo) {
		List<StartSkinTestItemInfo> list=null;
		if(!TextUtils.isEmpty(managerInfo)&&!managerInfo.equals("[]")&&!managerInfo.equals("null")){
			// Fills StartSkinTestItemInfo by fastjson field mapping, whereas parseStartTestItem
			// builds the same type by hand and reads only score, test_title and item_list.
			list= JSON.parseArray(managerInfo, StartSkinTestItemInfo.class);
        }	
		return list;
	}
	/**
	 * 解析肤质测试专题
	 * @param skinTestList
	 * @return
	 */
	public static List<SkinTestMainInfo> paseSkinTestMainList(String skinTestList) {
		List<SkinTestMainInfo> list=null;
		if(!TextUtils.isEmpty(skinTestList)&&!skinTestList.equals("[]")&&!skinTestList.equals("null")){
			list= JSON.parseArray(skinTestList, SkinTestMainInfo.class);
        }	
		return list;
	}
	
	/**
	 * 解析化妆品 
	 * @param cosmeticPartList
	 * @return
	 */
	public static List<CosmeticPartListInfo> paseCosmeticPartList(String cosmeticPartList) {
		List<CosmeticPartListInfo> list=null;
		if(!TextUtils.isEmpty(cosmeticPartList)&&!cosmeticPartList.equals("[]")&&!cosmeticPartList.equals("null")){
			list= JSON.parseArray(cosmeticPartList, CosmeticPartListInfo.class);
        }	
		return list;
	}
	/**
	 * 解析化妆品专题
	 * @param cosmeticSubject
	 * @return
	 */
	public static CosmeticSubjectInfo paseCosmeticSubject(String cosmeticSubject) {
		CosmeticSubjectInfo info=null;
		if(!VolleyRequestParams.isResultUnableData(cosmeticSubject)){
			try {
				// As in paseUpdateSystem, the object is created before parsing, so malformed text
				// yields an empty CosmeticSubjectInfo, not null.
				info=new CosmeticSubjectInfo();
				JSONObject json=new JSONObject(cosmeticSubject);
				info.setBrand_name(json.optString("brand_name"));
				info.setProduct_price(json.optString("product_price"));
				info.setCategory_name(json.optString("category_name"));
				info.setComment_count(json.optString("comment_count"));
				info.setIngredient(json.optString("ingredient"));
				info.setPicture(json.optString("picture"));
				info.setProduct_name(json.optString("product_name"));
				info.setBrand_id(json.optString("brand_id"));
				info.setCategory_id(json.optString("category_id"));
				info.setProduct_id(json.optString("product_id"));
				//慎用人群
				info.setCarefulpeople(parseStringArray(json.optString("carefulpeople")));
				//功效
				info.setEffect(parseStringArray(json.optString("effect")));
				// comment_list goes through paseCosmeticComment, so a missing key, for which
				// optString gives "", leaves the list null.
				info.setComment_list(paseCosmeticComment(json.optString("comment_list")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	/**
	 * 解析这个字符串为List<String>
	 * @param effect
	 * @return
	 */
	public static List<String> parseStringArray(String effect) {
		List<String> list=null;
		if(!VolleyRequestParams.isResultUnableData(effect)){
			// fastjson reads each element as a String, so ["a","b"] becomes a list holding a and
			// b.
			list= JSON.parseArray(effect, String.class);
    	}
		return list;
	}
	/**
	 * 把list转成json数据
	 * @param effect
	 * @return
	 */
	public static String parseArrayToJson(List<String> effect) {
		// Null or empty input returns "" rather than "[]"; a list of a and b becomes the text
		// ["a","b"].
		String date="";
		if(effect!=null&&effect.size()!=0){
			date=JSON.toJSONString(effect);
		}
		return date;
	}
	/**
	 * 解析化妆品的数字
	 * @param cosmeticNumber
	 * @return
	 */
	public static List<CosmeticNumberInfo> paseCosmeticNumber(String cosmeticNumber) {
		List<CosmeticNumberInfo> list=null;
		if(!TextUtils.isEmpty(cosmeticNumber)&&!cosmeticNumber.equals("[]")&&!cosmeticNumber.equals("null")){
			list= JSON.parseArray(cosmeticNumber, CosmeticNumberInfo.class);
        }	
		return list;
	}
	/**
	 * 解析化妆品的功效说明
	 * @param cosmeticEffect
	 * @return
	 */
	public static List<CosmeticEffectInfo> paseCosmeticEffect(String cosmeticEffect) {
		List<CosmeticEffectInfo> list=null;
		if(!TextUtils.isEmpty(cosmeticEffect)&&!cosmeticEffect.equals("[]")&&!cosmeticEffect.equals("null")){
			list= JSON.parseArray(cosmeticEffect, CosmeticEffectInfo.class);
        }	
		return list;
	}
	
	/**
	 * 解析化妆品热门
	 * @param cosmeticHot
	 * @return
	 */
	public static List<HotCosmeticInfo> paseCosmeticHot(String cosmeticHot) {
		List<HotCosmeticInfo> list=null;
		if(!TextUtils.isEmpty(cosmeticHot)&&!cosmeticHot.equals("[]")&&!cosmeticHot.equals("null")){
			list= JSON.parseArray(cosmeticHot, HotCosmeticInfo.class);
        }	
		return list;
	}
	/**
	 * 解析化妆品的专题里面的产品
	 * @param productInfo
	 * @return
	 */
	public static List<CosmeticProductInfo> paseCosmeticProductInfo(String productInfo) {
		List<CosmeticProductInfo> list=null;
		if(!TextUtils.isEmpty(productInfo)&&!productInfo.equals("[]")&&!productInfo.equals("null")){
			list= JSON.parseArray(productInfo, CosmeticProductInfo.class);
        }	
		return list;
	}
	/**
	 * 解析化妆品产品的分类
	 * @param productInfo
	 * @return
	 */
	public static List<CosmeticSelectClassly> paseCosmeticSelectClassly(String productInfo) {
		// The raw input is logged under tag devtag1 before any check, even when it is empty or
		// null.
		LogUtil.i("devtag1","json == "+productInfo);
		List<CosmeticSelectClassly> list=null;
		if(!TextUtils.isEmpty(productInfo)&&!productInfo.equals("[]")&&!productInfo.equals("null")){
			// Only id and name are read from each element; other keys are ignored, and a parse
			// error keeps the items read so far.
			list= new ArrayList<CosmeticSelectClassly>();
			
			try {
				JSONArray jsonArray=new JSONArray(productInfo);
				int length=jsonArray.length();
				for (int i = 0; i <length; i++) {
				    JSONObject jsonObject=jsonArray.optJSONObject(i);
				    CosmeticSelectClassly cosmeticSelectClassly=new  CosmeticSelectClassly();
				    cosmeticSelectClassly.setId(jsonObject.optString("id"));
				    cosmeticSelectClassly.setName(jsonObject.optString("name"));
				    list.add(cosmeticSelectClassly);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
        }	
		// The list is non-null whenever the input passed the check, even if parsing failed at
		// once.
		return list;
	}
    

}
