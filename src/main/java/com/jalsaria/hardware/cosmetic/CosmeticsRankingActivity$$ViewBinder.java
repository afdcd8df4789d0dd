/*
 * ButterKnife view binder for CosmeticsRankingActivity: bind looks up the recycler view and the PK
 * view in source, stores them in the target's fields and routes clicks on the PK view to
 * onPkClick, while unbind clears both fields.
 */
package com.jalsaria.hardware.cosmetic;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.library.view.com.recyclerview.CostomRecyclerView;
import com.jalsaria.hardware.R;

public class CosmeticsRankingActivity$$ViewBinder<T extends CosmeticsRankingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mRecyclerView = (CostomRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        View view;
        // findRequiredView fails with the quoted description if the id is absent, and the
        // debouncing listener drops rapid repeat clicks.
        view = (View) finder.findRequiredView(source, R.id.pk_view, "field 'mPkView' and method 'onPkClick'");
        target.mPkView = (RelativeLayout) finder.castView(view, R.id.pk_view, "field 'mPkView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPkClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the views be released with the layout.
        target.mRecyclerView = null;
        target.mPkView = null;
    }
}
