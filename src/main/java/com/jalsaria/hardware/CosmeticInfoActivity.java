/*
 * Shows one cosmetic item's details in a list header, with its comments paged below and entry
 * points for an item menu and scoring. The item comes in as a serializable intent extra and fills
 * the header. Comments load from a GET endpoint using the page and count fields of the base list
 * activity: refresh resets to page 1 and load-more moves one page on. Tapping the price row
 * fetches rating labels and opens a score dialog whose confirm posts the grade. An EventBus
 * subscription lets manage events from elsewhere edit the header or close the screen.
 */
package com.jalsaria.hardware;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.adapter.CosmesticInfoCommentAdapter;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.dialog.ScoreDialog;
import com.jalsaria.hardware.entity.CosmeticCommentsEntity;
import com.jalsaria.hardware.entity.CosmeticsEvaEntity;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.Dateutil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.view.CosmeticsMenuPopubWindow;
import com.jalsaria.hardware.view.CostemCommentsStarLayout_half;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品详情页
 */
@SuppressLint("InflateParams")
public class CosmeticInfoActivity extends BaseLoadMoreListViewActivity
		implements View.OnClickListener {

	private TextView brandTv, productTv, priceTv, numberTv, buyTimeTv,
			isOpenTv, barTv, colorTv;

	private CostemCommentsStarLayout_half starLayout;

	private RequestQueue queue;

	/**
	 * The item shown here; its cosmetic_id keys every request this screen makes, and a MANAGE_EDIT
	 * event replaces it.
	 */
	private CosmeticsPruductsEntity cosmeticsEntity;

	private CosmesticInfoCommentAdapter mAdapter;

	private List<CosmeticCommentsEntity> dataList;

	// 加载中的界面
	private LinearLayout mLoadLayout;

	private ScoreDialog signDialog;
	/**
	 * Labels for the score dialog. Once the list is filled, later taps reuse it and skip the
	 * request.
	 */
	private List<CosmeticsEvaEntity> signList;

	private LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_cosmetic_info);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		dataList = new ArrayList<CosmeticCommentsEntity>();
		signList = new ArrayList<CosmeticsEvaEntity>();
		queue = VolleyDao.getRequestQueue();
		cosmeticsEntity = (CosmeticsPruductsEntity) getIntent()
				.getSerializableExtra("cosmetic_info");
		loadDialog = new LoadDialog(this);

		initView();
		// The first comment page is requested before EventBus registration; type 0 marks a first
		// or refreshed load.
		doGetData(0);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideKeyword();
		// Pairs with the register call in onCreate, so the finished activity receives no more
		// events.
		EventBus.getDefault().unregister(this);
		System.runFinalization();
		System.gc();
	}

	private void initView() {
		initTitleViewForImageRight(res.getString(R.string.cosmetic_info),
				R.drawable.btn_skin_menu_bg, CosmeticInfoActivity.this);
		isNoBlack = true;
		mLoadLayout = (LinearLayout) this.findViewById(R.id.loading_layout);
		initLoadingView();
		initBlackView();

		mListView = (LoadMoreListView) this.findViewById(R.id.listview);
		mListView.setCanLoadMore(true);
		mListView.setAutoLoadMore(true);
		// The activity is its own load listener, so its onRefresh and onLoadMore drive paging.
		mListView.setOnLoadListener(CosmeticInfoActivity.this);
		mAdapter = new CosmesticInfoCommentAdapter(this, dataList);
		// The item details sit in a list header, so they scroll together with the comment rows.
		mListView.addHeaderView(getHeadView());
		mListView.setAdapter(mAdapter);
	}

	private View getHeadView() {
		View headView = LayoutInflater.from(this).inflate(
				R.layout.cosmetic_info_headview, null);
		ViewGroup view = (ViewGroup) headView.findViewById(R.id.headview);
		FontManager.changeFonts(view, this);
		brandTv = (TextView) headView.findViewById(R.id.info_baran_name);
		productTv = (TextView) headView.findViewById(R.id.info_product_name);
		priceTv = (TextView) headView.findViewById(R.id.info_price_name);
		numberTv = (TextView) headView.findViewById(R.id.info_number_name);
		buyTimeTv = (TextView) headView.findViewById(R.id.info_time_name);
		isOpenTv = (TextView) headView.findViewById(R.id.info_open_name);
		barTv = (TextView) headView.findViewById(R.id.info_bar_name);
		colorTv = (TextView) headView.findViewById(R.id.info_color_name);
		barTv = (TextView) headView.findViewById(R.id.info_bar_name);
		starLayout = (CostemCommentsStarLayout_half) headView
				.findViewById(R.id.info_score);

		headView.findViewById(R.id.to_price).setOnClickListener(this);

		setHeadViewData();
		return headView;
	}

	/**
	 * 填充数据
	 */
	private void setHeadViewData() {
		// Leaves the views unchanged when no item was passed. The open flag string "1" picks the
		// opened label, and any other value shows not opened. The grade string becomes the star
		// count through Utility.stringToIntger.
		if (cosmeticsEntity != null) {
			brandTv.setText(cosmeticsEntity.getBrand_name());
			productTv.setText(cosmeticsEntity.getProduct_name());
			priceTv.setText(cosmeticsEntity.getProduct_price());
			numberTv.setText(cosmeticsEntity.getColor());
			buyTimeTv.setText(Dateutil.change2DateInfo((cosmeticsEntity
					.getBuy_time())));
			isOpenTv.setText((cosmeticsEntity.getIs_open().equals("1") ? res
					.getString(R.string.had_open) : res
					.getString(R.string.had_no_open)));
			colorTv.setText(cosmeticsEntity.getColor());
			barTv.setText(cosmeticsEntity.getBar_code());
			starLayout.setSelectStar(Utility.stringToIntger(cosmeticsEntity
					.getGrade()));
		}
	}

	/**
	 * CosmeticsManageEvent types: MANAGE_DELETE and MANAGE_USED close the screen, MANAGE_EDIT
	 * replaces the product and refills the header, MANAGE_OPEN marks it opened. Other types, such as
	 * the MANAGE_SCORE posted by doScore, are ignored here.
	 */
	public void onEventMainThread(BaseEvent mce) {
		if (mce != null) {
			if (mce instanceof CosmeticsManageEvent
					&& ((CosmeticsManageEvent) mce).getType() == CosmeticsManageEvent.MANAGE_DELETE) {
				this.finish();
			} else if (mce instanceof CosmeticsManageEvent
					&& ((CosmeticsManageEvent) mce).getType() == CosmeticsManageEvent.MANAGE_EDIT) {
				cosmeticsEntity = ((CosmeticsManageEvent) mce)
						.getCosmeticsInfo();
				setHeadViewData();
			} else if (mce instanceof CosmeticsManageEvent
					&& ((CosmeticsManageEvent) mce).getType() == CosmeticsManageEvent.MANAGE_USED) {
				this.finish();
			} else if (mce instanceof CosmeticsManageEvent
					&& ((CosmeticsManageEvent) mce).getType() == CosmeticsManageEvent.MANAGE_OPEN) {
				// The entity is updated as well, so later menu actions and header refills see the
				// item as opened.
				isOpenTv.setText(res.getString(R.string.had_open));
				cosmeticsEntity.setIs_open("1");
			}
		}
	}

	@Override
	protected void doGetData(final int type) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://service.example/api/cosmeticmanage/gradelist/");
		vrp.addParam("cosmetic_id", cosmeticsEntity.getCosmetic_id());
		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", count);
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadLayout.setVisibility(View.GONE);
						if (VolleyRequestParams.isResultUnableData(response)) {
							mListView.removeFooterView();
							removeLoadMoreStatus(true);
							if (type == 0) {
								mListView.setBackgroundColor(0xffeeeeee);
							}

						} else {
							getDataSuccess(response, type);
							mListView.setBackgroundColor(0xffffffff);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadLayout.setVisibility(View.GONE);
						String errMsg;
						// A null error falls back to the generic load-fail text.
						if (error == null) {
							errMsg = res.getString(R.string.load_fail);
						} else {
							errMsg = error.getErrMsg();
						}
						mListView.removeFooterView();
						getDataFailed(errMsg, type, false);
					}
				});
		request.setTag("CosmeticInfoActivity_doGetData");
		mRequestMap.add(request);
		queue.add(request);
	}

	/**
	 * 获取标签数据
	 */
	private void doGetSignData() {
		// The loading dialog stays up until either callback dismisses it. A reply that parses to
		// null leaves signList empty but still opens the dialog, so the next tap on the price row
		// requests the labels again.
		loadDialog.show();
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://service.example/api/cosmeticmanage/label/");
		vrp.addParam("cosmetic_id", cosmeticsEntity.getCosmetic_id());
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadDialog.dismiss();
						List<CosmeticsEvaEntity> list = PaseJsonUtil
								.paseCosmeticEva(response);
						signList.clear();
						if (list != null) {
							signList.addAll(list);
						}
						initSignDialog();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadDialog.dismiss();
						String errMsg;
						if (error == null) {
							errMsg = res.getString(R.string.load_fail);
						} else {
							errMsg = error.getErrMsg();
						}
						ToastUtil.show(errMsg);
					}

				});
		request.setTag("CosmeticInfoActivity_doGetSignData");
		mRequestMap.add(request);
		queue.add(request);
	}

	private void initSignDialog() {
		// A new dialog is built on each call so it holds the current signList. It is not shown
		// once the activity is finishing, which covers a reply that arrives after the user has
		// left.
		signDialog = new ScoreDialog(this, signList);
		signDialog.setmScoreSurelistener(new ScoreDialog.ScoreSureListener() {

			@Override
			public void onSureClick(int score, String ids) {
				doScore(score, ids);
			}
		});
		if (!isFinishing()) {
			signDialog.show();
		}
	}

	@Override
	public void onRefresh() {
		// Also called after a successful score, so the updated comments reload from the first
		// page.
		page = 1;
		doGetData(0);
	}

	@Override
	public void onLoadMore() {
		page++;
		doGetData(1);
	}

	@Override
	protected void clearData() {
		dataList.clear();
	}

	@Override
	protected void handleDataSuccess(String json, int type) {
		List<CosmeticCommentsEntity> list = PaseJsonUtil
				.paseCosmeticComment(json);
		if (list != null) {
			dataList.addAll(list);
			mAdapter.notifyDataSetChanged();
			if (type == 0) {
				if (list.size() < 5) {
					removeLoadMoreStatus(true);
				} else {
					removeLoadMoreStatus(false);
				}
			} else {
				if (list.size() < 10) {
					removeLoadMoreStatus(true);
				} else {
					removeLoadMoreStatus(false);
				}
			}
		} else {
			removeLoadMoreStatus(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The title's right image opens the item menu. The price row opens the score dialog and
		// fetches labels only when none are cached.
		switch (v.getId()) {
		case R.id.head_right_image:
			CosmeticsMenuPopubWindow popubWindow = new CosmeticsMenuPopubWindow(
					CosmeticInfoActivity.this, cosmeticsEntity);
			popubWindow.show(v);
			break;
		case R.id.to_price:
			if (signList != null && signList.size() > 0) {
				initSignDialog();
			} else {
				doGetSignData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the chosen score and label ids as form parameters. On success it posts MANAGE_SCORE and
	 * reloads the comments from page 1. Both outcomes close the loading and score dialogs.
	 */
	private void doScore(final int score, final String ids) {
		final LoadDialog dialog = new LoadDialog(this);
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://service.example/api/cosmeticmanage/grade/", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						signDialog.dismiss();
						CosmeticsManageEvent cme = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_SCORE);
						EventBus.getDefault().post(cme);
						onRefresh();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						signDialog.dismiss();
						ToastUtil.show(res.getString(R.string.do_score_fail));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// A null item sends cosmetic_id 0, and a null product_id sends 0. label_ids is the
				// id string from the dialog, and grade is the score as text.
				Map<String, String> params = new HashMap<String, String>();
				params.put("cosmetic_id",
						cosmeticsEntity == null ? "0" : cosmeticsEntity
								.getCosmetic_id());
				params.put("product_id",
						cosmeticsEntity.getProduct_id() == null ? "0"
								: cosmeticsEntity.getProduct_id());
				params.put("label_ids", ids);
				params.put("grade", String.valueOf(score));
				return params;
			}
		};
		queue.add(request);
	}
}
