/*
 * Shows a short list of recommended apps. initView sets a title with no right-hand action and
 * builds two AppRecommendEntity items, each with a fixed name, description and link. It then hands
 * the list to AppRecommendAdapter for the ListView, and the list is not changed afterwards.
 */
package com.jalsaria.hardware;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalsaria.hardware.adapter.AppRecommendAdapter;
import com.jalsaria.hardware.entity.AppRecommendEntity;
import com.jalsaria.hardware.util.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用推荐 页面
 */
public class AppRecommendActivity extends BaseFragmentActivity {

    private List<AppRecommendEntity> infos;
    private ListView mListView;
    private AppRecommendAdapter mAppRecommendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recommend);
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        // Applies the app font to every view under the root before initView adds the title and the
        // list.
        FontManager.changeFonts(view, this);

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        mListView = (ListView) findViewById(R.id.listview);
        // A fresh list is built on each initView, so these two entries are the only ones this
        // activity supplies.
        infos = new ArrayList<AppRecommendEntity>();

        initTitleViewForNoRight("精品应用");

        //添加两个推荐应用
        AppRecommendEntity info = new AppRecommendEntity();
        info.setName("示例应用一");
        info.setContent("女生必备的美妆分享应用");
        info.setUrl("http://app.vendor-one.example/");

        AppRecommendEntity info2 = new AppRecommendEntity();
        info2.setName("示例应用二");
        info2.setContent("超好玩的美妆直播互动平台");
        info2.setUrl("http://m.vendor-two.example/download/mobile/");

        infos.add(info);
        infos.add(info2);

        mAppRecommendAdapter = new AppRecommendAdapter(this, infos);
        mListView.setAdapter(mAppRecommendAdapter);

    }

}
