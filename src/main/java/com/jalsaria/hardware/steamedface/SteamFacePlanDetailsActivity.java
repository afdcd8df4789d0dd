/*
 * Shows the details of one steam plan, loaded through PlanDetailPresenter for the id passed in the
 * intent. The user can add the plan or, once it is in use, start steaming with it. The presenter
 * calls back showPlanDetails and onUpdateResult. planStarted, set from the loaded details or from
 * a successful add, decides what the button and the toolbar exit action do. A SteamSaveEvent from
 * EventBus reloads the details and may show the finish dialog.
 */
package com.jalsaria.hardware.steamedface;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.PlanDetailsAdapter;
import com.jalsaria.hardware.adapter.PlanMainAdapter;
import com.jalsaria.hardware.entity.UserSkinInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SteamSaveEvent;
import com.jalsaria.hardware.entity.steamedface.ModelInfo;
import com.jalsaria.hardware.entity.steamedface.PlanDetails;
import com.jalsaria.hardware.entity.steamedface.PlanInfo;
import com.jalsaria.hardware.entity.steamedface.SaveSucessInfo;
import com.jalsaria.hardware.entity.steamedface.SteamedModeInfo;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.steamedface.actions.SteamPlanActions;
import com.jalsaria.hardware.steamedface.contract.SteamPlanContract;
import com.jalsaria.hardware.steamedface.presenter.PlanDetailPresenter;
import com.jalsaria.hardware.util.PrefsHelper;
import com.jalsaria.hardware.util.ToastUtils;

import de.greenrobot.event.EventBus;

public class SteamFacePlanDetailsActivity extends BaseRxActivity implements SteamPlanContract.PlanDetailView {
    private PlanDetailsAdapter planAdapter;
    private PlanDetailPresenter planPresenter;
    /**
     * True once the plan is in the user's list; it switches the button between adding and
     * starting, and enables exiting the plan.
     */
    private boolean planStarted;
    /**
     * planColor is kept from the last details load and passed on to the steaming screen.
     */
    private String planId, planColor;

    @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.btn_start_steam) Button mSureBtn;
    @Bind(R.id.tv_plan_process) TextView mTvProcess;
    @Bind(R.id.tv_plan_finish_process) TextView mTvFinishProcess;
    @Bind(R.id.tv_plan_round) TextView mTvRound;
    @Bind(R.id.ll_top_bg) LinearLayout mLlTopBg;
    @Bind(R.id.iv_plan) ImageView mIvPlanIcon;
    @Bind(R.id.tv_plan_suit_tip) TextView mTvPlanTip;
    @Bind(R.id.tv_fit_skin) TextView mTvFitSkin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_steamface_plan_details;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter must exist before loading starts, because showPlanDetails writes into it.
        setupRecycler();
        loadPlanData();
        // Registration here is paired with unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupToolBar() {
        initToolBar(getIntent().getStringExtra(PlanMainAdapter.EXTRA_TITLE), R.drawable.icon_steam_exit, new BaseFragmentActivity.ActionListener() {
            @Override public void onMenuClick() {
                // Exiting is offered only for a started plan; otherwise a tip is shown.
                if (planStarted)
                    confirmExitPlan();
                else
                    ToastUtils.showToast(res.getString(R.string.please_to_add));
            }
        });
    }

    private void setupRecycler() {
        setupToolBar();
        initLoadingView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        planAdapter = new PlanDetailsAdapter(this);
        mRecyclerView.setAdapter(planAdapter);
    }

    private void loadPlanData() {
        // The plan id comes from the intent. The presenter is created for that id and later serves
        // addPlan, getModelInfo and the reload after a save event.
        planId = getIntent().getStringExtra(PlanMainAdapter.EXTRA_ID);
        planPresenter = new PlanDetailPresenter(this, planId);
        planPresenter.setView(this);
        planPresenter.loadPlanDetails();
    }

    /**
     * EventBus delivers this on the main thread, and events other than SteamSaveEvent are ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            if (event instanceof SteamSaveEvent) {
                handleSaveEvent(event);
                planPresenter.loadPlanDetails();
            }
        }
    }

    private void handleSaveEvent(BaseEvent event) {
        SaveSucessInfo saveSucessInfo = ((SteamSaveEvent) event).getSaveSucessInfo();
        // The finish dialog appears only when is_done is exactly "1".
        if (saveSucessInfo != null && !TextUtils.isEmpty(saveSucessInfo.getIs_done()) && saveSucessInfo.getIs_done().equals("1"))
            SteamDialogs.createPlanFinishDialog(this, saveSucessInfo);

    }

    private void confirmExitPlan() {
        SteamDialogs.createTipDialog(this, res.getString(R.string.exit_plan_tip), null, new SteamDialogs.OnPlanConfirmListener() {
            @Override
            public void onPlanConfirm(SteamedModeInfo info, Dialog dialog) {
                dialog.dismiss();
                // The screen closes after the delete callback whatever its success flag.
                SteamPlanActions.deletePlan(SteamFacePlanDetailsActivity.this, planId, new SteamPlanActions.DeleteCallback() {
                    @Override
                    public void onResult(boolean success) {
                        finish();
                    }
                });
            }
        });
    }

    @OnClick(R.id.btn_start_steam)
    void clickStartSteam() {
        // A started plan opens SteamingFaceActivity with the presenter's ModelInfo tagged with the
        // plan id and color. Otherwise the plan is added, and the presenter reports back in
        // onUpdateResult.
        if (planStarted) {
            // planColor stays null if no details with case data have loaded yet.
            ModelInfo modelInfo = planPresenter.getModelInfo();
            modelInfo.setPlanId(planId);
            modelInfo.setColor(planColor);
            Intent intent = new Intent(this, SteamingFaceActivity.class);
            intent.putExtra("model", modelInfo);
            startActivity(intent);
        } else
            planPresenter.addPlan();
    }

    @Override
    public void showPlanDetails(PlanDetails details) {
        // The loading view is hidden even when details is null, leaving the rest of the screen
        // unchanged.
        mLoadLayout.setVisibility(View.GONE);
        if (details != null) {
            mTvProcess.setText(details.getSchedule() + "");
            mTvFinishProcess.setText(details.getCompletePer() + "%");
            mTvRound.setText(details.getRound() + res.getString(R.string.round));

            showFitSkin(details);

            PlanInfo planInfo = details.getCaseData();
            if (planInfo != null) {// 容错处理
                planColor = planInfo.getColor();
                // The color is stored as hex without a leading #, e.g. "FF8800" becomes "#FF8800";
                // a value parseColor can't read throws IllegalArgumentException.
                mLlTopBg.setBackgroundColor(Color.parseColor("#" + planInfo.getColor()));
                ImageLoader.getInstance().loadUrl(this, planInfo.getImgUrl2(), mIvPlanIcon);
                mTvPlanTip.setText(planInfo.getDesc());
            }

            updateStartButton(details);
            // List rows come from getModelData and replace the adapter's previous data.
            planAdapter.setData(details.getModelData());
            planAdapter.notifyDataSetChanged();
        }
    }

    private void showFitSkin(PlanDetails details) {
        // The fit text is shown only when is_fit is "1" and a cached user skin profile parses;
        // otherwise the view keeps its previous visibility and text.
        if (!TextUtils.isEmpty(details.getIs_fit()) && details.getIs_fit().equals("1")) {
            UserSkinInfo skinInfo = JSON.parseObject(UIApplication.cache.get(PrefsHelper.userSkinInfoKey), UserSkinInfo.class);
            if (skinInfo != null) {
                mTvFitSkin.setVisibility(View.VISIBLE);
                mTvFitSkin.setText(skinInfo.getSkin_type() + " " + res.getString(R.string.suit));
            }
        }
    }

    private void updateStartButton(PlanDetails details) {
        if (!TextUtils.isEmpty(details.getIs_use()) && details.getIs_use().equals("1")) {
            // planStarted follows is_use on every details load.
            planStarted = true;
            mSureBtn.setText(res.getString(R.string.start_steam));
        } else {
            planStarted = false;
            mSureBtn.setText(res.getString(R.string.add_my_plan));
        }
    }

    @Override
    public void onUpdateResult(boolean success) {
        // A successful add sets planStarted directly, without reloading the details.
        if (success) {
            planStarted = true;
            ToastUtils.showToast(res.getString(R.string.add_sucess));
            mSureBtn.setText(res.getString(R.string.start_steam));
        } else
            ToastUtils.showToast(res.getString(R.string.add_plan_fail));
    }
}
