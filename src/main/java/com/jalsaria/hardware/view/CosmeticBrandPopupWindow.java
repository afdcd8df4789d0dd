/*
 * Lets the user pick a cosmetic brand from an alphabetised list in a popup, with a fixed header
 * row for all brands and a letter index bar at the side. Callers set the brand listener, call
 * loadBrands with the raw list, then call show(). loadBrands sorts and groups the brands on a
 * background AsyncTask and installs a new adapter on the UI thread. Touching a letter on the index
 * bar scrolls the list to the first brand with that letter. Picking a row or the header reports
 * the choice and closes the popup, which then forwards the dismissal to dismissCallback if it is
 * set.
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
import com.jalsaria.hardware.adapter.CosmeticsAddAdapter;
import com.jalsaria.hardware.adapter.SelectItemAdapter;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CosmeticBrandPopupWindow implements AdapterView.OnItemClickListener, IndexScrollBar.OnTouchBarListener {


	/**
	 * Static, so every instance of this popup shares this one lock.
	 */
	private static final Object LOCK = new Object();
	private Context context;
	private View anchorView;
	private PopupWindow popupWindow;
	private ListView listView;
	private IndexScrollBar indexScrollBar;
	private ProgressBar progressBar;
	private TextView centerTipView;

	private List<String> letters = new ArrayList<>();
	/**
	 * Holds the processed brands once loadBrands finishes; onPostExecute refills this list in
	 * place, and scrollToLetter searches it.
	 */
	private List<BrandInfo> brands = new ArrayList<>();
	private List<CosmeticProductInfo> products = new ArrayList<>();

	private CosmeticsAddAdapter brandAdapter;
	private SelectItemAdapter letterAdapter;
	private boolean indexBarVisible;

	private OnLetterSelectedListener letterListener;
	private OnBrandSelectedListener brandListener;
	private OnProductSelectedListener productListener;


	private OnPopupDismissListener dismissCallback;

	public CosmeticBrandPopupWindow(final Context context, int index,
			View anchorView, int width, int height) {

		this.context = context;
		this.anchorView = anchorView;

		View header = LayoutInflater.from(context).inflate(
				R.layout.header_add_list, null);
		TextView item = (TextView) header.findViewById(R.id.header_item);
		item.setText("全部品牌");
		item.setTypeface(UIApplication.typeface);
		item.setTextColor(context.getResources().getColor(R.color.red_text));

		View contentView = LayoutInflater.from(this.context).inflate(
				R.layout.popupwindow_cosmetic_brand, null);

		listView = (ListView) contentView.findViewById(R.id.add_listview);
		listView.addHeaderView(header);
		indexScrollBar = (IndexScrollBar) contentView
				.findViewById(R.id.add_scrollbar);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.loading_bar);
		centerTipView = (TextView) contentView
				.findViewById(R.id.center_tip_tv);
		indexScrollBar.setTextView(centerTipView);

		popupWindow = new PopupWindow(contentView, width, height);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOnDismissListener(onDismissListener);

		// brandListener is called here without a null check, so setBrandListener must run before
		// the header can be tapped.
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				brandListener.onBrandSelected(null);
				popupWindow.dismiss();
			}
		});

		listView.setOnItemClickListener(this);
		indexScrollBar.setOnTouchBarListener(this);
		
		// Any key press on the content closes the popup; returning false leaves the event for
		// other handlers.
		contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		
	}

	/**
	 * Null items or empty letters compare equal to everything, so this order is not transitive.
	 * Sorting with it may throw, which loadBrands catches.
	 */
	private Comparator<BrandInfo> brandComparator = new Comparator<BrandInfo>() {

		public int compare(BrandInfo o1, BrandInfo o2) {

			if (o1 != null && o2 != null) {
				if (TextUtils.isEmpty(o1.getBrand_idx_letter())
						|| TextUtils.isEmpty(o2.getBrand_idx_letter())) {
					return 0;
				} else {
					return o1.getBrand_idx_letter().toUpperCase().compareTo(o2
							.getBrand_idx_letter().toUpperCase());
				}
			}

			return 0;
		}
	};

	private Comparator<CosmeticProductInfo> productComparator = new Comparator<CosmeticProductInfo>() {

		public int compare(CosmeticProductInfo o1, CosmeticProductInfo o2) {

			if (o1 != null && o2 != null) {
				if (TextUtils.isEmpty(o1.getName_idx_letter())
						|| TextUtils.isEmpty(o2.getName_idx_letter())) {
					return 0;
				} else {
					return o1.getName_idx_letter().toUpperCase().compareTo(o2
							.getName_idx_letter().toUpperCase());
				}
			}

			return 0;
		}
	};

	public void setBrandListener(OnBrandSelectedListener listener) {
		brandListener = listener;
	}

	/**
	 * Sorts the given list in place by index letter, then clears the letter on every brand that
	 * repeats the previous brand's letter, so only the head of each group keeps it. Null entries
	 * are dropped. The caller's list and its BrandInfo objects are changed, not copied. An empty
	 * or null list leaves the current adapter in place but still shows the list and hides the
	 * progress bar.
	 */
	public void loadBrands(final List<BrandInfo> brands) {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				if (brands != null && !brands.isEmpty()) {
					// 排序前启用旧版归并排序
					java.lang.System
							.setProperty("java.util.Arrays.useLegacyMergeSort",
									"true");
					// The legacy-sort system property set just above applies to the whole process,
					// not only to this sort.
					try {
						Collections.sort(brands, brandComparator);
					} catch (IllegalArgumentException e) {
						// A list the comparator cannot order is shown in the order the sort left.
					}
					int size = brands.size();
					ArrayList<BrandInfo> data = new ArrayList<>();
					BrandInfo info = null;
					String compareStr = null;
					String letter = null;
					// Example with sorted letters a, A, b, "", B: a becomes A and starts a group;
					// A is set to null as a repeat; b becomes B; the empty letter only sets
					// compareStr to ""; the last B differs from "", so it keeps B and starts a new
					// group. If the first brand has a null letter, compareStr stays null, so the
					// next brand is again treated as the first.
					for (int i = 0; i < size; i++) {
						info = brands.get(i);
						if (info != null) {
							letter = info.getBrand_idx_letter();
							// 只保留每组首个品牌的索引字母
							if (compareStr == null
									|| (!TextUtils.isEmpty(letter) && !letter
											.equalsIgnoreCase(compareStr))) {
								info.setBrand_idx_letter(TextUtils.isEmpty(letter) ? null
										: letter.toUpperCase());
								compareStr = letter;
							} else if (!TextUtils.isEmpty(letter)
									&& letter.equalsIgnoreCase(compareStr)) {
								info.setBrand_idx_letter(null);
								compareStr = letter;
							} else {
								compareStr = letter;
							}
							data.add(info);
						}

					}

					return data;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// onPostExecute runs on the UI thread, so the shared brands list and the list view
				// are changed here rather than in doInBackground.
				if (result != null) {
					CosmeticBrandPopupWindow.this.brands.clear();
					CosmeticBrandPopupWindow.this.brands.addAll((List<BrandInfo>) result);
					brandAdapter = new CosmeticsAddAdapter(context, CosmeticBrandPopupWindow.this.brands,
							products, null);
					brandAdapter.setMode(1);
					CosmeticBrandPopupWindow.this.listView
							.setAdapter(brandAdapter);

				}
				CosmeticBrandPopupWindow.this.listView.setVisibility(View.VISIBLE);
				
				indexScrollBar.setVisibility(indexBarVisible ? View.VISIBLE
						: View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}.execute();

	}

	/**
	 * Read only in onPostExecute, so a change takes effect at the next completed loadBrands.
	 */
	public void setIndexBarVisible(boolean visible) {
		indexBarVisible = visible;
	}

	public void show() {
		popupWindow.showAsDropDown(anchorView);
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		scrollToLetter(letter);
	}

	/**
	 * Finds the first row whose index letter matches, ignoring case. Because loadBrands leaves a
	 * letter only on the first brand of each group, that row is the group head. Products are
	 * searched only when there are no brands, and a letter with no match leaves the list where it
	 * is.
	 */
	public void scrollToLetter(String letter) {
		int position = -1;
		synchronized (LOCK) {
			// 查找字母位置
			if (!TextUtils.isEmpty(letter)) {
				LogUtils.log("AddPopupWindow", "---点中的字母 = " + letter);
				if (brands != null && !brands.isEmpty()) {
					String l = null;
					int size = brands.size();
					for (int i = 0; i < size; i++) {
						l = brands.get(i).getBrand_idx_letter();
						if (!RequestParams.isEmptyValue(l)
								&& l.equalsIgnoreCase(letter)) {
							position = i;
							break;
						}
					}
				} else if (products != null && !products.isEmpty()) {
					String l = null;
					int size = products.size();
					for (int i = 0; i < size; i++) {
						l = products.get(i).getName_idx_letter();
						if (!RequestParams.isEmptyValue(l)
								&& l.equalsIgnoreCase(letter)) {
							LogUtils.log("AddPopupWindow", "产品position = "
									+ i);
							position = i;
							break;
						}
					}
				}

				// 列表第一项为头部视图
				if (position != -1) {
					listView.setSelection(position + 1);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("linwb", "onItemClick == " + position);
		// ListView counts the header as row 0, so the adapter index is position - 1; for example,
		// tapping row 3 selects brand 2.
		int realPos = position -1;
		if (letterListener != null) {
			letterListener.onLetterSelected((String) letterAdapter
					.getItem(realPos));
		}

		if (brandListener != null) {
			// The header row ("全部品牌", realPos -1) hands on no brand: the filter is reset.
			brandListener.onBrandSelected(realPos < 0 ? null : (BrandInfo) brandAdapter
					.getItem(realPos));
		}

		if (productListener != null) {
			productListener.onProductSelected((CosmeticProductInfo) brandAdapter
					.getItem(realPos));
		}

		// The popup closes only after every listener has been called.
		popupWindow.dismiss();
	}
	
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
			if(dismissCallback != null) {
				dismissCallback.onDismiss();
			}
		}
	};
	
	public interface OnProductSelectedListener {
		void onProductSelected(CosmeticProductInfo info);
	}

	public interface OnBrandSelectedListener {
		void onBrandSelected(BrandInfo info);
	}

	public interface OnLetterSelectedListener {
		void onLetterSelected(String letter);
	}
	
	public interface OnPopupDismissListener {
		void onDismiss();
	}

}
