/*
 * A drop-down PopupWindow that lists brands, products or plain strings next to an IndexScrollBar
 * and reports the chosen row through optional callbacks. The caller builds it with one of two
 * layouts and may call setScrollBarVisible and setProgressLoading. It then supplies data through
 * setDatas, setBrandInfos or setProducts; the last two sort and group entries by index letter on
 * an AsyncTask and swap the adapter on the UI thread. Touching a letter jumps the list to the
 * entry that kept that letter. Picking a row calls each registered callback and dismisses the
 * popup, which fires the OnPopupwindowDismiss listener.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.ComesticAddPupupAdapter;
import com.jalsaria.hardware.adapter.SelectItemAdapter;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddPopupWindow implements IndexScrollBar.OnTouchBarListener, AdapterView.OnItemClickListener {

	private Context context;
	private PopupWindow mPopupWindow;
	private View bottomView;
	private ListView mListView;
	private IndexScrollBar mIndexScrollbar;
	private TextView mTipTextView;
	private ProgressBar mBar;
	private SelectItemAdapter adapter;
	/**
	 * This is the backing list for SelectItemAdapter; setDatas replaces its contents but keeps the
	 * same list object.
	 */
	private List<String> datas = new ArrayList<String>();
	/**
	 * This flag is read only when data arrives, so a change takes effect at the next setDatas,
	 * setBrandInfos or setProducts call.
	 */
	private boolean isScrollBarVisible;
	private View headerView;
	private ComesticAddPupupAdapter mAdapter;

	/**
	 * Every ComesticAddPupupAdapter built here receives both lists; a brand load or a product load
	 * replaces only its own list.
	 */
	private List<BrandInfo> mbrands = new ArrayList<BrandInfo>();
	private List<CosmeticProductInfo> mproducts = new ArrayList<CosmeticProductInfo>();
	private IBrandCallbcak mBrandBack;
	private INameCallback mCallback;
	private IProductCallback mProductBack;
	private OnPopupwindowDismiss mDismiss;
	/**
	 * The lock is static, so letter lookups are serialized across all instances, not just this
	 * one.
	 */
	private static final Object mLock = new Object();

	private static final String TAG = "AddPopupWindow";

	public interface OnPopupwindowDismiss {
		abstract void onDismiss();
	}

	public void setPopupWindowDismissListener(OnPopupwindowDismiss _dismiss) {
		mDismiss = _dismiss;
	}

	public interface IBrandCallbcak {
		abstract void selectResult(BrandInfo info);
	}

	public void setIBrandCallbcak(IBrandCallbcak _callback) {
		mBrandBack = _callback;
	}

	public interface IProductCallback {
		abstract void selectResult(CosmeticProductInfo info);
	}

	public void setIProductCallback(IProductCallback _callback) {
		mProductBack = _callback;
	}

	public interface INameCallback {
		abstract void selectResult(String string);
	}

	public void setINameCallback(INameCallback _callback) {

		mCallback = _callback;
	}

	public ComesticAddPupupAdapter getSelectAdapter() {
		return mAdapter;
	}

	/**
	 * Brand layout. A highlighted header row is added, and tapping it reports null to the brand
	 * callback, meaning no particular brand, then dismisses the popup.
	 */
	public AddPopupWindow(final Context context, final int type,
			View bottomView, int width, int height) {
		this.context = context;
		this.bottomView = bottomView;
		headerView = LayoutInflater.from(context).inflate(
				R.layout.header_add_list, null);
		TextView headTv = (TextView) headerView.findViewById(R.id.header_item);
		headTv.setText("全部品牌");
		headTv.setTypeface(UIApplication.typeface);
		headTv.setTextColor(0xFFFF4666);

		view = LayoutInflater.from(this.context).inflate(
				R.layout.popupwindow_cosmetic_brand, null);
		mListView = (ListView) view.findViewById(R.id.add_listview);
		mListView.addHeaderView(headerView);
		mIndexScrollbar = (IndexScrollBar) view
				.findViewById(R.id.add_scrollbar);
		mBar = (ProgressBar) view.findViewById(R.id.loading_bar);
		mTipTextView = (TextView) view.findViewById(R.id.center_tip_tv);
		mIndexScrollbar.setTextView(mTipTextView);
		mPopupWindow = new PopupWindow(view, width, height);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setOutsideTouchable(true);

		// 设置动画样式
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		// Every dismissal, whatever triggers it, passes through this listener on its way to
		// mDismiss.
		mPopupWindow.setOnDismissListener(onDismissListener);

		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mBrandBack.selectResult(null);

				mPopupWindow.dismiss();
			}
		});

		mListView.setOnItemClickListener(this);
		mIndexScrollbar.setOnTouchBarListener(this);

		// Any key-down dismisses the popup; returning false leaves the event for other handlers.
		view.setOnKeyListener(new android.view.View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
	}

	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			if(mDismiss != null) {
				mDismiss.onDismiss();
			}
		}
	};

	/**
	 * Root of the inflated layout; both constructors assign it before anything reads it.
	 */
	private View view;

	/**
	 * Plain layout: the header is inflated without text or a click handler, and a tap on
	 * left_blank_view dismisses the popup.
	 */
	public AddPopupWindow(final Context context, View bottomView, int width,
			int height) {
		this.context = context;
		this.bottomView = bottomView;
		headerView = LayoutInflater.from(context).inflate(
				R.layout.header_add_list, null);
		view = LayoutInflater.from(this.context).inflate(
				R.layout.popupwindow_add, null);
		mListView = (ListView) view.findViewById(R.id.add_listview);
		mListView.addHeaderView(headerView);
		mIndexScrollbar = (IndexScrollBar) view
				.findViewById(R.id.add_scrollbar);
		mBar = (ProgressBar) view.findViewById(R.id.loading_bar);
		mTipTextView = (TextView) view.findViewById(R.id.center_tip_tv);
		mIndexScrollbar.setTextView(mTipTextView);
		mPopupWindow = new PopupWindow(view, width, height);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setOutsideTouchable(true);

		// 设置动画样式
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.setOnDismissListener(onDismissListener);

		mListView.setOnItemClickListener(this);
		mIndexScrollbar.setOnTouchBarListener(this);

		view.findViewById(R.id.left_blank_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});

		view.setOnKeyListener(new android.view.View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Orders entries by upper-cased index letter. Null entries and entries with an empty letter
	 * compare equal to everything.
	 */
	private Comparator<BrandInfo> mBrandComparator = new Comparator<BrandInfo>() {
		@Override
		public int compare(BrandInfo lhs, BrandInfo rhs) {

			if (lhs == null || rhs == null
					|| TextUtils.isEmpty(lhs.getBrand_idx_letter())
					|| TextUtils.isEmpty(rhs.getBrand_idx_letter())) {
				return 0;
			}

			return lhs.getBrand_idx_letter().toUpperCase()
					.compareTo(rhs.getBrand_idx_letter().toUpperCase());
		}
	};

	private Comparator<CosmeticProductInfo> mProductComparator = new Comparator<CosmeticProductInfo>() {

		@Override
		public int compare(CosmeticProductInfo lhs, CosmeticProductInfo rhs) {

			if (lhs == null || rhs == null
					|| TextUtils.isEmpty(lhs.getName_idx_letter())
					|| TextUtils.isEmpty(rhs.getName_idx_letter())) {
				return 0;
			}

			return lhs.getName_idx_letter().toUpperCase()
					.compareTo(rhs.getName_idx_letter().toUpperCase());
		}
	};

	/**
	 * Null or empty input is ignored, which leaves the previous list and any loading state in
	 * place. Otherwise a new SelectItemAdapter is built over datas, the header stays at list
	 * position 0 and the progress bar is hidden.
	 */
	public void setDatas(List<String> _datas) {
		if (_datas == null || _datas.isEmpty()) {
			return;
		}

		datas.clear();
		datas.addAll(_datas);
		LogUtil.e(TAG, "=== 数据长度 === " + datas.size());
		adapter = new SelectItemAdapter(context, datas);
		mListView.setAdapter(adapter);
		mListView.setVisibility(View.VISIBLE);
		mIndexScrollbar
				.setVisibility(isScrollBarVisible ? View.VISIBLE : View.GONE);
		mBar.setVisibility(View.GONE);
	}

	/**
	 * Sorts the caller's list in place and rewrites each item's index letter off the UI thread, so
	 * the caller's BrandInfo objects change as well. Only the first entry of each run of equal
	 * letters keeps its letter, in upper case; later entries get null. For example, letters a, A,
	 * b become A, null, B. Null items are dropped from the result.
	 */
	public void setBrandInfos(final List<BrandInfo> brands) {

		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				List<BrandInfo> _brands = null;

				if (brands == null || brands.isEmpty()) {
					return null;
				}

				// Asks for the older merge sort, which does not reject a comparator that breaks
				// its contract; the catch below covers a sort that still fails.
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				try {
					Collections.sort(brands, mBrandComparator);
				} catch (IllegalArgumentException e) {
					// A list the comparator cannot order is shown in the order the sort left.
				}

				int size = brands.size();

				// Holds the previous item's original letter. When that letter is null, the next
				// item is treated as the start of a new run and keeps its own letter.
				String lastIndex = null;

				_brands = new ArrayList<BrandInfo>();
				for (int i = 0; i < size; i++) {
					BrandInfo mbrand = brands.get(i);
					if (mbrand == null) {
						continue;
					}

					String indexChar = mbrand.getBrand_idx_letter();
					// An empty letter after a non-empty one matches neither branch and is left as
					// it is. It still resets lastIndex to empty, so the next non-empty letter
					// starts a new run.
					if (lastIndex == null
							|| (!TextUtils.isEmpty(indexChar) && !indexChar
									.equalsIgnoreCase(lastIndex))) {
						mbrand.setBrand_idx_letter(TextUtils
								.isEmpty(indexChar) ? null : indexChar
								.toUpperCase());
					} else if (!TextUtils.isEmpty(indexChar)
							&& indexChar.equalsIgnoreCase(lastIndex)) {
						mbrand.setBrand_idx_letter(null);
					}
					lastIndex = indexChar;

					_brands.add(mbrand);
				}

				return _brands;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {

				// A null result, which comes from empty input, keeps the previous lists and
				// adapter but still reveals the list and hides the progress bar.
				if (result != null) {

					mbrands.clear();
					mbrands.addAll((List<BrandInfo>) result);
					// The adapters built by brand loads and product loads differ only in setType:
					// 1 here and 2 in setProducts.
					mAdapter = new ComesticAddPupupAdapter(context, mbrands,
							mproducts, null);
					mAdapter.setType(1);
					mListView.setAdapter(mAdapter);
				}

				mListView.setVisibility(View.VISIBLE);
				mIndexScrollbar
						.setVisibility(isScrollBarVisible ? View.VISIBLE
								: View.GONE);
				mBar.setVisibility(View.GONE);
			}

		}.execute();

	}

	/**
	 * Runs the same sort-and-group pass as setBrandInfos, applied to name_idx_letter, and mutates
	 * the caller's items the same way.
	 */
	public void setProducts(final List<CosmeticProductInfo> products) {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				List<CosmeticProductInfo> _products = null;

				if (products == null || products.isEmpty()) {
					return null;
				}

				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				try {
					Collections.sort(products, mProductComparator);
				} catch (IllegalArgumentException e) {
					// A list the comparator cannot order is shown in the order the sort left.
				}

				int size = products.size();

				String lastIndex = null;

				_products = new ArrayList<CosmeticProductInfo>();
				for (int i = 0; i < size; i++) {
					CosmeticProductInfo mbrand = products.get(i);
					if (mbrand == null) {
						continue;
					}

					String indexChar = mbrand.getName_idx_letter();
					if (lastIndex == null
							|| (!TextUtils.isEmpty(indexChar) && !indexChar
									.equalsIgnoreCase(lastIndex))) {
						mbrand.setName_idx_letter(TextUtils.isEmpty(indexChar) ? null
								: indexChar.toUpperCase());
					} else if (!TextUtils.isEmpty(indexChar)
							&& indexChar.equalsIgnoreCase(lastIndex)) {
						mbrand.setName_idx_letter(null);
					}
					lastIndex = indexChar;

					_products.add(mbrand);
				}

				return _products;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {

				if (result != null) {

					mproducts.clear();
					mproducts.addAll((List<CosmeticProductInfo>) result);
					mAdapter = new ComesticAddPupupAdapter(context, mbrands,
							mproducts, null);
					mAdapter.setType(2);
					mListView.setAdapter(mAdapter);
				}

				mListView.setVisibility(View.VISIBLE);
				mIndexScrollbar
						.setVisibility(isScrollBarVisible ? View.VISIBLE
								: View.GONE);
				mBar.setVisibility(View.GONE);
			}

		}.execute();
	}

	public void setScrollBarVisible(boolean show) {
		isScrollBarVisible = show;
	}

	/**
	 * Hides the list and scroll bar until a data setter finishes; an empty setDatas call does not
	 * clear this state.
	 */
	public void setProgressLoading() {
		mListView.setVisibility(View.GONE);
		mIndexScrollbar.setVisibility(View.GONE);
		mBar.setVisibility(View.VISIBLE);
	}

	public void show() {
		// The popup is anchored directly below bottomView with no offset.
		mPopupWindow.showAsDropDown(bottomView);
	}

	public void dimiss() {
		mPopupWindow.dismiss();
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		setSelectionByLetter(letter);
	}

	/**
	 * Brands are searched first, and products only when the brand list is empty. Entries that
	 * isResultUnableData flags are skipped. Later entries in a run carry null letters, so the
	 * case-insensitive match finds the first entry of the run. The +1 skips the header row; for
	 * example, a match at index 3 selects list position 4.
	 */
	public void setSelectionByLetter(String letter) {

		synchronized (mLock) {
			if (!TextUtils.isEmpty(letter)) {
				LogUtil.w(TAG, "---点中的字母 = " + letter);

				int position = -1;

				if (mbrands != null && !mbrands.isEmpty()) {
					int size = mbrands.size();
					for (int i = 0; i < size; i++) {
						BrandInfo mbrand = mbrands.get(i);
						String pinyin = mbrand.getBrand_idx_letter();
						if (VolleyRequestParams.isResultUnableData(pinyin)) {
							continue;
						}

						if (pinyin.equalsIgnoreCase(letter)) {
							position = i;
							break;
						}
					}
				} else if (mproducts != null && !mproducts.isEmpty()) {

					int size = mproducts.size();
					for (int i = 0; i < size; i++) {
						CosmeticProductInfo mproduct = mproducts.get(i);
						String pinyin = mproduct.getName_idx_letter();

						if (VolleyRequestParams.isResultUnableData(pinyin)) {
							continue;
						}
						if (pinyin.equalsIgnoreCase(letter)) {
							position = i;
							LogUtil.w(TAG, "产品position = " + position);
							break;
						}
					}
				}

				if (position != -1) {
					mListView.setSelection(position + 1);
				}

			}
		}
	}

	/**
	 * Position 0 is the header and is ignored. The name callback reads SelectItemAdapter at the
	 * header-adjusted index, so position 2 maps to item 1. Each non-null callback is then called
	 * in turn before the popup closes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Log.i("devlog", "onItemClick == " + position);
		if (position == 0) {
			return;
		} else {
			int index = position - mListView.getHeaderViewsCount();
			if (mCallback != null) {
				mCallback.selectResult((String) adapter.getItem(index));
			}

			if (mBrandBack != null) {
				Log.i("devlog", "mBrandBack = " + mBrandBack);
				mBrandBack.selectResult((BrandInfo) mAdapter.getItem(position));
			}

			if (mProductBack != null) {
				mProductBack.selectResult((CosmeticProductInfo) mAdapter
						.getItem(position));
			}
			mPopupWindow.dismiss();
		}

	}
}
