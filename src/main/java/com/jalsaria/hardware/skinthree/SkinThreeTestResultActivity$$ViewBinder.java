/*
 * Fills SkinThreeTestResultActivity's mLineChartView from the view with id lcv when bind runs, and
 * sets it back to null in unbind. No click bindings are made here.
 */
package com.jalsaria.hardware.skinthree;

import android.view.View;

import butterknife.ButterKnife;

import com.jalsaria.hardware.R;

public class SkinThreeTestResultActivity$$ViewBinder<T extends com.jalsaria.hardware.skinthree.SkinThreeTestResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lcv, "field 'mLineChartView'");
    target.mLineChartView = finder.castView(view, R.id.lcv, "field 'mLineChartView'");
  }

  @Override public void unbind(T target) {
    target.mLineChartView = null;
  }
}
