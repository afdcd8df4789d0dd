/*
 * Exposes the steam endpoints as observables of unwrapped payloads by composing each SteamApi call
 * with the inherited transformer. The steam proxy is created on an instance's first call. Requests
 * then run on the network pool, and results land on the main thread. Any errno other than "0"
 * arrives as an ApiException through onError.
 */
package com.library.net;

import com.jalsaria.hardware.entity.steamedface.ModelDetails;
import com.jalsaria.hardware.entity.steamedface.OtaInfo;
import com.jalsaria.hardware.entity.steamedface.PlanDetails;
import com.jalsaria.hardware.entity.steamedface.PlanInfo;
import com.jalsaria.hardware.entity.steamedface.SaveSucessInfo;
import com.jalsaria.hardware.entity.steamedface.SteamPlanList;
import com.jalsaria.hardware.entity.steamedface.SteamSkinInfo;

import java.util.List;

import rx.Observable;

public class SteamRepository extends RetrofitManager {
	/**
	 * Each instance builds its own Retrofit and proxy on its first request.
	 */
	public static SteamRepository newInstance() {
		return new SteamRepository();
	}

	public Observable<List<SteamSkinInfo>> getSkinQuests() {
		return getSteamService().getSkinQuests().compose(transformer);
	}

	public Observable<List<PlanInfo>> getCasesBySkinQuest(String skinQuest) {
		return getSteamService().getCasesBySkinQuest(skinQuest).compose(transformer);
	}

	/**
	 * saveCase and deleteCase post only the caseId and emit the server's String data.
	 */
	public Observable<String> saveCase( String caseId) {
		return getSteamService().saveCase(caseId).compose(transformer);
	}
	
	public Observable<String> deleteCase(String caseId) {
		return getSteamService().deleteCase(caseId).compose(transformer);
	}

	public Observable<SteamPlanList> getCaseList() {
		return getSteamService().getCaseList().compose(transformer);
	}

	public Observable<PlanDetails> getCaseDetail(String caseId) {
		return getSteamService().getCaseDetail(caseId).compose(transformer);
	}

	/**
	 * Both ids are posted, as caseId and modelId in that order.
	 */
	public Observable<ModelDetails> getModelDetail(String caseId,String modelId) {
		return getSteamService().getModelDetail(caseId,modelId).compose(transformer);
	}
	
	/**
	 * useTime is forwarded as the caller's string, and the emitted SaveSucessInfo is the data
	 * field of the response.
	 */
	public Observable<SaveSucessInfo> saveModel(String caseId,String modelId,String useTime) {
		return getSteamService().saveModel(caseId, modelId, useTime).compose(transformer);
	}
	
	public Observable<List<OtaInfo>> getOtaUpdateInfo() {
		return getSteamService().getOtaUpdateInfo().compose(transformer);
	}
	
	/**
	 * version, phone and status are posted unchanged; the observable emits the String data on
	 * success.
	 */
	public Observable<String> collectOta(String version, String phone,String status) {
		return getSteamService().collectOta(version, phone, status).compose(transformer);
	}
}
