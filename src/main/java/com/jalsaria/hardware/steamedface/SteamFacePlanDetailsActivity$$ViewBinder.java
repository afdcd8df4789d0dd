/*
 * Binds SteamFacePlanDetailsActivity's nine view fields to their layout ids with ButterKnife and
 * wires the start button to clickStartSteam; unbind clears every field again. Each lookup uses
 * findRequiredView, so a missing id fails with the quoted field description.
 */
package com.jalsaria.hardware.steamedface;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsaria.hardware.R;

public class SteamFacePlanDetailsActivity$$ViewBinder<T extends SteamFacePlanDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks the id up in source, and castView casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    // The same view fills mSureBtn and receives the click listener. DebouncingOnClickListener
    // ignores taps that arrive before the previous one has been handled, so a quick double tap
    // calls clickStartSteam once.
    view = finder.findRequiredView(source, R.id.btn_start_steam, "field 'mSureBtn' and method 'clickStartSteam'");
    target.mSureBtn = finder.castView(view, R.id.btn_start_steam, "field 'mSureBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickStartSteam();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_plan_process, "field 'mTvProcess'");
    target.mTvProcess = finder.castView(view, R.id.tv_plan_process, "field 'mTvProcess'");
    view = finder.findRequiredView(source, R.id.tv_plan_finish_process, "field 'mTvFinishProcess'");
    target.mTvFinishProcess = finder.castView(view, R.id.tv_plan_finish_process, "field 'mTvFinishProcess'");
    view = finder.findRequiredView(source, R.id.tv_plan_round, "field 'mTvRound'");
    target.mTvRound = finder.castView(view, R.id.tv_plan_round, "field 'mTvRound'");
    view = finder.findRequiredView(source, R.id.ll_top_bg, "field 'mLlTopBg'");
    target.mLlTopBg = finder.castView(view, R.id.ll_top_bg, "field 'mLlTopBg'");
    view = finder.findRequiredView(source, R.id.iv_plan, "field 'mIvPlanIcon'");
    target.mIvPlanIcon = finder.castView(view, R.id.iv_plan, "field 'mIvPlanIcon'");
    view = finder.findRequiredView(source, R.id.tv_plan_suit_tip, "field 'mTvPlanTip'");
    target.mTvPlanTip = finder.castView(view, R.id.tv_plan_suit_tip, "field 'mTvPlanTip'");
    view = finder.findRequiredView(source, R.id.tv_fit_skin, "field 'mTvFitSkin'");
    target.mTvFitSkin = finder.castView(view, R.id.tv_fit_skin, "field 'mTvFitSkin'");
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the button view.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSureBtn = null;
    target.mTvProcess = null;
    target.mTvFinishProcess = null;
    target.mTvRound = null;
    target.mLlTopBg = null;
    target.mIvPlanIcon = null;
    target.mTvPlanTip = null;
    target.mTvFitSkin = null;
  }
}
