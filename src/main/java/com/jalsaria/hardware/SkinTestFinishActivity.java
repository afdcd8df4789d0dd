/*
 * Shows the outcome of one skin test and lets the user save it or take it again. onCreate reads
 * the test id, raw score and summary info from the launching intent. When no ready-made result
 * code is passed in, changeScore turns the score into a code and a category label. initView then
 * fetches descriptive text for that code. The finish button saves a comma-joined list of all test
 * results, built by getSaveParams, then posts a SkinTestFinishEvent and closes; the retest button
 * hands the id, name and info back to SkinTestStartActivity.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.SkinTestMainChangeInfo;
import com.jalsaria.hardware.entity.SkinTestMainInfo;
import com.jalsaria.hardware.entity.event.SkinTestFinishEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SkinTestFinishActivity extends BaseFragmentActivity {
    
    private String mItemName;
    private double mScore;
    /**
     * Test id from the "id" extra. It picks the score bands in changeScore, is matched against
     * list entry ids in getSaveParams and is passed back on retest.
     */
    private int index = 0;

    private SkinTestMainChangeInfo  mSkinTestMainChangeInfo;
    /**
     * Result code such as "O1" or "P", sent as the "tags" parameter of both requests.
     */
    private String mScoreValue;
    private LoadDialog loadDialog;
    private TextView tvBleong;
    private TextView tvContent;
    /**
     * Category label shown in tvBleong. It is set by changeScore or taken from the "result" extra.
     */
    private String mBleongString;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_test_finish);
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view, this);
        
        mItemName = getIntent().getStringExtra("name");
        mScore = getIntent().getDoubleExtra("score", 0);
        index = getIntent().getIntExtra("id" ,0);
        mSkinTestMainChangeInfo = (SkinTestMainChangeInfo) getIntent().getSerializableExtra("info");
        mScoreValue = getIntent().getStringExtra("scorevalue");
        // A caller that already has a code passes it with its label, so the score is converted
        // only when "scorevalue" is absent or empty. SkinTestStartActivity passes only name, info,
        // score and id, so that path always converts.
        if (TextUtils.isEmpty(mScoreValue)) {
            mScoreValue = changeScore();
        } else {
            mBleongString = getIntent().getStringExtra("result");
        }
        initView();
    }

    private void initView() {
        loadDialog = new LoadDialog(SkinTestFinishActivity.this);
        initTitleViewForTextRight(mItemName, res.getString(R.string.retest), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SkinTestFinishActivity.this, SkinTestStartActivity.class);
                LogUtil.i("lee", "id === " + index);
                // Sent as a String because SkinTestStartActivity reads "id" with getStringExtra
                // and converts it to an int.
                intent.putExtra("id", String.valueOf(index));
                intent.putExtra("title", mItemName);
                intent.putExtra("list_info", mSkinTestMainChangeInfo);
                startActivity(intent);
                finish();
            }
        }) ;
        tvBleong = (TextView) findViewById(R.id.tv_skin_belong);
        tvContent = (TextView) ViewFinder.findViewById(this, R.id.tv_skin_content);
        findViewById(R.id.btn_test_finish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSaveData();
            }
        });
        tvBleong.setText(mBleongString);
        // The description request starts as soon as the views exist, using the code settled in
        // onCreate.
        doGetData();
    }
    
    private void doGetData() {
        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        vrp.setHost("http://api.example/api/cosmeticnew/singleresulttext/");
        vrp.addParam("tags", mScoreValue);
        StringRequest request = new StringRequest(Request.Method.GET, 
                vrp.getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("linwb1", "res === " + response);
                        if (!TextUtils.isEmpty(response)) {
                            // Adds a space after each full-width period and replaces each
                            // full-width comma with a comma and a space before showing the text.
                            String reString = response.replaceAll("。", "。 ").replaceAll("，", ", ");
                            tvContent.setText(reString);
                        }
                    }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadDialog.dismiss();
                ToastUtil.show(res.getString(R.string.save_fail));
            }
        });
        VolleyDao.getRequestQueue().add(request);
    }

    private void doSaveData() {
        loadDialog.show();
        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        vrp.setHost("http://api.example/api/cosmeticnew/skinreportsave/");
        // The saved tags hold every test's result, not just this one, for example "O1,S2,P".
        vrp.addParam("tags", getSaveParams(mScoreValue));
        
        StringRequest request = new StringRequest(Request.Method.GET, 
                vrp.getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any successful response counts as saved, whatever its body: listeners of
                        // SkinTestFinishEvent are notified and the screen closes. On error the
                        // screen stays open and shows a toast.
                        loadDialog.dismiss();
                        SkinTestFinishEvent cm = new SkinTestFinishEvent();
                        EventBus.getDefault().post(cm);
                        finish();
                    }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadDialog.dismiss();
                ToastUtil.show(res.getString(R.string.save_fail));
            }
        });
        VolleyDao.getRequestQueue().add(request);
    }
    
    /**
     * Walks the summary list in order and joins results with commas. The entry whose id equals
     * index contributes currentValue, and every other entry contributes its stored result_s when
     * that is non-empty. With ids "1", "2", "3" holding "O1", "" and "P", index 2 and currentValue
     * "S2", the result is "O1,S2,P". A null list gives an empty string.
     */
    private String getSaveParams(String currentValue) {
        String params = "";
        List<SkinTestMainInfo> list = mSkinTestMainChangeInfo.getListInfo();
        if (list == null ) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(String.valueOf(index))) {
                if (TextUtils.isEmpty(params)) {
                    params = currentValue;
                } else {
                    params += "," + currentValue;
                }
            } else {
                if (!TextUtils.isEmpty(list.get(i).getResult_s())) {
                    if (TextUtils.isEmpty(params)) {
                        params = list.get(i).getResult_s();
                    } else {
                        params += "," + list.get(i).getResult_s();
                    }
                } 
            }
        }
        return params;
    }
    
    /**
     * Maps the summed answer score to a code and sets mBleongString as a side effect, checking
     * open intervals from top to bottom. Answers can score 2.5, so sums can be fractional. A score
     * of 33.5 with index 1 fits both the first and second bands; the first wins, giving "O2".
     */
    private String changeScore() {
        double score = mScore;
        String testValue = "";
        if (index == 1) {
            if (score > 33 && score < 45) {
                testValue = "O2";
                mBleongString = res.getString(R.string.skin_belong_oil);
            } else if (score > 26 && score < 34 ) {
                testValue = "O1";
                mBleongString = res.getString(R.string.skin_belong_oil);
            } else if (score > 16 && score < 27 ) {
                mBleongString = res.getString(R.string.skin_belong_dray);
                testValue = "D1";
            } else {
                mBleongString = res.getString(R.string.skin_belong_dray);
                testValue = "D2";
            }
        } else if (index == 2) {
            if (score > 33 && score < 73) {
                testValue = "S2";
                mBleongString = res.getString(R.string.skin_belong_ming);
            } else if (score > 29 && score < 34 ) {
                testValue = "S1";
                mBleongString = res.getString(R.string.skin_belong_ming);
            } else if (score > 24 && score < 30 ) {
                testValue = "R1";
                mBleongString = res.getString(R.string.skin_belong_nai);
            } else {
                testValue = "R2";
                mBleongString = res.getString(R.string.skin_belong_nai);
            }
        } else if (index == 3){
            if (score > 28 && score < 53) {
                testValue = "P";
                mBleongString = res.getString(R.string.skin_belong_seshu);
            } else if (score > 12 && score < 29 ) {
                testValue = "N";
                mBleongString = res.getString(R.string.skin_belong_feiseshu);
            }
        } else {
            if (score > 19 && score < 41) {
                testValue = "T";
                mBleongString = res.getString(R.string.skin_belong_jinzhi);
            } else if (score > 40 && score < 86 ) {
                testValue = "W";
                mBleongString = res.getString(R.string.skin_belong_zhouwen);
            }
        }
        return testValue;
    }
}
