/*
 * Search entry screen: it lists past keywords loaded from the local cache and takes a new keyword
 * from the input box, submitted by the button or the keyboard's search action. On a search it
 * saves the record list and opens the result screen with that keyword. The text watcher switches
 * the button label between search and cancel as the input fills or empties, and search() reads
 * that label to choose between closing and searching. onCreate must call initView before
 * getSearchRecordData, because the latter uses the adapter and clean button that initView creates.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jalsaria.hardware.adapter.CosmeticSearchRecordAdapter;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class CosmeticSearchActivity extends BaseFragmentActivity implements OnClickListener {
	private EditText etSearchInput;
	private ListView lvRecord;
	private TextView tvSearch;
	private TextView tvCleanRecord;
	private ACache mAcache;
	/**
	 * The record adapter is built on this same list, so in-place changes followed by
	 * notifyDataSetChanged redraw it; the newest keyword sits at index 0.
	 */
	private List<String> searchRecordList=new ArrayList<String>();
	private CosmeticSearchRecordAdapter mSearchRecordAdapter;
	private LinearLayout llSearchRecord;
	TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The label also acts as state: search() compares it with the cancel string, so this
			// branch decides whether the next submit searches or closes the screen.
			if (s!=null&&s.length()>0) {
				tvSearch.setText(res.getString(R.string.search));
			}else{
				tvSearch.setText(res.getString(R.string._cancle));
			}
			// before>0 with an empty result means text was deleted down to nothing, for example
			// removing the only letter of "a"; only then is the record panel made visible again.
			if (before>0&&s!=null&&s.length()<=0) {
				llSearchRecord.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_search);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		mAcache=CacheUtils.getLoacalCache(this);
		initView();
		getSearchRecordData();
		doKetSearch();
	}
	private void initView() {
		etSearchInput = (EditText) findViewById(R.id.search_et);
		// Shows the keyboard and focuses the input 200 ms after initView rather than at once.
		etSearchInput.postDelayed(new Runnable() {
			public void run() {
				showKeyword();
				etSearchInput.requestFocus();
			}
		}, 200);
		tvSearch = (TextView) findViewById(R.id.search_btn);
		tvSearch.setOnClickListener(this);
		etSearchInput.addTextChangedListener(watcher);
		llSearchRecord=(LinearLayout)ViewFinder.findViewById(this,R.id.ll_search_record);
		lvRecord = (ListView) findViewById(R.id.record_listview);
		tvCleanRecord=(TextView)findViewById(R.id.clean_record);
		tvCleanRecord.setOnClickListener(this);
		mSearchRecordAdapter=new CosmeticSearchRecordAdapter(this, searchRecordList);
		lvRecord.setAdapter(mSearchRecordAdapter);
	}
	/**
	 * 获取缓存里的搜索数据
	 */
	private void getSearchRecordData(){
		List<String> list=CacheUtils.getCosmeticSearchRecordData(mAcache);
		// With no cached records the list stays empty and the clean-record button is hidden.
		if(list!=null&&list.size()>0){
			searchRecordList.addAll(list);
			mSearchRecordAdapter.notifyDataSetChanged();
		}else{
			tvCleanRecord.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 提交搜索
	 */
	private void doSearch() {
		String search = etSearchInput.getText().toString();
		// Only a non-empty keyword not already recorded is prepended, so a repeated keyword keeps
		// its old position; the result screen is opened either way.
		if (search!=null&&!search.equals("")) {
			if(!searchRecordList.contains(search)){
				searchRecordList.add(0, search);
				LogUtil.i("dev_tag", "size == "+searchRecordList.size());
			}
		}
		toSearchIntent(search);
	}
	/**
	 * 跳到搜索结果
	 * @param searchKey
	 */
	private void toSearchIntent(String searchKey){
		// The list is written to the cache before the result screen starts, and that screen reads
		// the same cache in its onCreate.
		CacheUtils.saveCosmeticSearchRecord(mAcache, searchRecordList);
		Intent searchIntent = new Intent(this, CosmeticSearchResultActivity.class);
		searchIntent.putExtra("search_key", searchKey);
		startActivity(searchIntent);
		// finish removes this screen, so going back from the results skips it.
		finish();
	}
	/**
	 * 键盘搜索
	 */
	private void doKetSearch() {
		etSearchInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				// Other editor actions return false so the default handling still runs.
				return false;
			}
		});
	}
	/**
	 * 提交查询
	 */
	private void search() {
		//取消
		if (tvSearch.getText().equals(res.getString(R.string._cancle))) {
			// The cancel label is set whenever the input has become empty, so this closes the
			// screen without saving records.
			hideKeyword();
			finish();
		} 
		//搜索
		else {
			doSearch();
		} 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			search();
			break;
		case R.id.clean_record:
			// Clears both the in-memory list and the cache key so that neither brings the records
			// back.
			searchRecordList.clear();
			mSearchRecordAdapter.notifyDataSetChanged();
			tvCleanRecord.setVisibility(View.GONE);
			mAcache.remove(CacheContent.COSMETIC_SEARCH_RECORD);
			break;
		}
	}
	
}
