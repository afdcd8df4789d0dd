/*
 * Syncs the user's cosmetics records both ways between the local LitePal database and the server
 * as a chain of steps. doSyncFromServer downloads changes since the user's push_time, and a
 * SyncTask applies them in the background. That task then starts an upload task, which calls
 * doSyncToServer; the reply is applied by a final SyncTask that posts the outcome on EventBus. The
 * push and pull flags, shared by all steps, record whether download and upload succeeded. Each
 * step runs even when the one before failed.
 */
package com.jalsaria.hardware.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.LocalCosmeticsInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainAsyncEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class DataSyncDao {
    private static final String TAG = "DataSyncDao";
    /**
     * push is true once the download reply arrives and false if that request fails. pull is true
     * once the upload reply arrives or nothing needs uploading, and false if the upload fails or
     * its reply can't be parsed.
     */
    private boolean push, pull;
    private Context context;
    /**
     * Only HAND_SYSNC_DATA (1) turns on the success toast at the end.
     */
    private int showTip;
    public static final int HAND_SYSNC_DATA = 1;

    public DataSyncDao(Context context) {
        this.context = context;
    }

    public DataSyncDao setShowTip(int flag) {
        showTip = flag;
        return this;
    }

    public void doSyncFromServer() {
        LogUtil.e(TAG, "==== doSyncFromServer ====");
        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        vrp.setHost("http://app.vendor.example/api/syncdb/pullcosmetic/");
        UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
        String version = "";
        if (mUserInfo != null) {
            // A stored push_time of the literal text null counts as absent, as does having no
            // user; both end up sent as version 0.
            if (!TextUtils.isEmpty(mUserInfo.getPush_time()) && !mUserInfo.getPush_time().equals("null")) {
                version = mUserInfo.getPush_time();
            } else {
                version = "";
            }
        }

        LogUtil.e(TAG, "version time === " + version);
        if (TextUtils.isEmpty(version)) {
            version = "0";
        }
        vrp.addParam("version", version);
        StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String res) {
                LogUtil.i("linwb4", "response = " + res);
                // Marks the download done before parsing; a reply that later fails to parse does
                // not clear it.
                push = true;
                new SyncTask(SyncTask.PUSH_FROM_SERVER).execute(res);
            }
        }, getErrorListener(SyncTask.PUSH_FROM_SERVER));
        request.setTag(TAG + "_doSyncFromServer");
        VolleyDao.addRequest(request);
        VolleyDao.getRequestQueue().add(request);
    }

    /**
     * Each instance runs one of three steps chosen by type. A new instance is made per step
     * because an AsyncTask can be executed only once.
     */
    class SyncTask extends AsyncTask<Object, Object, Object> {
        public static final int PUSH_FROM_SERVER = 1;// 加载从服务器拉下来的数据
        public static final int PULL_TO_SERVER = 2;// 推送数据到服务器
        public static final int PARSE_PULL_DATA = 3;// 解析推送数据服务器的json数据

        private int type;

        public SyncTask(int type) {
            this.type = type;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (type == PUSH_FROM_SERVER) {
                LogUtil.w(TAG, "=== 解析拉取到的数据 ===");
                // An empty params array comes from the download error path: nothing is parsed, but
                // onPostExecute still starts the upload.
                if (params == null || params.length == 0)
                    return null;
                pushDataByJson((String) params[0]);
            } else if (type == PULL_TO_SERVER) {
                LogUtil.w(TAG, "=== 推送数据到服务器 ===");
                pull2ServerData();
            } else if (type == PARSE_PULL_DATA) {
                // With no params (nothing to upload, or the upload failed) this returns before
                // posting the ADD event; onPostExecute still posts the final event.
                if (params == null || params.length == 0)
                    return null;
                try {
                    // params[1] is the local record list that doSyncToServer uploaded, used to
                    // match the server's ids back to rows.
                    handleDataWhenSyncSuccess((String) params[0], (List<LocalCosmeticsInfo>) params[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that can't be parsed counts as a failed upload, so the final event
                    // becomes 3.
                    pull = false;
                }
                EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.ADD, "main_add"));
            }
            return null;
        }

        /**
         * Expects an object holding version and a listdata array of records, each applied to the
         * database by its product_status. The version is saved as the user's push_time even when
         * listdata is unusable.
         */
        private void pushDataByJson(String result) {
            if (!TextUtils.isEmpty(result)) {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String version = object.optString("version");
                    String listdata = object.optString("listdata");

                    if (!VolleyRequestParams.isResultUnableData(listdata)) {
                        EventBus.getDefault().post(new MainAsyncEvent(1));
                        List<LocalCosmeticsInfo> fromServerDatas = JSON.parseArray(listdata, LocalCosmeticsInfo.class);

                        if (fromServerDatas != null && !fromServerDatas.isEmpty()) {
                            int size = fromServerDatas.size();

                            for (int i = 0; i < size; i++) {
                                LocalCosmeticsInfo local = fromServerDatas.get(i);
                                // is_sync 1 keeps these records out of the upload step, which
                                // sends only is_sync 0.
                                local.setIs_sync(1);
                                // A missing client id, or one equal to the server id, becomes the
                                // server id plus a, so cosmetic_id 57 gets client_id 57a.
                                if (TextUtils.isEmpty(local.getClient_id()) || local.getClient_id().equals(local.getCosmetic_id()))
                                    local.setClient_id(local.getCosmetic_id() + "a");

                                // 0: 删除 1: 新增 2: 更新
                                if (local.getProduct_status() == 0) {
                                    DataSupport.deleteAll(LocalCosmeticsInfo.class, "cosmetic_id = ? ", local.getCosmetic_id());
                                } else if (local.getProduct_status() == 1) {
                                    // Status 1 adds the record only when no row has its
                                    // cosmetic_id and otherwise updates that row; status values
                                    // other than 0, 1 and 2 are ignored.
                                    List<LocalCosmeticsInfo> info = DataSupport.where("cosmetic_id = ? ", local.getCosmetic_id()).find(LocalCosmeticsInfo.class);
                                    if (info == null || info.isEmpty())
                                        DatabaseCacheDao.getInstance().doCacheAddCosmetics(local);
                                    else
                                        DatabaseCacheDao.getInstance().updateLocalCosmetics(local);
                                } else if (local.getProduct_status() == 2)
                                    DatabaseCacheDao.getInstance().updateLocalCosmetics(local);
                            }
                            fromServerDatas.clear();
                        }
                    }

                    // 保存当前同步的时间
                    if (!TextUtils.isEmpty(version)) {
                        UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
                        if (mUserInfo != null) {
                            mUserInfo.setPush_time(version);
                            DatabaseCacheDao.getInstance().doCacheUserInfo(mUserInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /** 获取本地需要推送到服务器的数据 并且请求接口 */
        private String pull2ServerData() {
            UIApplication obj_cmd = UIApplication.getInstance();
            UserInfo mUserInfo = obj_cmd.getUserInfo();
            // With no logged-in user the chain stops here: no request is sent and no final
            // MainAsyncEvent is posted, since onPostExecute does nothing for this step.
            if (mUserInfo == null)
                return null;
            String member_id;
            if (mUserInfo == null)
                member_id = "default_user";
            else
                member_id = mUserInfo.getUid();

            LogUtil.e(TAG, "--- member_id --- " + member_id);
            // 先获取本地数据
            List<LocalCosmeticsInfo> localDatas = DatabaseCacheDao.getInstance().getLocalCosmetics(member_id);
            if (localDatas != null && !localDatas.isEmpty()) {
                LogUtil.w(TAG, "本地数据有 == " + localDatas.size());
                int size = localDatas.size();
                JSONArray array = new JSONArray();
                for (int i = 0; i < size; i++) {
                    LocalCosmeticsInfo fieldData = localDatas.get(i);
                    // Only records with is_sync 0 are serialized, but the whole list goes on to
                    // doSyncToServer, and the reply is matched against all of it.
                    if (fieldData != null && fieldData.getIs_sync() == 0) {// 需要同步到服务器的数据
                        JSONObject object = DatabaseCacheDao.parseLocalCosmeticsInfo(fieldData);
                        array.put(object);
                    }
                }
                String result = array.toString();
                LogUtil.e(TAG, "array.toString() === " + result);
                if (!VolleyRequestParams.isResultUnableData(result)) {
                    EventBus.getDefault().post(new MainAsyncEvent(1));
                }
                DataSyncDao.this.doSyncToServer(result, localDatas);
            } else
                DataSyncDao.this.doSyncToServer(null, null);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (type == PUSH_FROM_SERVER) {
                // Runs on the main thread after the download step has finished, whatever its
                // outcome.
                new SyncTask(SyncTask.PULL_TO_SERVER).execute();
            } else if (type == PARSE_PULL_DATA) {
                // For example, a manual sync (showTip 1) whose upload succeeded shows this toast
                // even when the download failed, and the final event is still 3.
                if (showTip == HAND_SYSNC_DATA && pull)
                    ToastUtil.show("同步成功");
                // 拉取或推送失败时为 3，否则为 2
                EventBus.getDefault().post(
                        new MainAsyncEvent(!push || !pull ? 3 : 2));
            }
        }
    }

    /**
     * Here listdata is an object, not an array, mapping each sent client id to the server's
     * cosmetic id. Matched records take the server id and is_sync 1; unmatched ones are left as
     * they were.
     */
    private void handleDataWhenSyncSuccess(String result, List<LocalCosmeticsInfo> localDatas) throws JSONException {
        if (localDatas == null || localDatas.isEmpty())
            return;
        LogUtil.e(TAG, "==== handleDataWhenSyncSuccess ====");
        JSONObject object = new JSONObject(result);
        String listdata = object.optString("listdata");
        if (!TextUtils.isEmpty(listdata)) {
            String version = object.optString("version");

            int size = localDatas.size();
            JSONObject serverIds = new JSONObject(listdata);
            for (int i = 0; i < size; i++) {
                LocalCosmeticsInfo local = localDatas.get(i);
                // The key is the client id, or the cosmetic id when no client id is set; with
                // client_id c1 and listdata {"c1":"901"}, the record's cosmetic_id becomes 901.
                String comestic_id = serverIds.optString(TextUtils.isEmpty(local.getClient_id()) ? local.getCosmetic_id() : local.getClient_id());
                if (!TextUtils.isEmpty(comestic_id) && local != null) {
                    local.setIs_sync(1);
                    final String lastLocalID = local.getCosmetic_id();
                    local.setCosmetic_id(comestic_id);
                    // updateLocalCosmetics gets the uid and the old id, which has to be captured
                    // before setCosmetic_id overwrites it.
                    DatabaseCacheDao.getInstance().updateLocalCosmetics(local.getUid(), lastLocalID, local);
                }
            }

            // 保存当前同步的时间
            if (!TextUtils.isEmpty(version)) {
                UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
                if (mUserInfo != null) {
                    mUserInfo.setPush_time(version);
                    DatabaseCacheDao.getInstance().doCacheUserInfo(mUserInfo);
                }
            }
        }
    }

    /** 请求接口 */
    public void doSyncToServer(final String json, final List<LocalCosmeticsInfo> localDatas) {
        // A missing or unusable json, or a null list, sends nothing, counts the upload as done and
        // goes straight to the final step.
        if (VolleyRequestParams.isResultUnableData(json) || localDatas == null) {
            pull = true;
            new SyncTask(SyncTask.PARSE_PULL_DATA).execute();
            return;
        }

        StringRequest request = new StringRequest(Request.Method.POST, "http://app.vendor.example/api/syncdb/pushcosmetic/", new Response.Listener<String>() {

            @Override
            public void onResponse(String res) {
                LogUtil.i("test", "ress = " + res);
                pull = true;
                new SyncTask(SyncTask.PARSE_PULL_DATA).execute(res, localDatas);
            }
        }, getErrorListener(SyncTask.PULL_TO_SERVER)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                LogUtil.i("linwb4", "json = " + json);
                params.put("cosmetic", json);
                return params;
            }
        };
        request.setTag(TAG + "_doSyncToServer");
        VolleyDao.addRequest(request);
        VolleyDao.getRequestQueue().add(request);
    }

    /** @param type
     *            1:拉取数据错误 2:推送数据错误 */
    private Response.ErrorListener getErrorListener(final int type) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                switch (type) {
                case SyncTask.PUSH_FROM_SERVER:
                    // A failed download still runs the upload: the empty task skips parsing, and
                    // its onPostExecute chains on.
                    push = false;
                    new SyncTask(SyncTask.PUSH_FROM_SERVER).execute();
                    break;
                case SyncTask.PULL_TO_SERVER:
                    // A failed upload skips id matching and ends the chain with final event 3.
                    pull = false;
                    new SyncTask(SyncTask.PARSE_PULL_DATA).execute();
                    break;
                }
            }
        };
        return errorListener;
    }
}
