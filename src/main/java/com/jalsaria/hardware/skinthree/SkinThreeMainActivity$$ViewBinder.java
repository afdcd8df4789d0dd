/*
 * Connects SkinThreeMainActivity to its views. bind looks up the view with id lcv, casts it into
 * mLineChartView, and puts a debouncing click listener on the head view that forwards to
 * onHeadClick. unbind clears only the chart field, so the listener stays on the head view.
 */
package com.jalsaria.hardware.skinthree;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsaria.hardware.R;

public class SkinThreeMainActivity$$ViewBinder<T extends com.jalsaria.hardware.skinthree.SkinThreeMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the quoted text names the member in that
    // failure.
    view = finder.findRequiredView(source, R.id.lcv, "field 'mLineChartView'");
    target.mLineChartView = finder.castView(view, R.id.lcv, "field 'mLineChartView'");
    view = finder.findRequiredView(source, R.id.skinthree_main_head_view, "method 'onHeadClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onHeadClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mLineChartView = null;
  }
}
