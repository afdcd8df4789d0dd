/*
 * A filterable adapter that lists CosmeticProductInfo product names. datas is what the list shows,
 * and originals is the full set that ArrayFilter searches. Each new row inflates
 * adapter_select_item once, changes its fonts, and caches the title view in a ViewHolder tag.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.util.FontManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CosmeticsProductdapter<T> extends BaseAdapter implements Filterable {

	private List<T> datas;
	private Context context;
	private List<T> originals;

	public CosmeticsProductdapter(Context context, List<T> datas,
			List<T> originals) {
		this.context = context;
		this.datas = datas;
		this.originals = originals;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static final class ViewHolder {
		TextView itemTitle;
	}

	private void initView(ViewHolder holder, View convertView) {
		holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
		convertView.setTag(holder);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_select_item, null);
			ViewGroup _view = (ViewGroup) convertView.findViewById(R.id.main);
			// Requires an Activity context for the font change.
			FontManager.changeFonts(_view, (Activity) context);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		Object object = datas.get(position);
		// Every element, though typed T, is cast to CosmeticProductInfo here and in the filter, so
		// both lists must hold only that type.
		CosmeticProductInfo productInfo = (CosmeticProductInfo) object;
		holder.itemTitle.setText(productInfo.getProduct_name());
		return convertView;
	}

	private ArrayFilter mFilter;

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	@SuppressLint("DefaultLocale")
	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			List<T> list = new ArrayList<T>();

			// Null or empty input gives an empty list, which publishResults turns into an empty,
			// invalidated view.
			if (prefix == null || prefix.length() == 0) {
			} else {

				final List<T> list2 = originals;
				int count = list2.size();

				// Matching is a case-insensitive substring test. The prefix "SER", lowercased to
				// "ser", matches "Face Serum" because "face serum" contains it.
				final String prefixString = prefix.toString().toLowerCase();
				for (int i = 0; i < count; i++) {
					final T object = list2.get(i);
					CosmeticProductInfo productInfo = (CosmeticProductInfo) object;
					final String value = productInfo.getProduct_name()
							.toLowerCase();
					if (value.contains(prefixString)) {
						list.add(object);
					}
				}
			}
			results.values = list;
			results.count = list.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// datas now points to the filter's own new list, so originals stays untouched and the
			// next filtering again starts from the full set.
			datas = (List<T>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

}
