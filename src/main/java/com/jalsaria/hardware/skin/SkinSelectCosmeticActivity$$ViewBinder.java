/*
 * Connects SkinSelectCosmeticActivity to its layout: bind looks up five views by id, casts them
 * into the activity's fields, and attaches click handlers that call addEmptyClick for the empty
 * panel and addClick for the add icon. unbind clears the same five fields so the activity stops
 * referencing its views. bind must run after the layout is set, because each lookup is required
 * and fails when the id is missing.
 */
package com.jalsaria.hardware.skin;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsaria.hardware.R;

public class SkinSelectCosmeticActivity$$ViewBinder<T extends SkinSelectCosmeticActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_cosmetic_classify_title, "field 'tvCosmeticClassifyTitle'");
		target.tvCosmeticClassifyTitle = finder.castView(view, R.id.tv_cosmetic_classify_title, "field 'tvCosmeticClassifyTitle'");
		view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
		target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
		view = finder.findRequiredView(source, R.id.tv_empty, "field 'mTvEmpty'");
		target.mTvEmpty = finder.castView(view, R.id.tv_empty, "field 'mTvEmpty'");
		// This one lookup serves both the field and the click handler, so the empty panel is both
		// stored and clickable.
		view = finder.findRequiredView(source, R.id.fl_empty, "field 'mFlEmpty' and method 'addEmptyClick'");
		target.mFlEmpty = finder.castView(view, R.id.fl_empty, "field 'mFlEmpty'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View v
			) {
				target.addEmptyClick();
			}
		});
		view = finder.findRequiredView(source, R.id.rl_cosmetic, "field 'mRlCosmetic'");
		target.mRlCosmetic = finder.castView(view, R.id.rl_cosmetic, "field 'mRlCosmetic'");
		// The add icon is looked up only to attach a click handler; there is no field for it, so
		// unbind has nothing to clear for it.
		view = finder.findRequiredView(source, R.id.iv_add, "method 'addClick'");
		// The debouncing listener drops taps that arrive in quick succession, so a double tap does
		// not open the add screen twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View v
			) {
				target.addClick();
			}
		});
	}

	@Override public void unbind(T target) {
		target.tvCosmeticClassifyTitle = null;
		target.mRecyclerView = null;
		target.mTvEmpty = null;
		target.mFlEmpty = null;
		target.mRlCosmetic = null;
	}
}
