/*
 * Lists the weighing users passed in as JSON, highlights the stored current one, and offers an add
 * row while there are fewer than 10 users. The header button toggles an edit mode, and which mode
 * is active is read back from the button's own label. BalanceEvents arriving over EventBus add a
 * newly guided user (type 4) or replace an edited one by people_id (type 3). The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.jalsaria.hardware.balance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.BalanceUserAdapter;
import com.jalsaria.hardware.entity.balance.BalanceEvent;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.entity.balance.BalanceUserList;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BalanceUsersActivity extends BaseFragmentActivity implements View.OnClickListener{
	private int currentPosition;
	private View footerView;
	private LinearLayout footerLayout;
	private TextView managerText;
	private ListView listView;
	private BalanceUserList userList;
	private List<BalancePeopleListEntity> people = new ArrayList<BalancePeopleListEntity>();
	private BalanceUserAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_user);
		
		// The selected position is stored as text: missing or empty means 0, and non-numeric text
		// makes parseInt throw NumberFormatException.
		String positionStr = UIApplication.settings.get("mushu_current_position");
		currentPosition = TextUtils.isEmpty(positionStr) ? 0 : Integer.parseInt(positionStr);
		String peopleInfo = getIntent().getStringExtra("Balance_Users_Intent");
		LogUtils.verbose("balance_dev", peopleInfo);
		// If the extra is missing or does not parse, the list stays empty.
		userList = com.alibaba.fastjson.JSON.parseObject(peopleInfo, BalanceUserList.class);
		if (userList != null) {
			people.addAll(userList.getPeopleList());
			LogUtils.info("BaseBalanceTwoActivity", "peopleLists.size == "+people.size());
		}
		
		initViews();
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		managerText = initTab(res.getString(R.string.blance_user_manager), true, res.getString(R.string.manager), R.id.head_title, R.id.head_right);
		managerText.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.user_listview);
		adapter = new BalanceUserAdapter(this, people);
		adapter.setSelectedPosition(currentPosition);
		// The footer is attached before setAdapter and only when fewer than 10 users exist at that
		// point; if it is never attached, later visibility changes on footerLayout show nothing in
		// the list.
		initFooter();
		listView.setAdapter(adapter);
	}
	
	@SuppressLint("InflateParams")
	private void initFooter() {
		footerView = LayoutInflater.from(this).inflate(R.layout.balance_footer_layout, null);
		footerLayout = (LinearLayout) footerView.findViewById(R.id.footer);
		ViewGroupUtils.prepareViewGroup(footerLayout);
		footerLayout.setOnClickListener(this);
		if (people.size() < 10) {//最多只能添加10个用户
			LogUtils.info("BaseBalanceTwoActivity", "---添加一个footerView---");
			listView.addFooterView(footerView);
		}
	}

	@Override
	public void onClick(View v) {
		// When the intent flags an experience session, every click only shows a tip and changes
		// nothing.
		if (getIntent().getBooleanExtra("come_experitence", false)) {
			ToastUtils.showToast(res.getString(R.string.experience_save_use_tips));
		}else {
			switch (v.getId()) {
			case R.id.head_right:
				String tips = res.getString(R.string.manager);
				String string = managerText.getText().toString();
				// The current label decides the direction: the "manager" label enters edit mode
				// and hides the add row, while any other label leaves edit mode and re-evaluates
				// the add row.
				if (tips.equals(string)) {
					managerText.setText(res.getString(R.string.finish));
					adapter.setEditMode(true);//进入编辑模式
					footerLayout.setVisibility(View.GONE);
				}else {
					managerText.setText(res.getString(R.string.manager));
					adapter.setEditMode(false);//退出编辑模式
					updateFooterVisibility();
				}
				break;
			case R.id.footer:
				startActivity(new Intent(this, BalanceGuideActivity.class));
				break;
			}
		}
	}
	
	/** 响应返回按钮，编辑模式下先退出编辑模式  **/
	@Override
	public void onBackPressed() {
		// In edit mode, back leaves edit mode and shows the back layout instead of closing the
		// activity.
		if (res.getString(R.string.finish).equals(managerText.getText().toString())) {
			findViewById(R.id.back_layout).setVisibility(View.VISIBLE);
			managerText.setText(res.getString(R.string.manager));
			adapter.setEditMode(false);//退出编辑模式
			updateFooterVisibility();
		}else {
			super.onBackPressed();
		}
	}
	
	/**
	 * EventBus calls this on the main thread for each posted BalanceEvent; types other than 3 and
	 * 4, and events without a person, are ignored.
	 */
	public void onEventMainThread(BalanceEvent event) {
		if (event != null) {
			if (event.getType() == 4) {
				LogUtils.info("BaseBalanceTwoActivity", "--- 引导一个用户成功 ---");
				if (event.getBalance() != null) {
					people.add(event.getBalance());
					adapter.notifyDataSetChanged();
					updateFooterVisibility();
				}
			}else if (event.getType() == 3) {
				LogUtils.info("BaseBalanceTwoActivity", "--- 修改主用户成功 ---");
				BalancePeopleListEntity p = event.getBalance();
				if (p != null) {
					// The first user with the same people_id is replaced at the same index,
					// keeping list order; an id with no match changes nothing.
					int index = -1, size = people.size();
					for (int i = 0; i < size; i++) {
						if (event.getBalance().getPeople_id().equals(people.get(i).getPeople_id())) {
							index = i;
							break;
						}
					}
					if (index != -1) {
						people.remove(index);
						people.add(index, event.getBalance());
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Uses the same limit of 10 as initFooter, so the add row hides once the tenth user is added.
	 */
	public void updateFooterVisibility() {
		if (people.size() < 10) {
			footerLayout.setVisibility(View.VISIBLE);
		}else {
			footerLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
