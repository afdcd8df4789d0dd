/*
 * Shows one cosmetic product's detail page: a list header with picture, brand, name, ingredient
 * text, effect and suited-people tags and a comment count, above a paged list of user comments.
 * doGetInfoData runs once from onCreate and again when the blank layout is tapped; its response
 * fills the header through showProductInfo and also carries the first page of comments. Later
 * pages come from doGetData, which starts at page 2, and handleDataSuccess appends each parsed
 * page to mCosmeticCommentList, the list the adapter reads. The comment button loads score labels
 * into signList once and opens a ScoreDialog. A confirmed score is posted by doScore, which raises
 * the local count and reloads comments from page 1.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.adapter.CosmesticInfoCommentAdapter;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.dialog.ScoreDialog;
import com.jalsaria.hardware.entity.CosmeticCommentsEntity;
import com.jalsaria.hardware.entity.CosmeticSubjectInfo;
import com.jalsaria.hardware.entity.CosmeticsEvaEntity;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.view.FlowLayout;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CosmeticSubjectActivity extends BaseLoadMoreListViewActivity
		implements View.OnClickListener
{

	/**
	 * Read from the "come_add" extra; when true the title is built without the right image, so the
	 * add-product shortcut handled in onClick is not offered.
	 */
	private boolean				mComeAdd;

	private Button				btnCosmeticPart;
	private Button				btnCosmeticComment;

	private ImageView			ivProduct;
	private TextView			tvProductName;
	private TextView			tvBrandName;
	private TextView			tvCommentNumber;
	private TextView			tvFunctionTitle;
	private TextView			tvSuitPeople;
	private LinearLayout		llCosmeticPart;
	private TextView			tvCosmeticPartTitle;
	private TextView			tvCosmeticPart;

	private View				vFunction;
	private View				vSuitPeople;

	private FlowLayout			flFunction;
	private FlowLayout			flSuitPeople;

	/**
	 * Taken from the "product_id" extra and sent with every request this screen makes; it is null
	 * if the extra is absent.
	 */
	private String				mProductId;

	private RequestQueue		queue;
	private View				headerView;

	private CosmesticInfoCommentAdapter	mCommentAdapter;
	private List<CosmeticCommentsEntity>	mCosmeticCommentList;
	/**
	 * Stays null until the first usable detail response, which is why intentAddCosmetic checks it
	 * before copying fields.
	 */
	private CosmeticSubjectInfo mSubjectInfo;
	/**
	 * Caches the score labels after the first fetch so later taps on the comment button open the
	 * dialog without another request.
	 */
	private List<CosmeticsEvaEntity> signList;
	private ScoreDialog signDialog;
	private LoadDialog loadDialog;
	
	/**
	 * Starts from the server's comment_count and is incremented locally after a successful score,
	 * so the header updates without reloading the detail.
	 */
	private int mCosmeticCommentNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_subject);
		ViewGroup main = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(main, this);
		// Page size, kept as a string because it goes straight into the URL; the "< 5" checks in
		// showProductInfo and handleDataSuccess assume this value and must change with it.
		count = "5";
		// the first page of comments comes with the product detail
		page = 2;
		mProductId = getIntent().getStringExtra("product_id");
		mComeAdd = getIntent().getBooleanExtra("come_add", false);
		mCosmeticCommentList = new ArrayList<CosmeticCommentsEntity>();
		signList = new ArrayList<CosmeticsEvaEntity>();
		loadDialog = new LoadDialog(this);
		initView();
		// The queue must be set before doGetInfoData, which adds its request to it.
		queue = VolleyDao.getRequestQueue();
		doGetInfoData();
	}

	private void initView()
	{
		// Without the come_add flag the title gets an image whose clicks reach onClick as
		// head_right_image.
		if (mComeAdd)
		{
			this.initTitleViewForNoRight(res
					.getString(R.string.cosmetics_subject));
		} else
		{
			this.initTitleViewForImageRight(
					res.getString(R.string.cosmetics_subject),
					R.drawable.icon_cosmetic_right, this);

		}
		this.initBlackView();
		this.initLoadingView();
		this.initHeadView();
		mListView = (LoadMoreListView) findViewById(R.id.listview);
		// Pull-to-refresh is off; onRefresh is only reached from code, after a score is posted.
		mListView.setCanRefresh(false);
		mListView.setCanLoadMore(true);
		mListView.setAutoLoadMore(true);
		mListView.setOnLoadListener(this);
		// The header is added before setAdapter, the order older ListView versions require for
		// header views.
		mListView.addHeaderView(headerView);
		mCommentAdapter = new CosmesticInfoCommentAdapter(this,
				mCosmeticCommentList);
		mListView.setAdapter(mCommentAdapter);
		// The blank layout doubles as a retry button for the detail request.
		this.mBlankLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				CosmeticSubjectActivity.this.doGetInfoData();
			}
		});
	}

	private void initHeadView()
	{
		// Inflated without a parent because the list attaches it as a header view.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.headview_cosmetics_subject, null);
		ViewGroup main = (ViewGroup) headerView.findViewById(R.id.headview);
		FontManager.changeFonts(main, this);
		ivProduct = (ImageView) ViewFinder.findViewById(headerView,
				R.id.iv_pubduct);
		tvBrandName = (TextView) ViewFinder.findViewById(headerView,
				R.id.tv_brand_name);
		tvProductName = (TextView) ViewFinder.findViewById(headerView,
				R.id.tv_pruduct_name);
		tvCommentNumber = (TextView) ViewFinder.findViewById(headerView,
				R.id.tv_cosmetic_comment);
		tvCosmeticPartTitle = (TextView) ViewFinder.findViewById(headerView,
				R.id.tv_cosmetic_part_title);
		flFunction = (FlowLayout) ViewFinder.findViewById(headerView,
				R.id.fl_function);
		flSuitPeople = (FlowLayout) ViewFinder.findViewById(headerView,
				R.id.fl_suit_people);
		btnCosmeticPart = (Button) ViewFinder.findViewById(headerView,
				R.id.btn_cosmetic_part);
		btnCosmeticComment = (Button) ViewFinder.findViewById(headerView,
				R.id.btn_cosmetic_comment);
		tvFunctionTitle = (TextView) ViewFinder.findViewById(headerView,
				R.id.tv_function_title);
		vFunction = ViewFinder.findViewById(headerView, R.id.view_function);
		tvSuitPeople = (TextView) ViewFinder.findViewById(headerView,
				R.id.tv_suit_people);
		vSuitPeople = ViewFinder.findViewById(headerView,
				R.id.view_suit_people);
		llCosmeticPart = (LinearLayout) ViewFinder.findViewById(headerView,
				R.id.ll_cosmetic_part);
		tvCosmeticPart = (TextView) ViewFinder.findViewById(headerView,
				R.id.tv_cosmetic_part);
		btnCosmeticPart.setOnClickListener(this);
		btnCosmeticComment.setOnClickListener(this);
	}

	/**
	 * Requests the product detail with a GET. A usable body hides the loading and blank views and
	 * fills the header. An unusable body or a network error calls getDataFailed with type 0 and a
	 * message.
	 */
	private void doGetInfoData()
	{
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.vendor.example/api/cosmeticnew/wikidetail/");
		vrp.addParam("product_id", mProductId);
		// The parameters travel in the URL built by vrp.
		StringRequest request = new StringRequest(Request.Method.GET,
				vrp.getUrl(), new Response.Listener<String>()
				{

					@Override
					public void onResponse(String response)
					{
						LogUtil.i("subject", "res = " + response);
						mLoadLayout.setVisibility(View.GONE);
						if (!VolleyRequestParams.isResultUnableData(response))
						{
							CosmeticSubjectInfo subjectInfo = PaseJsonUtil
									.paseCosmeticSubject(response);
							mListView.setVisibility(View.VISIBLE);
							mBlankLayout.setVisibility(View.GONE);
							mSubjectInfo = subjectInfo;
							showProductInfo(subjectInfo);
						} else
						{
							getDataFailed(res.getString(R.string.no_cosmetics_subject), 0, false);
						}
					}

				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						mLoadLayout.setVisibility(View.GONE);
						String msg = "";
						// A null error, or an error whose message is empty, both fall back to the
						// no_cosmetics_subject text; otherwise the error's own message is shown.
						if (error == null)
						{
							msg = getResources().getString(
									R.string.no_cosmetics_subject);
						} else
						{
							msg = error.getErrMsg();
						}
						if (error != null && TextUtils.isEmpty(error.getErrMsg()))
						{
							msg = getResources().getString(
									R.string.no_cosmetics_subject);
						}
						getDataFailed(msg, 0, false);
					}
				});
		// Uses the same tag as doGetData, so both requests share one tag.
		request.setTag("CosmeticSubjectActivity_doGetData");
		// Each request is recorded in the base class's mRequestMap as well as being queued.
		mRequestMap.add(request);
		queue.add(request);
	}

	private void setProductImageView(CosmeticSubjectInfo subjectInfo)
	{
		String imgUrl = "";
		// An empty picture field leaves imgUrl as "" and the empty string is still passed to
		// GlideManager.
		if (!TextUtils.isEmpty(subjectInfo.getPicture()))
		{
			imgUrl = subjectInfo.getPicture();
		}
		GlideManager.getInstance().loadUrl(this, imgUrl, ivProduct);
	}

	private void showProductInfo(CosmeticSubjectInfo subjectInfo)
	{
		this.setProductImageView(subjectInfo);
		// The ingredient value goes through the same unusable-data check as whole responses. When
		// it passes, its text is set on the title view, while tvCosmeticPart is only made visible.
		if (VolleyRequestParams.isResultUnableData(subjectInfo.getIngredient()))
		{
			llCosmeticPart.setVisibility(View.GONE);
			tvCosmeticPart.setVisibility(View.GONE);
		} else
		{
			llCosmeticPart.setVisibility(View.VISIBLE);
			tvCosmeticPartTitle.setText(subjectInfo.getIngredient());
			tvCosmeticPart.setVisibility(View.VISIBLE);
		}
		tvBrandName.setText(subjectInfo.getBrand_name());
		tvProductName.setText(subjectInfo.getProduct_name());
		// Utility.stringToIntger turns the comment_count string into the number shown in the
		// header.
		mCosmeticCommentNumber = Utility.stringToIntger(subjectInfo
				.getComment_count());
		showCommentNumber();
		showEffectList(subjectInfo);
		showSuitPeople(subjectInfo);
		// Cleared before adding, so a second detail load replaces the comments instead of
		// appending to them.
		mCosmeticCommentList.clear();
		if (subjectInfo.getComment_list() != null
				&& subjectInfo.getComment_list().size() > 0)
		{
			mCosmeticCommentList.addAll(subjectInfo.getComment_list());
			// A first page shorter than the page size is the last one, so the footer is removed
			// and loading more stops. For example, 3 comments end paging, while exactly 5 keep the
			// footer so page 2 can be requested.
			if (mCosmeticCommentList.size() < 5)
			{
				mListView.onLoadMoreComplete();
				mListView.removeFooterView();
			}
			this.mCommentAdapter.notifyDataSetChanged();
		} else
		{
			mListView.onLoadMoreComplete();
			mListView.removeFooterView();
		}

	}

	/**
	 * Adds one inflated tag per effect string to flFunction. When the list is null or empty, the
	 * flow layout, its title and its divider view are hidden.
	 */
	private void showEffectList(CosmeticSubjectInfo subjectInfo)
	{
		List<String> effectList = subjectInfo.getEffect();
		if (effectList != null && effectList.size() > 0)
		{
			tvFunctionTitle.setVisibility(View.VISIBLE);
			vFunction.setVisibility(View.VISIBLE);
			flFunction.setVisibility(View.VISIBLE);
			int lableLength = effectList.size();
			for (int i = 0; i < lableLength; i++)
			{
				flFunction.addView(getTextView(effectList.get(i)));
			}
		} else
		{
			flFunction.setVisibility(View.GONE);
			tvFunctionTitle.setVisibility(View.GONE);
			vFunction.setVisibility(View.GONE);
		}
	}

	private void showCommentNumber()
	{
		// Appends the count in parentheses to the label; for example, 12 gives the label text
		// followed by "(12)".
		tvCommentNumber.setText(res.getString(R.string.cosmetic_comment) + "("
				+ mCosmeticCommentNumber + ")");
	}

	/**
	 * Same pattern as showEffectList, but for the carefulpeople list and the suited-people views.
	 */
	private void showSuitPeople(CosmeticSubjectInfo subjectInfo)
	{
		List<String> suitPeopleList = subjectInfo.getCarefulpeople();
		if (suitPeopleList != null && suitPeopleList.size() > 0)
		{
			int lableLength = suitPeopleList.size();
			tvSuitPeople.setVisibility(View.VISIBLE);
			vSuitPeople.setVisibility(View.VISIBLE);
			flSuitPeople.setVisibility(View.VISIBLE);
			for (int i = 0; i < lableLength; i++)
			{
				flSuitPeople.addView(getTextView(suitPeopleList.get(i)));
			}
		} else
		{
			flSuitPeople.setVisibility(View.GONE);
			tvSuitPeople.setVisibility(View.GONE);
			vSuitPeople.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates one tag view from item_cosmetic_subject and applies the app-wide typeface from
	 * UIApplication.
	 */
	private View getTextView(String text)
	{
		View tagView = LayoutInflater.from(this).inflate(
				R.layout.item_cosmetic_subject, null);
		TextView markTv = (TextView) tagView.findViewById(R.id.comment_content);
		markTv.setText(text);
		markTv.setTypeface(UIApplication.typeface);
		return tagView;
	}

	/**
	 * Restarts at page 1 because the list is cleared, so the first page is fetched again. Type 3
	 * marks a refresh for the base class handlers.
	 */
	@Override
	public void onRefresh()
	{
		page = 1;
		mCosmeticCommentList.clear();
		doGetData(3);
	}

	@Override
	public void onLoadMore()
	{
		if(isAlreadyLoginedNoDialog()){
			page++;
			doGetData(1);
		}

	}

	/**
	 * Fetches one page of comments for the current page and count. A usable body goes to the base
	 * class's getDataSuccess with the caller's type. An unusable body removes the footer and ends
	 * load-more; with type 0 it also sets a grey background.
	 */
	@Override
	protected void doGetData(final int type)
	{
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.vendor.example/api/cosmeticmanage/gradelistproductid/");
		vrp.addParam("product_id", mProductId);
		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", count);
		StringRequest request = new StringRequest(Request.Method.GET,
				vrp.getUrl(), new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						if (!VolleyRequestParams.isResultUnableData(response))
						{
							getDataSuccess(response, type);
							// The white background is set once usable page data has arrived.
							mListView.setBackgroundColor(Color.WHITE);
						} else
						{
							mListView.removeFooterView();
							removeLoadMoreStatus(true);
							if (type == 0)
							{
								mListView
										.setBackgroundColor(0xFFEEEEEE);
							}
						}
					}

				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						String errMsg = "";
						// A null error and an empty message both fall back to the network_fail
						// text.
						if (error == null
								|| TextUtils.isEmpty(error.getErrMsg()))
						{
							errMsg = res.getString(R.string.network_fail);
						} else
						{
							errMsg = error.getErrMsg();
						}
						mListView.removeFooterView();
						getDataFailed(errMsg, type, false);
					}
				});
		request.setTag("CosmeticSubjectActivity_doGetData");
		mRequestMap.add(request);
		queue.add(request);
	}

	@Override
	protected void clearData()
	{
		mCosmeticCommentList.clear();
	}

	@Override
	protected void handleDataSuccess(String json, int type)
	{
		// The page JSON is parsed by fastjson straight into a list of CosmeticCommentsEntity.
		List<CosmeticCommentsEntity> commentList = JSON.parseArray(json,
				CosmeticCommentsEntity.class);
		if (commentList != null)
		{
			mCosmeticCommentList.addAll(commentList);
			mCommentAdapter.notifyDataSetChanged();
			// Same page-size rule as in showProductInfo: fewer than 5 items, or no list at all,
			// passes true to removeLoadMoreStatus; a full page passes false.
			if (commentList.size() < 5)
			{
				removeLoadMoreStatus(true);
			} else
			{
				removeLoadMoreStatus(false);
			}
		} else
		{
			removeLoadMoreStatus(true);
		}

	}

	/**
	 * Shows loadDialog, then fetches the score labels for this product. On success it replaces the
	 * contents of signList and opens the dialog even when the parsed list is null or empty. On
	 * failure it dismisses the dialog and shows a toast.
	 */
	private void doGetSignData()
	{
		loadDialog.show();
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.vendor.example/api/cosmeticmanage/labelbyproductid/");
		vrp.addParam("product_id", mProductId);
		StringRequest request = new StringRequest(Request.Method.GET,
				vrp.getUrl(), new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						loadDialog.dismiss();
						List<CosmeticsEvaEntity> evaList = PaseJsonUtil
								.paseCosmeticEva(response);
						signList.clear();
						if (evaList != null)
						{
							signList.addAll(evaList);
						}
						initSignDialog();
					}

				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						loadDialog.dismiss();
						String errMsg = "";
						if (error == null)
						{
							errMsg = res.getString(R.string.network_error);
						} else
						{
							errMsg = error.getErrMsg();
						}
						ToastUtil.show(errMsg);
					}
				});
		request.setTag("CosmeticSubjectActivity_doGetSignData");
		mRequestMap.add(request);
		queue.add(request);
	}

	/**
	 * Builds a new ScoreDialog on each call over the shared signList. The confirm callback
	 * forwards the chosen score and label ids to doScore.
	 */
	private void initSignDialog()
	{
		signDialog = new ScoreDialog(this, signList);
		signDialog
				.setmScoreSurelistener(new ScoreDialog.ScoreSureListener()
				{
					@Override
					public void onSureClick(int score, String ids)
					{
						doScore(score,ids);
					}
				});
		// Skipped while the activity is finishing, because showing a dialog on a finishing
		// activity's window can fail.
		if (!isFinishing())
		{
			signDialog.show();
		}
	}
	
	/**
	 * Posts a score with label ids. The form fields come from getParams, and
	 * cosmetic_id is always sent as "0".
	 */
	private void doScore(final int score, final String ids){
		// Each score post gets its own progress dialog, dismissed in both callbacks.
		final LoadDialog dialog = new LoadDialog(CosmeticSubjectActivity.this);
		 dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, "http://app.vendor.example/api/cosmeticmanage/grade/",new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						dialog.dismiss();
						// The score dialog closes whether the post succeeds or fails.
						signDialog.dismiss();
						// After a successful post the count is raised by one locally, then
						// onRefresh reloads comments from page 1 so the new entry appears.
						mCosmeticCommentNumber++;
						showCommentNumber();
						onRefresh();
					}

				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						dialog.dismiss();
						signDialog.dismiss();
						// The do_score_fail text is used unless the error carries a non-empty
						// message.
						String errMsg = res.getString(R.string.do_score_fail);
						if (error != null && !TextUtils.isEmpty(error.getErrMsg()))
						{
							errMsg = error.getErrMsg();
						}
						ToastUtil.show(errMsg);
					}
				}){
			// Volley reads these as the POST form body; the score is sent as its decimal string.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("cosmetic_id", "0");
				params.put("product_id", mProductId);
				params.put("label_ids", ids);
				params.put("grade", String.valueOf(score));
				return params;
			}
		};
		// This request is queued directly, without a tag and without being added to mRequestMap,
		// unlike the other requests here.
		queue.add(request);
	}

	private void getIntentData(){
		HotCosmeticInfo info = new HotCosmeticInfo();
		info.setBrand_name(mSubjectInfo.getBrand_name());
		info.setProduct_name(mSubjectInfo.getProduct_name());
	}
	
	/**
	 * Routes three clicks: the title's right image opens the add screen, the part button opens the
	 * part list for this product, and the comment button starts scoring.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.head_right_image:
				intentAddCosmetic();
				break;
			case R.id.btn_cosmetic_part:
				Intent partIntent = new Intent(this, CosmeticPartListActivity.class);
				partIntent.putExtra("product_id", mProductId);
				startActivity(partIntent);
				break;
			case R.id.btn_cosmetic_comment:
				// Scoring requires isAlreadyLogined to pass; labels are fetched only when none are
				// cached yet.
				if(isAlreadyLogined()){
					if(signList != null && signList.size() > 0){
						initSignDialog();
					} else {
						doGetSignData();
					}
				}
				break;
		}
	}
	
	/**
	 * Runs only once the detail has loaded and the login check passes. It copies the product,
	 * brand and category fields and the price into a HotCosmeticInfo sent as the "product_info"
	 * extra.
	 */
	private void intentAddCosmetic(){
		if(mSubjectInfo != null && isAlreadyLogined()){
			HotCosmeticInfo info = new HotCosmeticInfo();
			info.setProduct_id(mSubjectInfo.getProduct_id());
			info.setBrand_id(mSubjectInfo.getBrand_id());
			info.setProduct_name(mSubjectInfo.getProduct_name());
			info.setBrand_name(mSubjectInfo.getBrand_name());
			info.setCategory_id(mSubjectInfo.getCategory_id());
			info.setCateory_name(mSubjectInfo.getCategory_name());
			info.setProduct_price(mSubjectInfo.getProduct_price());
			Intent addIntent = new Intent(CosmeticSubjectActivity.this, CosmeticsAddByManualActivity.class);
			addIntent.putExtra("product_info", info);
			startActivity(addIntent);
		}
	}
}
