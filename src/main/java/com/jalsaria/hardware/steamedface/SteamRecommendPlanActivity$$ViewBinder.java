/*
 * Binds SteamRecommendPlanActivity's recycler view and routes debounced clicks on btn_next to
 * onNextClick; unbind clears only the recycler field, leaving the listener on the button.
 */
package com.jalsaria.hardware.steamedface;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsaria.hardware.R;

public class SteamRecommendPlanActivity$$ViewBinder<T extends SteamRecommendPlanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    // btn_next has no field, so it is looked up only to attach its click listener.
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNextClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
