/*
 * Lets the user choose from their existing cosmetics within one category, taken from the
 * SkinMainEntity passed as "cosmetic_info". initData builds the toolbar first, because that sets
 * skinType, which the adapter needs. The presenter is created last, since its callbacks write into
 * the adapter and views. CosmeticsPresenter reports back through showProducts, or through
 * showMessage for failures and empty results; both end in either the list or the empty panel.
 * EventBus registration lets a cosmetics change elsewhere trigger a reload of the first page until
 * onDestroy unregisters it.
 */
package com.jalsaria.hardware.skin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import butterknife.Bind;
import butterknife.OnClick;

import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cosmetic.CosmeticsAddByManualActivity;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.entity.skin.SkinMainEntity;
import com.jalsaria.hardware.skin.cosmetics.CosmeticsContract;
import com.jalsaria.hardware.skin.cosmetics.CosmeticsPresenter;
import com.jalsaria.hardware.skin.view.CosmeticSelectAdapter;

import java.util.List;

/**
 * 单品管理 - 选择已有化妆品
 */

public class SkinSelectCosmeticActivity extends BaseRxActivity implements CosmeticsContract.Callback {


	@Bind(R.id.tv_cosmetic_classify_title)
	TextView tvCosmeticClassifyTitle;
	@Bind(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@Bind(R.id.tv_empty)
	TextView mTvEmpty;
	@Bind(R.id.fl_empty)
	FrameLayout mFlEmpty;
	@Bind(R.id.rl_cosmetic)
	RelativeLayout mRlCosmetic;

	private CosmeticsPresenter presenter;
	private CosmeticSelectAdapter adapter;

	/**
	 * The "cosmetic_info" extra must be present: initToolbar, showEmptyState and initPresenter all
	 * call methods on it without a null check.
	 */
	private SkinMainEntity skinInfo;

	/**
	 * Stays 0 unless skinInfo supplies a value; the value 5 selects the alternative toolbar title.
	 */
	private int skinType;
	private boolean fromExperience;

	@Override
	public int getLayoutId() {
		return R.layout.activity_skin_select_cosmetic;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		skinInfo = (SkinMainEntity) getIntent().getSerializableExtra("cosmetic_info");
		fromExperience = getIntent().getBooleanExtra("is_come_ex",false);

		initToolbar();
		initLoadingView();
		initRecyclerView();
		initPresenter();

		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Any CosmeticsManageEvent reloads page 1; other events are ignored. The method name makes
	 * EventBus deliver the event on the main thread, where the views can be touched.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null && event instanceof CosmeticsManageEvent) {
			presenter.doGetData(1);
		}
	}

	private void initToolbar(){
		if (skinInfo != null){
			skinType = skinInfo.getSkinType();
		}
		if (skinType == 5) {
			initToolBar(R.string.mushu_skin_mini);
		}else {
			initToolBar(R.string.skin);
		}
		// The header text is the "mine" string followed directly by the category name.
		tvCosmeticClassifyTitle.setText(res.getString(R.string.mine)+skinInfo.getName());
	}

	private void showEmptyState(){
		mFlEmpty.setVisibility(View.VISIBLE);
		mTvEmpty.setText(res.getString(R.string.add_fist_product)+ skinInfo.getName());
		// cat_id is parsed as an integer, so a non-numeric value throws NumberFormatException.
		// Only the five listed ids change the panel background; any other id keeps the background
		// from the layout.
		switch (Integer.valueOf(skinInfo.getCat_id())){
			case 102:
				mFlEmpty.setBackgroundResource(R.drawable.mushu_3_fb8ab4);
				break;
			case 103:
				mFlEmpty.setBackgroundResource(R.drawable.mushu_3_9baedf);
				break;
			case 105:
				mFlEmpty.setBackgroundResource(R.drawable.mushu_3_85dfed);
				break;
			case 106:
				mFlEmpty.setBackgroundResource(R.drawable.mushu_3_e47eb1);
				break;
			case 108:
				mFlEmpty.setBackgroundResource(R.drawable.mushu_3_91c2ea);
				break;
		}
	}

	private void initRecyclerView() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Depends on initToolbar having already set skinType.
		adapter = new CosmeticSelectAdapter(this,skinType,fromExperience);
		mRecyclerView.setAdapter(adapter);
	}

	private void initPresenter() {
		presenter = new CosmeticsPresenter(this,skinInfo.getCat_id());
		presenter.setBaseFragmentActivity(this);
		// Cached data is restored before page 1 is requested.
		presenter.restoreCache();
		presenter.doGetData(1);
	}

	@Override
	public void showProducts(List<CosmeticsPruductsEntity> cosmeticsPruductsEntities) {
		// A null or empty list is handled like an error: the empty panel is shown through
		// showMessage.
		if (cosmeticsPruductsEntities != null && cosmeticsPruductsEntities.size() > 0){
			mLoadLayout.setVisibility(View.GONE);
			mFlEmpty.setVisibility(View.GONE);
			mRlCosmetic.setVisibility(View.VISIBLE);
			adapter.setData(cosmeticsPruductsEntities);
			adapter.notifyDataSetChanged();
		}else {
			showMessage("");
		}

	}

	@Override
	public void showMessage(String msg) {
		mLoadLayout.setVisibility(View.GONE);
		mRlCosmetic.setVisibility(View.GONE);
		showEmptyState();

	}

	private void openAddCosmetic() {
		Intent intent = new Intent(this, CosmeticsAddByManualActivity.class);
		// Tells the add screen it was opened from the user's own cosmetics.
		intent.putExtra("is_come_my_cosmetic", true);
		startActivity(intent);
	}

	@OnClick(R.id.iv_add)
	void addClick(){
		openAddCosmetic();
	}

	@OnClick(R.id.fl_empty)
	void addEmptyClick(){
		openAddCosmetic();
	}
}
