/*
 * A guide page that only shows a fixed layout of notes; it builds its view once in onCreate and
 * hands the same view back each time a view is asked for.
 */
package com.jalsaria.hardware.balance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;

/**
 * Last guide step: what to mind before measuring. It only shows the notes; the guide's button
 * then submits the person.
 */
public class BalanceNoticeFragment extends BaseFragment {
	private View rootView;

	/**
	 * Stores the given type under the "type" argument key.
	 */
	public static BalanceNoticeFragment newInstance(String type) {
		BalanceNoticeFragment fragment = new BalanceNoticeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent, so the view gets no container's layout params until it is
		// attached.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.balance_fragment_notice, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the view is asked for again, the kept view may still sit in its old container; it
		// is detached first, since a view with a parent can't be added to another.
		ViewGroup group = (ViewGroup) rootView.getParent();
		if (group != null) {
			group.removeView(rootView);
		}
		return rootView;
	}
}
