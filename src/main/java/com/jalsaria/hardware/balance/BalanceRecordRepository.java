/*
 * Wraps the balance-record server calls: a paged record list, one record's detail, adding a record
 * and deleting one, each queued through RequestManager. Results come back asynchronously through
 * listener interfaces that the caller registers with the setters before the matching load or save
 * call; deleteRecord is static and takes its listener as an argument instead. The person id and
 * name come from a field set by setPeopleId or else from the person JSON stored under
 * "balance_people" in preferences. flattenKpiList and buildMeasureEntity run locally, reshaping a
 * detail record for display and turning scale readings into the strings the add call posts.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.text.TextUtils;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.balance.BalanceAnalyDetailsEntity;
import com.jalsaria.hardware.entity.balance.BalanceAnalyEntity;
import com.jalsaria.hardware.entity.balance.BalanceAnalyItemEntity;
import com.jalsaria.hardware.entity.balance.BalanceMeasureEntity;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PrefsHelper;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体测记录数据仓储 —— 统一管理网络请求
 */
public class BalanceRecordRepository {

    /**
     * Receives the parsed page of records from loadRecords, or an error signal when the reply is
     * empty or the request fails.
     */
    public interface OnRecordListListener {
        void onListLoaded(List<BalanceAnalyEntity> list);
        void onListError();
    }

    /**
     * Receives one parsed record from loadRecordDetail, or an error signal on an empty reply or a
     * failed request.
     */
    public interface OnDetailListener {
        void onDetailLoaded(BalanceAnalyItemEntity entity);
        void onDetailError();
    }

    /**
     * Receives the raw reply body of saveRecord; it is called only on success, while failures just
     * show a toast.
     */
    public interface OnSaveListener {
        void onSaved(String recordId);
    }

    /**
     * Passed directly to the static deleteRecord rather than stored on an instance.
     */
    public interface OnDeletedListener {
        void onDeleted();
    }

    private Context context;
    private LoadingDialog loadingDialog;
    private OnRecordListListener listCallback;
    private OnDetailListener detailCallback;
    private OnSaveListener saveCallback;
    /**
     * When non-empty, takes precedence over the person stored in preferences inside getPeopleId.
     */
    private String peopleId;

    public BalanceRecordRepository(Context context) {
        this.context = context;
        this.loadingDialog = new LoadingDialog(context);
    }

    public void setPeopleId(String peopleId) {
        this.peopleId = peopleId;
    }

    public void setListCallback(OnRecordListListener callback) {
        this.listCallback = callback;
    }

    public void setDetailCallback(OnDetailListener callback) {
        this.detailCallback = callback;
    }

    public void setSaveCallback(OnSaveListener callback) {
        this.saveCallback = callback;
    }

    /**
     * listCallback must be set first, since both handlers call it without a null check; each page
     * holds at most 10 records because the count parameter is fixed.
     */
    public void loadRecords(int page) {
        RequestParams params = RequestParams.getInstance();
        params.setBaseUrl("http://api.example/api/balance/recordlist/");
        params.addParam("people_id", getPeopleId(context));
        params.addParam("page", String.valueOf(page));
        params.addParam("count", "10");
        params.addParam("device", "android");

        StringRequest request = new StringRequest(params.buildUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.debug("balance", "re == " + response);
                // An empty reply is reported as a list error rather than as an empty list.
                if (RequestParams.isEmptyValue(response)) {
                    listCallback.onListError();
                    return;
                }
                // The body is a JSON array mapped item by item onto BalanceAnalyEntity.
                List<BalanceAnalyEntity> list = com.alibaba.fastjson.JSON.parseArray(response, BalanceAnalyEntity.class);
                listCallback.onListLoaded(list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                listCallback.onListError();
                String msg = volleyError == null || TextUtils.isEmpty(volleyError.getErrMsg())
                        ? context.getResources().getString(R.string.network_fail)
                        : volleyError.getErrMsg();
                ToastUtils.showToast(msg);
            }
        });
        // Every request in this class carries this same tag, so anything that acts on requests by
        // tag treats them all together.
        request.setTag("BaseBalanceMeasureActivity_doGetIsActivie");
        RequestManager.addRequest(request);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * detailCallback must be set first, since both handlers call it without a null check.
     */
    public void loadRecordDetail(String recordId) {
        RequestParams params = RequestParams.getInstance();
        params.setBaseUrl("http://api.example/api/balance/recorddetails/");
        params.addParam("record_id", recordId);

        StringRequest request = new StringRequest(params.buildUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.debug("balance", "re == " + response);
                if (RequestParams.isEmptyValue(response)) {
                    detailCallback.onDetailError();
                    return;
                }
                // The body is a single JSON object mapped onto BalanceAnalyItemEntity, whose three
                // KPI groups flattenKpiList can then merge.
                BalanceAnalyItemEntity entity = com.alibaba.fastjson.JSON.parseObject(response, BalanceAnalyItemEntity.class);
                detailCallback.onDetailLoaded(entity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                detailCallback.onDetailError();
                String msg = volleyError == null || TextUtils.isEmpty(volleyError.getErrMsg())
                        ? context.getResources().getString(R.string.network_fail)
                        : volleyError.getErrMsg();
                ToastUtils.showToast(msg);
            }
        });
        request.setTag("BaseBalanceMeasureActivity_doGetIsActivie");
        RequestManager.addRequest(request);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Resolves the id in two steps: the field set by setPeopleId wins when non-empty; otherwise
     * the person JSON stored under "balance_people" is parsed and its id returned, or "0" when
     * parsing yields no object.
     */
    public String getPeopleId(Context context) {
        if (TextUtils.isEmpty(peopleId)) {
            String json = PrefsHelper.getInstance(context).getString("balance_people");
            BalancePeopleListEntity person = com.alibaba.fastjson.JSON.parseObject(json, BalancePeopleListEntity.class);
            return person != null ? person.getPeople_id() : "0";
        }
        return peopleId;
    }

    /**
     * Unlike getPeopleId, this ignores the peopleId field and always reads the stored person,
     * returning "--" when none parses.
     */
    public String getPeopleName(Context context) {
        String json = PrefsHelper.getInstance(context).getString("balance_people");
        BalancePeopleListEntity person = com.alibaba.fastjson.JSON.parseObject(json, BalancePeopleListEntity.class);
        return person != null ? person.getPeople_name() : "--";
    }

    /**
     * Merges the KPI groups of a detail record into one list in the order high, low, normal,
     * tagging each item in place with its group, so the passed entity's own items are changed too.
     * For example 2 high items, a null low list and 1 normal item give 3 entries typed "high",
     * "high", "nomal". A null group is skipped, so an entity with no groups yields an empty list.
     */
    public List<BalanceAnalyDetailsEntity> flattenKpiList(BalanceAnalyItemEntity entity) {
        List<BalanceAnalyDetailsEntity> result = new ArrayList<BalanceAnalyDetailsEntity>();
        List<BalanceAnalyDetailsEntity> high = entity.getHigh_kpi();
        List<BalanceAnalyDetailsEntity> low = entity.getLow_kpi();
        List<BalanceAnalyDetailsEntity> normal = entity.getNormal_kpi();
        int i;
        if (high != null) {
            for (i = 0; i < high.size(); i++) {
                high.get(i).setType("high");
                result.add(high.get(i));
            }
        }
        if (low != null) {
            for (i = 0; i < low.size(); i++) {
                low.get(i).setType("low");
                result.add(low.get(i));
            }
        }
        if (normal != null) {
            for (i = 0; i < normal.size(); i++) {
                // Normal items get the literal tag "nomal", so anything reading the type must
                // compare against that exact string.
                normal.get(i).setType("nomal");
                result.add(normal.get(i));
            }
        }
        return result;
    }

    /**
     * Posts one measurement as form fields; saveCallback must be set first because the success
     * handler calls it without a null check.
     */
    public void saveRecord(final String peopleId, final int measureType, final BalanceMeasureEntity measure) {
        LogUtils.debug("balance1", "egg rate === " + measure.getEgg_rate());
        StringRequest request = new StringRequest(Request.Method.POST, "http://api.example/api/balance/recordadd/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.debug("balance1", "1233333 === " + response);
                        // The reply body is handed on unparsed as the record id.
                        saveCallback.onSaved(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Unlike the load calls, the fallback text here is a fixed literal rather
                        // than the network_fail resource.
                        String msg = volleyError == null || TextUtils.isEmpty(volleyError.getErrMsg())
                                ? "您的网络不给力"
                                : volleyError.getErrMsg();
                        ToastUtils.showToast(msg);
                    }
                }) {
            // 提交的表单参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Uses the peopleId argument, not the field, so getPeopleId's fallback to the
                // stored person does not apply here.
                map.put("people_id", peopleId);
                map.put("record_weight", measure.getWeight());
                map.put("record_bmi", measure.getBmi());
                map.put("record_bmr", measure.getBmr());
                map.put("record_water", measure.getWater());
                map.put("record_fat", measure.getFat());
                map.put("record_age", measure.getAge());
                map.put("record_muscle", measure.getMuscle());
                map.put("record_bone", measure.getBone());
                map.put("record_sub_fat", measure.getSub_fat());
                map.put("record_egg_rate", measure.getEgg_rate());
                map.put("record_viscus_fat", measure.getViscus_fat());
                // The measure type is sent under record_adc, while balance_type is always "2".
                map.put("record_adc", String.valueOf(measureType));
                map.put("balance_type", "2");
                map.keySet();
                return map;
            }
        };
        request.setTag("BaseBalanceMeasureActivity_doGetIsActivie");
        RequestManager.addRequest(request);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Static, so it needs no repository instance; the listener fires on any successful response
     * whatever its body contains.
     */
    public static void deleteRecord(final String recordId, final OnDeletedListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST,
                "http://api.example/api/balance/deleterecord/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onDeleted();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String msg = volleyError == null || TextUtils.isEmpty(volleyError.getErrMsg())
                                ? "您的网络不给力"
                                : volleyError.getErrMsg();
                        ToastUtils.showToast(msg);
                    }
                }) {
            // 提交的表单参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("record_id", recordId);
                return map;
            }
        };
        request.setTag("BaseBalanceMeasureActivity_doGetIsActivie");
        RequestManager.addRequest(request);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Converts scale readings into the strings saveRecord posts, scaling most values by 100.
     * Weight is scaled and then truncated to a whole number, so 65.5 kg becomes "6550", while the
     * others keep the double's text, so a BMI of 22.5 becomes "2250.0". Body age is passed through
     * unscaled.
     */
    public BalanceMeasureEntity buildMeasureEntity(zalvotia.net.cn.iweightlibrary.model.BodyFatData data, double realWeight) {
        BalanceMeasureEntity entity = new BalanceMeasureEntity();
        entity.setWeight("" + (int) (100.0 * realWeight));
        entity.setAge("" + data.getBodyAge());
        entity.setBmi("" + (100.0 * data.getBmi()));
        entity.setBmr("" + (100.0 * (double) data.getBmr()));
        entity.setBone("" + (100.0 * data.getBoneMass()));
        entity.setEgg_rate("" + (100.0 * data.getProtein()));
        entity.setFat("" + (100.0 * data.getBodyFat()));
        entity.setSub_fat("" + (100.0 * data.getSubcutaneousFat()));
        entity.setViscus_fat("" + 100 * data.getVisceralFat());
        entity.setMuscle("" + (100.0 * data.getMuscle()));
        entity.setWater("" + (100.0 * data.getWater()));
        return entity;
    }
}
