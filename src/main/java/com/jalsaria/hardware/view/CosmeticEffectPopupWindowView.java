/*
 * Shows a full-screen popup with a grid of selectable cosmetic entries below an anchor view, and
 * hands the chosen entry to a registered listener. The constructor builds the window and the grid
 * and its adapter, both sharing mList. show() refills that list in place and opens the popup. When
 * the adapter reports a selection, the result goes to the PopubCosmeticResultListener set by
 * setResultListener and the popup closes. The listener should therefore be set before the user can
 * pick anything.
 */
package com.jalsaria.hardware.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.CosmeticPopubEffectAdapter;
import com.jalsaria.hardware.adapter.CosmeticPopubEffectAdapter.CosmeticResultListener;
import com.jalsaria.hardware.entity.CosmeticSelectClassly;

import java.util.ArrayList;
import java.util.List;

public class CosmeticEffectPopupWindowView {

	private static final String TAG = "PhotoPopupWindowView";
	private PopupWindow mChoicePupWindow;
	private CosmeticPopubEffectAdapter mAdapter;
	private Activity context;
	private View view;
	/**
	 * This same list instance is given to the adapter, so show() updates the grid by changing the
	 * list in place rather than by replacing it.
	 */
	private List<CosmeticSelectClassly> mList = new ArrayList<CosmeticSelectClassly>();
	public CosmeticEffectPopupWindowView(Activity context, View view) {
		this.view = view;
		View popupChoiceView = LayoutInflater.from(context).inflate(
				R.layout.popubwindow_cosmetic_effect, null);
		mChoicePupWindow = new PopupWindow(popupChoiceView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mChoicePupWindow.setFocusable(true);
		mChoicePupWindow.setOutsideTouchable(true);
		mChoicePupWindow.setBackgroundDrawable(new BitmapDrawable());
		mChoicePupWindow.update();

		GridView gridView = (GridView) popupChoiceView.findViewById(R.id.gv_cosmetic_effect);
		mAdapter = new CosmeticPopubEffectAdapter(context, mList);
		gridView.setAdapter(mAdapter);
		// A selection forwards the result first and then dismisses the popup.
		mAdapter.setResultListener(new CosmeticResultListener() {
			
			@Override
			public void result(CosmeticSelectClassly result) {
				
				listener.result(result);
				mChoicePupWindow.dismiss();
			}
		});

	}

	public void show(List<CosmeticSelectClassly> list) {
		mList.clear();
		// A null or empty argument only clears mList. The adapter is notified only when new items
		// were added.
		if (list != null && list.size() > 0) {
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		if (mChoicePupWindow != null) {
			// The popup is placed below the anchor view, offset 1 pixel down.
			mChoicePupWindow.showAsDropDown(view, 0, 1);
		}
	}

	private PopubCosmeticResultListener listener;

	public void setResultListener(PopubCosmeticResultListener listener) {
		this.listener = listener;
	}

	public interface PopubCosmeticResultListener {
		public void result(CosmeticSelectClassly result);
	}
		
	
	
}
