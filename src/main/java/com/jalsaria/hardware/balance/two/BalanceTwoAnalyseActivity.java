/*
 * Shows one person's charts and record list as two tabs over one container, switching by hiding
 * and showing two fragments. The person comes from the "people_id" extra or, when that is empty,
 * from the person saved as JSON under "balance_people" in preferences. Both fragments are added
 * once and found by tag afterwards, so a recreated activity reuses those the fragment manager
 * restored instead of stacking new ones.
 */
package com.jalsaria.hardware.balance.two;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.balance.BalanceAnalyseFragment;
import com.jalsaria.hardware.balance.BalanceHistoryFragment;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.util.PrefsHelper;

/**
 * A person's history: the trend charts (BalanceHistoryFragment) and the record list
 * (BalanceAnalyseFragment) on two tabs. Extra "people_id"; without it, the person chosen on the
 * measure screen.
 */
public class BalanceTwoAnalyseActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView trendTab, recordsTab;
	private Fragment historyFragment, analyseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_two_analyse);
		initTitleViewForNoRight(getResources().getString(R.string.mushu_blance));
		String peopleId = getIntent().getStringExtra("people_id");
		// An empty or missing extra falls back to the saved person; if parsing yields null, the id
		// is an empty string, which both fragments then receive.
		if (TextUtils.isEmpty(peopleId)) {
			BalancePeopleListEntity people = com.alibaba.fastjson.JSON.parseObject(
					PrefsHelper.getInstance(this).getString("balance_people"), BalancePeopleListEntity.class);
			peopleId = people != null ? people.getPeople_id() : "";
		}
		trendTab = (TextView) findViewById(R.id.tab_trend);
		recordsTab = (TextView) findViewById(R.id.tab_records);
		trendTab.setOnClickListener(this);
		recordsTab.setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
		historyFragment = getSupportFragmentManager().findFragmentByTag("history");
		analyseFragment = getSupportFragmentManager().findFragmentByTag("records");
		// New fragments are made only if either tag is missing; both are added and the records one
		// hidden, so the trend tab opens first.
		if (historyFragment == null || analyseFragment == null) {
			historyFragment = BalanceHistoryFragment.newInstance(peopleId);
			analyseFragment = BalanceAnalyseFragment.newInstance(peopleId);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.analyse_container, historyFragment, "history")
					.add(R.id.analyse_container, analyseFragment, "records")
					.hide(analyseFragment)
					.commit();
		}
		// Tab states follow the fragment that is actually visible, which after a restore may be
		// the records one.
		trendTab.setSelected(!historyFragment.isHidden());
		recordsTab.setSelected(historyFragment.isHidden());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_trend:
			showTab(true);
			break;
		case R.id.tab_records:
			showTab(false);
			break;
		case R.id.back_layout:
			finish();
			break;
		}
	}

	/**
	 * Selects one tab, shows its fragment and hides the other in one transaction, so only one
	 * fragment is visible at a time.
	 */
	private void showTab(boolean trend) {
		trendTab.setSelected(trend);
		recordsTab.setSelected(!trend);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(trend ? historyFragment : analyseFragment);
		transaction.hide(trend ? analyseFragment : historyFragment);
		transaction.commit();
	}
}
