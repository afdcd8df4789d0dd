/*
 * Declares the steam-device endpoints as a Retrofit interface, which RetrofitManager resolves
 * against the device base URL. The skin quest, saved case list and OTA update reads are GETs with
 * no arguments. Every method that takes arguments posts them as url-encoded form fields. Each
 * method returns an Observable of a NetResponse carrying typed entities or a String.
 */
package com.library.net;

import com.jalsaria.hardware.entity.NetResponse;
import com.jalsaria.hardware.entity.steamedface.ModelDetails;
import com.jalsaria.hardware.entity.steamedface.OtaInfo;
import com.jalsaria.hardware.entity.steamedface.PlanDetails;
import com.jalsaria.hardware.entity.steamedface.PlanInfo;
import com.jalsaria.hardware.entity.steamedface.SaveSucessInfo;
import com.jalsaria.hardware.entity.steamedface.SteamPlanList;
import com.jalsaria.hardware.entity.steamedface.SteamSkinInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Field names are sent exactly as written, so caseId and modelId stay camel case, unlike the
 * snake-case fields of the cosmetic and skin APIs. saveModel's useTime and collectOta's status go
 * out as plain strings that the caller formats.
 */
public interface SteamApi {

	//获取肤质选项
	@GET("/api/steam/getskinquest/")
	Observable<NetResponse<List<SteamSkinInfo>>> getSkinQuests();

	//根据肤质获取蒸脸方案
	@FormUrlEncoded
	@POST("/api/steam/getcasebyskinquest/")
	Observable<NetResponse<List<PlanInfo>>> getCasesBySkinQuest(@Field("skinquest") String skinQuest);

	//收藏蒸脸方案
	@FormUrlEncoded
	@POST("/api/steam/savecase/")
	Observable<NetResponse<String>> saveCase( @Field("caseId") String caseId);
	
	//删除收藏蒸脸方案
	@FormUrlEncoded
	@POST("/api/steam/delcase/")
	Observable<NetResponse<String>> deleteCase(@Field("caseId") String caseId);

	//获取收藏的蒸脸方案列表
	@GET("/api/steam/getcaselist/")
	Observable<NetResponse<SteamPlanList>> getCaseList();

	//获取收藏的蒸脸方案的详情
	@FormUrlEncoded
	@POST("/api/steam/casedetail/")
	Observable<NetResponse<PlanDetails>> getCaseDetail(@Field("caseId") String caseId);

	//获取方案的模组详细信息
	@FormUrlEncoded
	@POST("/api/steam/modeldetail/")
	Observable<NetResponse<ModelDetails>> getModelDetail(@Field("caseId") String caseId,@Field("modelId") String modelId);
	
	//保存蒸脸記錄
	@FormUrlEncoded
	@POST("/api/steam/savemodel/")
	Observable<NetResponse<SaveSucessInfo>> saveModel(@Field("caseId") String caseId,@Field("modelId") String modelId,@Field("useTime") String useTime);
	
	//ota更新信息
	@GET("/api/steam/otaupdateinfonew/")
	Observable<NetResponse<List<OtaInfo>>> getOtaUpdateInfo();
	
	//ota反馈信息
	@FormUrlEncoded
	@POST("/api/steam/collectota/")
	Observable<NetResponse<String>> collectOta(@Field("version") String version, @Field("phone") String phone,@Field("status") String status);
}
