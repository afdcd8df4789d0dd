/*
 * Keyword entry screen for product search. Saved history is loaded from DeviceStore into a list
 * backing the record adapter. The action button reads "search" or "cancel" depending on whether
 * the field has text. A submitted keyword goes to the head of the history, the whole list is
 * saved, and CosmeticSearchResultActivity opens with it while this screen finishes. The clear
 * button empties the list, the adapter and the stored entry.
 */
package com.jalsaria.hardware.cosmetic;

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

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.SearchRecordAdapter;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CosmeticSearchActivity extends BaseFragmentActivity implements
		OnClickListener {

	private EditText searchEdit;
	private TextView searchButton;
	private TextView cleanRecordButton;
	private LinearLayout recordLayout;

	/**
	 * Backs the adapter directly, so it is changed in place and followed by notifyDataSetChanged.
	 */
	private List<String> searchHistory = new ArrayList<String>();
	private DiskCache historyDao;
	private SearchRecordAdapter historyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cosmetic_search);
		ViewGroupUtils.attachToActivity((ViewGroup)findViewById(R.id.main), this);
		historyDao = DeviceStore.getStorage(this);

		initViews();
		loadHistory();
		// initViews must run before loadHistory, which notifies the adapter that initViews
		// creates.
		bindEditorAction();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.search_et);
		// 延时显示软键盘
		searchEdit.postDelayed(new Runnable() {

			@Override
			public void run() {
				searchEdit.requestFocus();
				showKeyword();
			}
		}, 200);
		searchButton = (TextView) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(textWatcher);

		recordLayout = ViewUtils.findActivityView(this, R.id.ll_search_record);
		ListView listView = (ListView) findViewById(R.id.record_listview);
		cleanRecordButton = (TextView) findViewById(R.id.clean_record);
		cleanRecordButton.setOnClickListener(this);
		historyAdapter = new SearchRecordAdapter(this, searchHistory);
		listView.setAdapter(historyAdapter);
	}

	/**
	 * 搜索记录
	 */
	private void loadHistory() {
		List<String> list = DeviceStore.loadList(historyDao);
		if (list != null && list.size() > 0) {			
			searchHistory.addAll(list);
			historyAdapter.notifyDataSetChanged();
		} else {
			// With no saved history there is nothing to clear, so the clear button is hidden.
			cleanRecordButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 记录关键字并打开搜索结果
	 */
	private void submitSearch() {
		String currentKey = searchEdit.getText().toString();

		// Empty keys and duplicates are skipped, and the newest key goes to index 0: with [a,b],
		// key "c" gives [c,a,b], while key "a" leaves [a,b] unchanged. An empty key still opens
		// the results.
		if (currentKey != null && !currentKey.equals("")
				&& !searchHistory.contains(currentKey)) {
			searchHistory.add(0, currentKey);
		}
		openResult(currentKey);
	}

	private void openResult(String currentKey) {
		// The history is saved on every submit, even if it did not change, before this screen
		// closes.
		DeviceStore.saveList(historyDao, searchHistory);
		Intent intent = new Intent(this, CosmeticSearchResultActivity.class);
		intent.putExtra("search_key", currentKey);
		startActivity(intent);
		this.finish();
	}

	private void bindEditorAction() {
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearchClicked();
					handled = true;
				}
				return handled;
			}
		});
	}

	private void onSearchClicked() {

		// The button label acts as state: "cancel" means the field is empty, so the screen closes
		// instead of searching.
		if (searchButton.getText().equals(res.getString(R.string._cancle))) {
			hideKeyword();
			this.finish();
		} else {
			submitSearch();
		}
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s != null && s.length() > 0) {
				searchButton.setText(res.getString(R.string.search));
			} else {
				searchButton.setText(res.getString(R.string._cancle));
			}
			// before > 0 with an empty result means the user has just deleted the last character,
			// so the record list is shown again.
			if (before > 0 && s != null && s.length() <= 0) {
				recordLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			onSearchClicked();
			break;
		case R.id.clean_record:
			searchHistory.clear();
			historyAdapter.notifyDataSetChanged();
			cleanRecordButton.setVisibility(View.GONE);
			// The stored entry under the history key is removed as well, so the cleared list does
			// not return on the next visit.
			historyDao.remove(PreferenceKeys.cosmeticSearchRecord);
			break;

		default:
			break;
		}

	}

}
