/*
 * Binds the steaming screen's seven views by id to SteamingFaceActivity fields, casting each to
 * the field's type; findRequiredView throws when a view is missing, naming the quoted field. The
 * stop button also gets a click listener that calls clickStopOrStart.
 */
package com.jalsaria.hardware.steamedface;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsaria.hardware.R;

public class SteamingFaceActivity$$ViewBinder<T extends SteamingFaceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_top_bg, "field 'mLlTopBg'");
    target.mLlTopBg = finder.castView(view, R.id.ll_top_bg, "field 'mLlTopBg'");
    view = finder.findRequiredView(source, R.id.iv_plan_icon, "field 'mIvPlan'");
    target.mIvPlan = finder.castView(view, R.id.iv_plan_icon, "field 'mIvPlan'");
    view = finder.findRequiredView(source, R.id.tv_plan_name, "field 'mTvPlanName'");
    target.mTvPlanName = finder.castView(view, R.id.tv_plan_name, "field 'mTvPlanName'");
    view = finder.findRequiredView(source, R.id.btn_stop, "field 'mBtnStopOrStart' and method 'clickStopOrStart'");
    target.mBtnStopOrStart = finder.castView(view, R.id.btn_stop, "field 'mBtnStopOrStart'");
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap calls clickStopOrStart once and sends one command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickStopOrStart();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_model_content, "field 'mTvModelContent'");
    target.mTvModelContent = finder.castView(view, R.id.tv_model_content, "field 'mTvModelContent'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_cosmetic_tip, "field 'mTvCosmeticTip'");
    target.mTvCosmeticTip = finder.castView(view, R.id.tv_cosmetic_tip, "field 'mTvCosmeticTip'");
  }

  /**
   * Nulls all seven fields so the activity stops holding views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mLlTopBg = null;
    target.mIvPlan = null;
    target.mTvPlanName = null;
    target.mBtnStopOrStart = null;
    target.mTvModelContent = null;
    target.mRecyclerView = null;
    target.mTvCosmeticTip = null;
  }
}
