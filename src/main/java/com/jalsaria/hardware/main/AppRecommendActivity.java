/*
 * Builds a fixed, two-entry list of recommended apps in code and shows it in a ListView through
 * AppRecommendAdapter. Each entry carries a name, a short description and a URL, and no data is
 * fetched from anywhere.
 */
package com.jalsaria.hardware.main;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.AppRecommendAdapter;
import com.jalsaria.hardware.entity.AppRecommendEntity;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
		initView();
	}

	private void initView() {
		initToolBar(R.string.recomend_app);
		ListView listview = (ListView) findViewById(R.id.listview);
		// The list is built fresh on each onCreate, and the order of the add calls below decides
		// which entry is first and which is second.
		List<AppRecommendEntity> list = new ArrayList<AppRecommendEntity>();
		AppRecommendEntity entity = new AppRecommendEntity();
		entity.setName("示例应用甲");
		entity.setContent("女生必备的美妆分享应用");
		entity.setUrl("http://advisor.example/");

		AppRecommendEntity entity2 = new AppRecommendEntity();
		entity2.setName("示例应用乙");
		entity2.setContent("超好玩的美妆直播互动平台");
		entity2.setUrl("http://live.example/download/mobile/");

		list.add(entity);
		list.add(entity2);

		// The adapter receives this list directly, so changes to the recommendations are made by
		// editing the entities above.
		AppRecommendAdapter adapter = new AppRecommendAdapter(this, list);
		listview.setAdapter(adapter);
	}
}
