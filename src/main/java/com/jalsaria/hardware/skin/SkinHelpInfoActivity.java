/*
 * Shows one FAQ entry: it reads faq_id and the kailu flag from the intent, requests the entry's
 * content with Volley, and fills a list through FaqAdapter. The adapter is bound to faqList before
 * the request is sent, so showFaqs only appends and notifies. When kailu is true, a section is
 * shown whose button opens JiaoYanActivity.
 */
package com.jalsaria.hardware.skin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.lib.util.AdapterReleaser;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.entity.skin.FAQInfoEntity;
import com.jalsaria.hardware.skin.view.FaqAdapter;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SkinHelpInfoActivity extends BaseFragmentActivity {
	private ListView contentList;
	private LinearLayout loadingLayout;
	private FaqAdapter faqAdapter;
	private RequestQueue requestQueue;
	/**
	 * The same list instance is passed to FaqAdapter, so showFaqs must add to it in place rather
	 * than replace it, or the adapter would keep showing the old list.
	 */
	private List<FAQInfoEntity> faqList = new ArrayList<FAQInfoEntity>();
	private TextView titleText;
	private String faqId;
	private boolean showKailu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acivity_faq_info);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
		faqId = getIntent().getStringExtra("faq_id");
		// Without the extra this defaults to false, which hides the check section.
		showKailu = getIntent().getBooleanExtra("kailu", false);
		setTitleText("问答详情");
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		contentList = (ListView) findViewById(R.id.content_list);
		requestQueue = RequestManager.getRequestQueue();
		titleText = (TextView) findViewById(R.id.title);
		faqAdapter = new FaqAdapter(this, faqList);
		contentList.setAdapter(faqAdapter);
		LinearLayout ll_kailu = (LinearLayout) findViewById(R.id.ll_kailu);
		if (showKailu) {
			ll_kailu.setVisibility(View.VISIBLE);
		}else {
			ll_kailu.setVisibility(View.GONE);
		}
		findViewById(R.id.skin_jiaoyan_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SkinHelpInfoActivity.this,JiaoYanActivity.class);
				startActivity(intent);
			}
		});
		loadFaq();
		
	}

	/**
	 * 获取所有的问答信息
	 */
	private void loadFaq() {
		VolleyRequestParams apiClient = VolleyRequestParams.getInstance();
		apiClient.setHost("http://service.example/api/faq/content/");
		apiClient.addParam("faq_id", faqId);
		StringRequest stringRequest = new StringRequest(apiClient.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The loading view is hidden in both the success and the error callback,
						// so it does not stay on whatever the outcome.
						loadingLayout.setVisibility(View.GONE);
						// Only a response that isResultUnableData accepts as data is parsed;
						// otherwise an empty-data toast is shown.
						if (!VolleyRequestParams.isResultUnableData(response)) {
							showFaqs(response);
						} else {
							ToastUtils.show("问答数据为空");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loadingLayout.setVisibility(View.GONE);
						// TextUtils.isEmpty is true for null as well as an empty string, so either
						// case falls back to the generic failure text.
						ToastUtils.show(TextUtils.isEmpty(volleyError.getErrMsg()) ? "获取数据失败"
								: volleyError.getErrMsg());
						
					}

				});
		requestQueue.add(stringRequest);
	}

	/**
	 * 显示所有问答信息
	 */
	private void showFaqs(String result) {
		Type type = new TypeToken<List<FAQInfoEntity>>() {
		}.getType();
		Gson gson = new Gson();
		// This local list shadows the field; its entries are copied into the adapter's list below.
		List<FAQInfoEntity> faqList = gson.fromJson(result, type);
		this.faqList.addAll(faqList);
		if (!this.faqList.isEmpty()) {
			// The title comes from the first entry only; the adapter is refreshed only when the
			// list is non-empty.
			FAQInfoEntity SkinFAQInfoEntity = this.faqList.get(0);
			if (SkinFAQInfoEntity != null) {
				titleText.setText(SkinFAQInfoEntity.getFaq_title());
			}
			faqAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(faqAdapter != null){
            // Hands the adapter's data to AdapterReleaser when the screen is destroyed.
            new AdapterReleaser(faqAdapter.getData()).release();
		}
		System.gc();
	}
}
