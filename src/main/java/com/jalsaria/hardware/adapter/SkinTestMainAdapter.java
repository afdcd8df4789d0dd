/*
 * Lists skin test entries, each with its name and either a localized result or a "no test" text.
 * Tapping a row opens a SkinTestPopupWindow for that entry. A single popup is built per adapter
 * and shared by all rows. When it reports a saved result, the entry with the same id in the
 * backing list is replaced and the list is redrawn. setChangeInfo wraps a list into a
 * SkinTestMainChangeInfo that goes to the popup on each tap. Until setChangeInfo is called, the
 * popup receives null.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.SkinTestMainChangeInfo;
import com.jalsaria.hardware.entity.SkinTestMainInfo;
import com.jalsaria.hardware.view.SkinTestPopupWindow;

import java.util.List;

public class SkinTestMainAdapter extends BaseAdapter {

	private Context context;
	private List<SkinTestMainInfo> skinTests;
	private SkinTestMainChangeInfo changeInfo;
	private SkinTestPopupWindow popup;

	/**
	 * Each call builds a new wrapper, so the popup gets the list passed most recently.
	 */
	public void setChangeInfo(List<SkinTestMainInfo> skinTestMainInfo) {
		changeInfo = new SkinTestMainChangeInfo();
		changeInfo.setListInfo(skinTestMainInfo);
	}

	public SkinTestMainAdapter(Context context, List<SkinTestMainInfo> skinTests) {
		this.context = context;
		this.skinTests = skinTests;

		// The popup is created here, not per tap, so its result listener is registered exactly
		// once for the adapter.
		popup = new SkinTestPopupWindow(this.context);
		popup.setListener(new SkinTestPopupWindow.OnSkinTestResultListener() {

			@Override
			public void onResultSaved(SkinTestMainInfo result) {
				// The loop continues after a match, so every entry sharing the id is replaced, and
				// notifyDataSetChanged runs once per match. Each stored entry needs a non-null id,
				// because equals is called on it.
				for (int index = 0; index < SkinTestMainAdapter.this.skinTests.size(); index++) {
					SkinTestMainInfo info = SkinTestMainAdapter.this.skinTests.get(index);
					if (info.getId().equals(result.getId())) {
						SkinTestMainAdapter.this.skinTests.set(index, result);
						SkinTestMainAdapter.this.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public int getCount() {
		return skinTests.size();
	}

	@Override
	public Object getItem(int position) {
		return skinTests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SkinTestViewHolder holder = null;
		if (null == convertView) {
			holder = new SkinTestViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_skin_test_main, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.tv_skin_name);
			holder.resultView = (TextView) convertView.findViewById(R.id.tv_skin_istest);

			holder.nameView.setTypeface(UIApplication.typeface);
			holder.resultView.setTypeface(UIApplication.typeface);

			convertView.setTag(holder);
		} else {
			holder = (SkinTestViewHolder) convertView.getTag();
		}

		final SkinTestMainInfo skinTest = skinTests.get(position);
		holder.nameView.setText(skinTest.getName());
		// An empty or null result counts as untested and shows the gray "no test" string.
		// Otherwise the row shows getResult_cn in red, even though the test above checks
		// getResult.
		if (TextUtils.isEmpty(skinTest.getResult())) {
			holder.resultView.setText(context.getResources().getString(R.string.no_test));
			holder.resultView.setTextColor(context.getResources().getColor(R.color.gray_qian_text2));
		} else {
			holder.resultView.setText(skinTest.getResult_cn());
			holder.resultView.setTextColor(context.getResources().getColor(R.color.red_text));
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// skinTest is captured at bind time. The listener is reset on each bind, so a
				// recycled row opens the entry it currently shows.
				popup.show(v, skinTest, changeInfo);
			}
		});

		return convertView;
	}

	private class SkinTestViewHolder {
		TextView nameView;
		TextView resultView;
	}

}
