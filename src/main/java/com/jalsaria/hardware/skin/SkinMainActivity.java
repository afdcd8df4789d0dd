/*
 * Main skin test screen. initData reads the experience flag ("is_come_ex") and the device type
 * ("type"). It then sets the toolbar title, the header image, the visibility of the EV test button
 * and a three-column grid built by SkinDataLoader.createSkinMainList. The click handlers start
 * either SkinExperienceActivity or SkinTestActivity, passing the type and, for the EV test only,
 * "is_test_ev". initType must run before initHeader and initList because both read skinType.
 */
package com.jalsaria.hardware.skin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.skin.experience.SkinExperienceActivity;
import com.jalsaria.hardware.util.CommonUtils;

/**
 * 肌肤测试主界面
 */
public class SkinMainActivity extends BaseRxActivity {

    /**
     * These fields are package-private so the generated view binder can assign them directly.
     */
    @Bind(R.id.user_head_image)
    ImageView mIvHead;
    @Bind(R.id.tv_main_skin_content_one)
    TextView mTvTitle;
    @Bind(R.id.tv_main_skin_content_two)
    TextView mTvContent;
    @Bind(R.id.main_head_view)
    RelativeLayout mRlHeadView;
    @Bind(R.id.tv_test_coemetic_title)
    TextView mTvCosmeticTitle;
    @Bind(R.id.tv_test_ev)
    TextView mTvTestEv;

    private int skinType;
    /**
     * Chooses the activity that the test buttons open, and is passed to the grid adapter.
     */
    private boolean fromExperience;

    @Override
    public int getLayoutId() {
        return R.layout.activity_skin_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fromExperience = getIntent().getBooleanExtra("is_come_ex", false);
        if (fromExperience) {
            CommonDialogs.showExperienceTipDialog(this);
        }

        // Order matters: initType sets skinType, which the two following calls read.
        initType();
        initHeader();
        initList();
    }

    private void initType() {
        skinType = getIntent().getIntExtra("type", 0);
        // Only type 5 gets the mini title; every other type, including the default 0, gets the
        // generic skin title.
        if (skinType == 5) {
            initToolBar(R.string.mushu_skin_mini);
            mTvCosmeticTitle.setText(res.getString(R.string.mushu_skin_mini)
                    + res.getString(R.string.skin_cosmetic_test_title));
        } else {
            initToolBar(R.string.skin);
            mTvCosmeticTitle.setText(res.getString(R.string.skin)
                    + res.getString(R.string.skin_cosmetic_test_title));
        }
    }

    private void initHeader() {
        mTvTitle.setText(res.getString(R.string.skin_main_head_title));
        mTvContent.setText(res.getString(R.string.skin_main_head_context));
        mRlHeadView.setBackgroundResource(R.drawable.bg_skin_main_head);

        // Only type 1 shows the EV button. For example, type 5 or a missing type (0) falls to the
        // else branch and gets the mini icon with EV hidden.
        if (skinType == 2) {
            mIvHead.setImageResource(R.drawable.icon_skin_main_one);
            mTvTestEv.setVisibility(View.GONE);
        } else if (skinType == 1) {
            mIvHead.setImageResource(R.drawable.icon_skin_main_two);
            mTvTestEv.setVisibility(View.VISIBLE);
        } else {
            mIvHead.setImageResource(R.drawable.icon_skin_main_mini);
            // mini没有ev测试
            mTvTestEv.setVisibility(View.GONE);
        }
    }

    /**
     * 肌肤诊断测试List
     */
    private void initList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        SkinMainAdapter adapter = new SkinMainAdapter(this, fromExperience);
        adapter.setData(SkinDataLoader.createSkinMainList(skinType));
        recyclerView.setAdapter(adapter);

        // In English the product scan grid and its title are both hidden.
        if (CommonUtils.isEnglish(this)) { // 隐藏扫描产品
            recyclerView.setVisibility(View.GONE);
            mTvCosmeticTitle.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            mTvCosmeticTitle.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tv_test_coemetic)
    void onTestClick() {
        startTest(false);
    }

    @OnClick(R.id.tv_test_ev)
    void onTestEvClick() {
        startTest(true);
    }

    /**
     * @param isEvTest 是否是EV测试
     */
    private void startTest(boolean isEvTest) {
        // Experience mode swaps the real test activity for the experience activity and passes the
        // same extras.
        final Class<?> targetClass = fromExperience ? SkinExperienceActivity.class
                : SkinTestActivity.class;
        Intent intent = new Intent(SkinMainActivity.this, targetClass);
        intent.putExtra("type", skinType);
        // For a non-EV test the extra is absent rather than false.
        if (isEvTest) {
            intent.putExtra("is_test_ev", true);
        }
        startActivity(intent);
    }
}
