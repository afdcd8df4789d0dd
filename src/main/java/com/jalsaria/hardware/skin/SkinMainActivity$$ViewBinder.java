/*
 * Binds SkinMainActivity's views to its fields and click handlers in the ButterKnife pattern. bind
 * looks up each view by id, casts it into the matching target field and attaches debounced click
 * listeners. unbind clears only the fields. Two views call onTestClick: the header layout and the
 * cosmetic test button.
 */
package com.jalsaria.hardware.skin;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsaria.hardware.R;

public class SkinMainActivity$$ViewBinder<T extends SkinMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from source. The quoted text names the field or
   * method in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_head_image, "field 'mIvHead'");
    target.mIvHead = finder.castView(view, R.id.user_head_image, "field 'mIvHead'");
    view = finder.findRequiredView(source, R.id.tv_main_skin_content_one, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_main_skin_content_one, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_main_skin_content_two, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.tv_main_skin_content_two, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.main_head_view, "field 'mRlHeadView' and method 'onTestClick'");
    target.mRlHeadView = finder.castView(view, R.id.main_head_view, "field 'mRlHeadView'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so the test
    // screen is not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTestClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_test_coemetic_title, "field 'mTvCosmeticTitle'");
    target.mTvCosmeticTitle = finder.castView(view, R.id.tv_test_coemetic_title, "field 'mTvCosmeticTitle'");
    // This view has no field; it is looked up only to attach the same onTestClick handler that the
    // header uses.
    view = finder.findRequiredView(source, R.id.tv_test_coemetic, "method 'onTestClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTestClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_test_ev, "field 'mTvTestEv' and method 'onTestEvClick'");
    target.mTvTestEv = finder.castView(view, R.id.tv_test_ev, "field 'mTvTestEv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTestEvClick();
      }
    });
  }

  /**
   * Listeners stay attached to the views; only the references held by the activity are cleared.
   */
  @Override public void unbind(T target) {
    target.mIvHead = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mRlHeadView = null;
    target.mTvCosmeticTitle = null;
    target.mTvTestEv = null;
  }
}
