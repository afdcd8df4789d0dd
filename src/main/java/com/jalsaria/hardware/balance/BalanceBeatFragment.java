/*
 * Fragment that shows a stored text when there is one and otherwise shows a record layout. It
 * keeps a single root view, built in onCreate and returned by every onCreateView.
 */
package com.jalsaria.hardware.balance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;

public class BalanceBeatFragment extends BaseFragment {

	private TextView textView;
	
	private LinearLayout recordLayout;

	private View rootView;

	/**
	 * Text passed to setContent, possibly before the views exist; onCreate applies it once they
	 * do.
	 */
	private String content;

	public static BalanceBeatFragment newInstance(String type) {
		BalanceBeatFragment f = new BalanceBeatFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		f.setArguments(args);
		return f;
	}

	/**
	 * Before onCreate both views are null, so the call only stores the text. Afterwards, non-empty
	 * text is shown and the record layout is hidden. Empty or null text makes the record layout
	 * visible and leaves the old text in place.
	 */
	public void setContent(String c) {
		this.content = c;
		if (textView != null && !TextUtils .isEmpty(content)) {
			textView.setText(content);
			recordLayout.setVisibility(View.GONE);
		} else if (recordLayout != null) {
			recordLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.balance_fragment_record, null);
		textView = (TextView) rootView.findViewById(R.id.text_view);
		recordLayout = (LinearLayout) rootView.findViewById(R.id.record_layout);
		// Applies any content stored by an earlier setContent call, now that the views exist.
		setContent(content);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView is built once and reused. A view that still has a parent cannot be attached
		// again, so it is removed from its old parent first.
		ViewGroup group = (ViewGroup) rootView.getParent();
		if (group != null) {
			group.removeView(rootView);
		}

		return rootView;

	}

}
