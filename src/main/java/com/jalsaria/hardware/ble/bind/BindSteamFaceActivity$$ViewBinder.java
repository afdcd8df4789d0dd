/*
 * Looks up the four step views by id in the source and stores each one in the matching field of
 * BindSteamFaceActivity. findRequiredView and castView raise an error naming the field when a view
 * is absent or has the wrong type. unbind sets all four fields back to null.
 */
package com.jalsaria.hardware.ble.bind;

import android.view.View;

import butterknife.ButterKnife;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.ble.bind.view.BindFourStepView;
import com.jalsaria.hardware.ble.bind.view.BindOneStepView;
import com.jalsaria.hardware.ble.bind.view.BindThreeStepView;
import com.jalsaria.hardware.ble.bind.view.BindTwoStepView;

public class BindSteamFaceActivity$$ViewBinder<T extends BindSteamFaceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string appears in the error when the id has no view.
    view = finder.findRequiredView(source, R.id.bind_step_one, "field 'mViewStepOne'");
    target.mViewStepOne = finder.castView(view, R.id.bind_step_one, "field 'mViewStepOne'");
    view = finder.findRequiredView(source, R.id.bind_step_two, "field 'mViewStepTwo'");
    target.mViewStepTwo = finder.castView(view, R.id.bind_step_two, "field 'mViewStepTwo'");
    view = finder.findRequiredView(source, R.id.bind_step_three, "field 'mViewStepThree'");
    target.mViewStepThree = finder.castView(view, R.id.bind_step_three, "field 'mViewStepThree'");
    view = finder.findRequiredView(source, R.id.bind_step_four, "field 'mViewStepFour'");
    target.mViewStepFour = finder.castView(view, R.id.bind_step_four, "field 'mViewStepFour'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields stops the activity from keeping the views after unbind.
    target.mViewStepOne = null;
    target.mViewStepTwo = null;
    target.mViewStepThree = null;
    target.mViewStepFour = null;
  }
}
