/*
 * Binds the home screen's plan list and connection tip view by id to SteamedFaceMainActivity
 * fields, casting each to the field's type; findRequiredView throws when a view is missing, naming
 * the quoted field.
 */
package com.jalsaria.hardware.steamedface;

import android.view.View;

import butterknife.ButterKnife;

import com.jalsaria.hardware.R;

public class SteamedFaceMainActivity$$ViewBinder<T extends SteamedFaceMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_ble_connect_tips, "field 'mTipTv'");
    target.mTipTv = finder.castView(view, R.id.tv_ble_connect_tips, "field 'mTipTv'");
  }

  /**
   * Nulls both fields so the activity stops holding the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mTipTv = null;
  }
}
