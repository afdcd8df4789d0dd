/*
 * A ButterKnife view binder: bind finds the required view with id listview in source, failing with
 * the field description if it is missing, and casts it into the target's mListView; unbind clears
 * that reference.
 */
package com.jalsaria.hardware.user;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jalsaria.hardware.R;

public class UserMoreSetingActivity$$ViewBinder<T extends UserMoreSetingActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = (ListView) finder.castView(view, R.id.listview, "field 'mListView'");
    }

    @Override public void unbind(T target) {
        target.mListView = null;
    }
}
