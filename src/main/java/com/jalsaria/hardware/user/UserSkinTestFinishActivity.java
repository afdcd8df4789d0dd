/*
 * Shows the result of one skin test category and saves it into a combined skin report. onCreate
 * reads the category id, score, display name and test list from the launching intent. It then
 * derives a result tag and label from the score, unless the caller already supplied both.
 * initViews shows the label and requests a longer description for the tag. The finish button sends
 * the tags of every category, with this category's entry replaced by the new tag; on success it
 * posts a SkinTestFinishEvent and closes. The retest menu reopens the question screen with the
 * same category and list.
 */
package com.jalsaria.hardware.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.SkinTestMainChangeInfo;
import com.jalsaria.hardware.entity.SkinTestMainInfo;
import com.jalsaria.hardware.entity.event.SkinTestFinishEvent;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests;

import java.util.HashMap;
import java.util.List;

public class UserSkinTestFinishActivity extends BaseFragmentActivity {
    private String name;  //皮肤类型
    private int skinTestId = 0;  //皮肤测试检测大类ID
    private double score = 0; //检测分数
    private String scoreValue; //服务器请求对应的检测标签
    private String resultText;  //检测结果信息
    private TextView skinContentView; //检测结果
    private SkinTestMainChangeInfo skinTestInfo; //测试项的信息

    private LoadingDialog loadingDialog;  //加载提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_skin_test_finish);
        ViewGroupUtils.attachToActivity((ViewGroup)findViewById(R.id.main), this);
        name = getIntent().getStringExtra("name");
        // When launched from UserSkinTestStartActivity this is the sum of per-question scores, so
        // half values such as 27.5 are possible.
        score = getIntent().getDoubleExtra("score", 0);
        // Read here as an int, while the retest path sends it back to the question screen as a
        // string; the two screens rely on those extra types matching.
        skinTestId = getIntent().getIntExtra("id", 0);// 皮肤质检测测试id
        skinTestInfo = (SkinTestMainChangeInfo) getIntent().getSerializableExtra("info");
        scoreValue = getIntent().getStringExtra("scorevalue");
        // A supplied scorevalue tag comes with its own result text; without one, both come from
        // the score, and resolveScoreValue sets resultText as a side effect.
        if (TextUtils.isEmpty(scoreValue)) {
            scoreValue = resolveScoreValue();
        } else {
            resultText = getIntent().getStringExtra("result");
        }
        initViews();
    }

    private void initViews() {
        loadingDialog  = new LoadingDialog(this);
        initToolBar(name,res.getString(R.string.retest), new ActionListener() {
            @Override
            public void onMenuClick() {
                //重新开始检测
                Intent intent = new Intent(UserSkinTestFinishActivity.this, UserSkinTestStartActivity.class);
                // The question screen reads id as a String and parses it, so the int is converted
                // here.
                intent.putExtra("id", String.valueOf(skinTestId));
                intent.putExtra("title", name);
                intent.putExtra("list_info", skinTestInfo);
                startActivity(intent);
                finish();
            }
        });

        TextView skinTypeView = (TextView) findViewById(R.id.tv_skin_belong);
        skinContentView = ViewUtils.findActivityView(this, R.id.tv_skin_content);
        findViewById(R.id.btn_test_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReport();
            }
        });
        //显示检测结果
        skinTypeView.setText(resultText);
        // Runs at once and is keyed only by this category's tag, not by the combined tags used
        // when saving.
        loadResultText();
    }

    /**
     * 获取检测描述
     */
    private void loadResultText() {
        HashMap<String , String> params = new HashMap<String , String>();
        params.put("tags", scoreValue);
        VolleyRequests.RequestManager.getInstance().get(this, "http://app.beautyapp.example/api/cosmeticnew/singleresulttext/", params, String.class, false, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(response)) {
                    // Adds a space after each ideographic full stop and turns each fullwidth comma
                    // into an ASCII comma plus a space before the text is shown.
                    String res = response.replaceAll("\u3002", "\u3002"+" ");
                    res = res.replaceAll("\uff0c", ", ");
                    skinContentView.setText(res);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(res.getString(R.string.save_fail));
            }
        });
    }
    /**
     * 保存皮肤检测报告
     */
    private void saveReport() {
        // Both the success and the error callback dismiss this dialog.
        loadingDialog.show();
        HashMap<String , String> params = new HashMap<String , String>();
        // The server gets results for all categories in one comma-separated string, not just this
        // category's tag.
        params.put("tags", buildTags(scoreValue));
        VolleyRequests.RequestManager.getInstance().get(this, "http://app.beautyapp.example/api/cosmeticnew/skinreportsave/", params, String.class, false, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                Log.e("devuser", "res = " + res);
                loadingDialog.dismiss();
                SkinTestFinishEvent event = new SkinTestFinishEvent();
                // Posted on the default EventBus before finishing so any registered subscriber
                // learns a report was saved; the response body is only logged.
                EventBus.getDefault().post(event);
                finish();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(res.getString(R.string.save_fail));
            }
        });
    }

    /**
     * 根据type值重新构建需请求数据
     */
    private String buildTags(String tag) {
        // Walks the test list in order and joins one tag per category with commas. For example,
        // items with ids 1, 2 and 3, stored results "O1" and "", current id 3 and tag "P" give
        // "O1,P".
        String value = "";
        List<SkinTestMainInfo> infos = skinTestInfo.getListInfo();
        // With no list the result is empty, so the save request sends an empty tags value.
        if (infos == null)
            return value;
        for (int i = 0; i < infos.size(); i++) {
            // Ids are compared as strings, so list ids must be the plain decimal form of
            // skinTestId.
            if (infos.get(i).getId().equals(String.valueOf(skinTestId))) {
                if (TextUtils.isEmpty(value)) {
                    value = tag;
                } else {
                    value = value + "," + tag;
                }
            } else if (!TextUtils.isEmpty(infos.get(i).getResult_s())){
                if (TextUtils.isEmpty(value)) {
                    value = infos.get(i).getResult_s();
                } else {
                    value = value + "," + infos.get(i).getResult_s();
                }
            }
        }
        return value;
    }

    /**
     * 根据分数计算检测标签和检测结果
     */
    private String resolveScoreValue() {
        // Maps the score to a tag for the server and a label for the screen, using a separate
        // range table per category id.
        String value = "";
        double score = this.score;
        // Branches are tried in order and neighbouring ranges overlap, so the first match wins:
        // 33.5 gives O2, 30 gives O1, 20 gives D1, and anything not caught, such as 10, gives D2.
        if (skinTestId == 1) { //油性
            if (score > 33 && score < 45) {
                value = "O2";
                resultText = res.getString(R.string.skin_severe_oil);
            } else if (score > 26 && score < 34) {
                value = "O1";
                resultText = res.getString(R.string.skin_mild_oil);
            } else if (score > 16 && score < 27) {
                resultText = res.getString(R.string.skin_mild_dry);
                value = "D1";
            } else {
                resultText = res.getString(R.string.skin_severe_dry);
                value = "D2";
            }
        } else if (skinTestId == 2) { //敏感
            // Same scheme for category 2: 40 gives S2, 32 gives S1, 27 gives R1, and everything
            // else R2.
            if (score > 33 && score < 73) {
                value = "S2";
                resultText = res.getString(R.string.skin_severe_sensitive);
            } else if (score > 29 && score < 34) {
                value = "S1";
                resultText = res.getString(R.string.skin_light_sensitive);
            } else if (score > 24 && score < 30) {
                value = "R1";
                resultText = res.getString(R.string.skin_mild_tolerance);
            } else {
                value = "R2";
                resultText = res.getString(R.string.skin_tolerance);
            }
        } else if (skinTestId == 3) { //色素
            // Category 3 has no fallback branch: 28.5 gives P, 20 gives N, and a score of 12 or
            // less, or 53 or more, returns an empty tag and leaves resultText unset.
            if (score > 28 && score < 53) {
                value = "P";
                resultText = res.getString(R.string.skin_pigment);
            }else if (score > 12 && score < 29) {
                value = "N";
                resultText = res.getString(R.string.skin_the_pigment);
            }
        } else { //紧致度
            // Every other id, including 0 when the id extra was missing, uses this table: 30 gives
            // T, 50 gives W, and a score of 19 or less, or 86 or more, returns an empty tag.
            if (score > 19 && score < 41) {
                value = "T";
                resultText = res.getString(R.string.skin_compact);
            } else if (score > 40 && score < 86) {
                value = "W";
                resultText = res.getString(R.string.skin_easy_to_wrinkle);
            }
        }

        return value;
    }
}
