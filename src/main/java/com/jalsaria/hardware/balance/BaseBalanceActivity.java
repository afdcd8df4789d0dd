/*
 * Gives balance screens a blank/retry panel that is inflated lazily from a ViewStub. A subclass
 * must call findBlankStub before showBlankView, and showBlankView before setBlankText, because
 * each step uses a field the previous one sets. Tapping the panel hides it, shows mLoadLayout and
 * calls the subclass's reload.
 */
package com.jalsaria.hardware.balance;

import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ViewUtils;

public abstract class BaseBalanceActivity extends BaseFragmentActivity{
	RelativeLayout blankLayout;
	TextView blankText;
	ViewStub blankStub;
	View blankView;

	/**
	 * Only looks up the stub; nothing is inflated until showBlankView.
	 */
	protected void findBlankStub() {
		blankStub = (ViewStub) ViewUtils.findActivityView(this, R.id.bank_viewstub_id);	
	}
	
	/**
	 * The stub is inflated at most once, and a non-null blankLayout marks it done. Later calls
	 * make a hidden blank view visible again.
	 */
	public void showBlankView() {
		if (blankLayout == null) {
			blankView = blankStub.inflate();
			blankLayout = (RelativeLayout) ViewUtils.findActivityView(this, R.id.blank_view_main);
			blankText = (TextView) ViewUtils.findActivityView(this, R.id.blank_text);
			blankLayout.setOnClickListener(retryListener);
		}
		blankLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * blankText is null until showBlankView has inflated the stub.
	 */
	public void setBlankText(String str) {
		blankText.setText(str);
	}
	
	public abstract void reload();
	
	/**
	 * The panel is hidden and the loading layout shown before reload runs, so a reload that fails
	 * can call showBlankView again.
	 */
	View.OnClickListener retryListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			blankLayout.setVisibility(View.GONE);
			mLoadLayout.setVisibility(View.VISIBLE);
			reload();
		}
	};
}
