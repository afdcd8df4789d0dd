/*
 * Shows a paged list of skin review records fetched over HTTP and offers a title button to start a
 * new review. doGetData(0) loads page 1 and replaces the list; onLoadMore advances page and calls
 * doGetData(1), which appends. Both paths share the page and count fields, and the adapter is
 * bound to the same mListInfo list that responses fill. A SkinReviewSucess event from EventBus
 * resets paging and reloads from page 1.
 */
package com.jalsaria.hardware.skin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SkinReviewSucess;
import com.jalsaria.hardware.entity.skin.SkinReviewRecordInfo;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.skin.view.SkinRecordReviewAdapter;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewRecordActivity extends BaseFragmentActivity implements LoadMoreListView.OnLoadMoreListener {

	private LoadMoreListView listView;
	private RequestQueue queue;
	private SkinRecordReviewAdapter recordAdapter;
	private List<SkinReviewRecordInfo> mListInfo;
	/**
	 * The page size sent to the server, and also the threshold for deciding that the last page has
	 * arrived.
	 */
	private int count=10;
	/**
	 * Counts from 1; it is incremented before a load-more request and rolled back when that
	 * request fails.
	 */
	private int page=1;
	private int mType;
	private View blankView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_review_record);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		queue = VolleyDao.getRequestQueue();
		mListInfo = new ArrayList<SkinReviewRecordInfo>();
		// Defaults to 1 when the extra is missing; it picks which stored value and which review
		// screen intentToReview uses.
		mType = getIntent().getIntExtra("type", 1);
		initView();
		// Registration is what makes onEventMainThread receive events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		doGetData(0);
	}
	
	/**
	 * With no stored before-value for the type, the user goes to product selection first, with the
	 * type passed along; otherwise they go straight to the review screen for that type.
	 */
	private void intentToReview(){
		String saveValue;
		if(mType==CacheContent.SKIN_ONE){
			saveValue = UIApplication.mSkinReviewBeforeMos;
		}else{
			saveValue = UIApplication.mSkinTwoReviewBeforeValue;
		}
		if(TextUtils.isEmpty(saveValue)){
			Intent selectIntent = new Intent(ReviewRecordActivity.this, SkinSelectGoodActivity.class);
			selectIntent.putExtra("type", mType);
			startActivity(selectIntent);
		}else{
			if(mType==CacheContent.SKIN_ONE){
				ActivityUtil.toIntentActivity(ReviewRecordActivity.this, SkinReviewActivity.class);
			}else{
				ActivityUtil.toIntentActivity(ReviewRecordActivity.this, SkinTwoReviewActivity.class);
			}
		}
	}
	
	private void initView() {
		initTitleViewForNoRight(res.getString(R.string.review_test));
		initTitleViewForTextRight(res.getString(R.string.review_test),res.getString(R.string.begin_review_test),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentToReview();
			}
		});
		initLoadingView();
		blankView=findViewById(R.id.blank_layout);
		TextView blackText = (TextView) findViewById(R.id.blank_text);
		blackText.setText(res.getString(R.string.no_review_record));
		listView = (LoadMoreListView) findViewById(R.id.record_listview);
		listView.setAutoLoadMore(true);
		listView.setCanLoadMore(true);
		listView.setOnLoadListener(this);
		recordAdapter = new SkinRecordReviewAdapter(this, mListInfo);
		listView.setAdapter(recordAdapter);
	}
	
	/**
	 * Resets page and turns load-more back on, since an earlier short page may have switched it
	 * off.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			if (event instanceof SkinReviewSucess) {
				page = 1;
				listView.setAutoLoadMore(true);
				listView.setCanLoadMore(true);
				doGetData(0);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * refesh 0 loads page 1 and replaces the list; refesh 1 appends the next page.
	 */
	private void doGetData(final int refesh){
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://api.example/api/skin/zpshow/v/2/");
		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", String.valueOf(count));
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.i("devtag", "res == "+response);
				mLoadLayout.setVisibility(View.GONE);
				if(VolleyRequestParams.isResultUnableData(response)){
					if(refesh==0){
						blankView.setVisibility(View.VISIBLE);
					}else if(refesh==1){
						listView.onLoadMoreComplete();
					}
				}else{
					blankView.setVisibility(View.GONE);
					String json = "";
					try {
						// A body that is not JSON is handled like a failed request.
						json = new JSONObject(response).optString("listdata");
					} catch (JSONException e) {
						e.printStackTrace();
						if(refesh==0){
							blankView.setVisibility(View.VISIBLE);
						}else{
							// Rolling back means the retry asks for the same page: page 3 fails,
							// page drops to 2, and the next onLoadMore asks for 3 again.
							page--;
						}
						listView.onLoadMoreComplete();
						return;
					}
					// The list is cleared only when the response arrives, so the old rows stay
					// visible while the request runs.
					if(refesh==0){
						mListInfo.clear();
					}else if(refesh==1){
						listView.onLoadMoreComplete();
					}
					List<SkinReviewRecordInfo> list = PaseJsonUtil.paseSkinReviewRecord(json);
					if(list!=null){
						mListInfo.addAll(list);
					}
					recordAdapter.notifyDataSetChanged();
					// Fewer rows than count marks the last page: 7 of 10 turns load-more off and
					// removes the footer, while exactly 10 keeps it on, so a following empty page
					// is what ends it.
					if(list==null||list.isEmpty()||list.size()<count){
						listView.setCanLoadMore(false);
						listView.setAutoLoadMore(false);
						listView.removeFooterView();
					}else{
						listView.setCanLoadMore(true);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(refesh==0){
					blankView.setVisibility(View.VISIBLE);
				}else{
					// Same page rollback as for an unparsable body, so a failed load-more can be
					// retried.
					page--;
				}
				mLoadLayout.setVisibility(View.GONE);
				listView.onLoadMoreComplete();
				listView.removeFooterView();
			}
		});
		queue.add(request);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so doGetData sends the next page number.
		page++;
		doGetData(1);
	}
	
}
