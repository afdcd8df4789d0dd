/*
 * Lists skin-test items from the server in an adapter backed by the shared testResults list. The
 * list reloads when a SkinTestFinishEvent arrives or the blank page is tapped. The see-result
 * button goes on only when every item has a result, and it passes the joined result texts to the
 * expert screen. On destroy it posts a SkinTestEvent so the skin data screen fetches its data
 * again.
 */
package com.jalsaria.hardware.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.SkinTestMainAdapter;
import com.jalsaria.hardware.entity.SkinTestMainInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SkinTestEvent;
import com.jalsaria.hardware.entity.event.SkinTestFinishEvent;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试皮肤
 */
public class UserSkinTestActivity extends BaseFragmentActivity {
    private SkinTestMainAdapter adapter;
    /**
     * The adapter is built on this same list instance, so it is only ever cleared and refilled in
     * place, never reassigned.
     */
    private List<SkinTestMainInfo> testResults;
    /**
     * Filled as a side effect of isAllAnswered and read right after it to build the intent.
     */
    private String resultZh, resultCn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_skin_test);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        // Must exist before initViews, because the adapter is created with this list.
        testResults = new ArrayList<SkinTestMainInfo>();
        EventBus.getDefault().register(this);
        initViews();
        loadSkinReports();
    }

    /**
     * 接收回调事件
     */
    public void onEventMainThread(BaseEvent event) {
        if (event == null) {
            return;
        }
        if (event instanceof SkinTestFinishEvent) {
            //测试完成后重新加载皮肤测试的所有结果
            loadSkinReports();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        initToolBar(res.getString(R.string.skin_test_title));
        initBlackView();
        initLoadingView();
        LoadMoreListView myCareListView = (LoadMoreListView) findViewById(R.id.listview);
        //显示最新获取到的数据
        adapter = new SkinTestMainAdapter(UserSkinTestActivity.this, testResults);
        myCareListView.setAdapter(adapter);
        findViewById(R.id.btn_see_result).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isAllAnswered has to run first, since it is what fills resultCn and resultZh for
                // the extras.
                if (isAllAnswered()) {
                    Intent intent = new Intent(UserSkinTestActivity.this, UserSkinTestExpertProposeActivity.class);
                    intent.putExtra("result_cn", resultCn);
                    intent.putExtra("result_zh", resultZh);
                    intent.putExtra("come_test", true);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(res.getString(R.string.skin_nofinish_tips));
                }
            }
        });
    }

    @Override
    public void loadBlankClick() {
        super.loadBlankClick();
        loadSkinReports();
    }

    /**
     * 判断是否全部回答
     *
     * @return true 全部回答，否则还没有回答
     */
    private boolean isAllAnswered() {
        // Joins results while scanning. Chinese texts are joined with "、" and the others are
        // concatenated with no separator, so results "A","B" with cn texts "x","y" give resultZh
        // "AB" and resultCn "x、y". It returns false at the first item whose cn text is empty, and
        // also for a null or empty list.
        if (testResults != null && testResults.size() != 0) {
            int size = testResults.size();
            resultCn = "";
            resultZh = "";
            for (int i = 0; i < size; i++) {
                if (TextUtils.isEmpty(resultCn)) {
                    resultCn = testResults.get(i).getResult_cn();
                    resultZh = testResults.get(i).getResult();
                } else {
                    resultZh += testResults.get(i).getResult();
                    resultCn += "、" + testResults.get(i).getResult_cn();
                }
                if (TextUtils.isEmpty(testResults.get(i).getResult_cn())) { //判断是否有没有填写信息的项，有则返回 false
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Posted before unregistering so subscribers such as the skin data screen refresh after a
        // test.
        SkinTestEvent event = new SkinTestEvent();
        //发布皮肤测试事件
        EventBus.getDefault().post(event);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 加载测试皮肤数据
     */
    private void loadSkinReports() {
        RequestManager.getInstance().getRequest(this, "http://app.vendor.example/api/cosmeticnew/skinreportlist/", null, SkinTestMainInfo.class,
                true, new Response.Listener<List<SkinTestMainInfo>>() {
                    @Override
                    public void onResponse(List<SkinTestMainInfo> infos) {
                        mLoadLayout.setVisibility(View.GONE);
                        // A non-empty response replaces the rows in place and is also handed to
                        // the adapter. An empty one shows the blank page but leaves any old rows
                        // in the list.
                        if (infos != null && !infos.isEmpty()) {
                            testResults.clear();
                            testResults.addAll(infos);
                            adapter.setChangeInfo(infos);
                            adapter.notifyDataSetChanged();
                        } else {
                            mBlankLayout.setVisibility(View.VISIBLE);  //显示空白页
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the loading view is swapped for the blank page, and a tap
                        // there retries via loadBlankClick.
                        mLoadLayout.setVisibility(View.GONE);
                        mBlankLayout.setVisibility(View.VISIBLE);
                    }
                });
    }
}
