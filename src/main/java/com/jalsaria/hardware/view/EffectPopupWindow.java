/*
 * Shows a full-width grid of cosmetic effects below an anchor view and reports the effect the user
 * picks. showEffects replaces the list and opens the popup. A selection from the adapter goes to
 * the registered listener and closes the popup.
 */
package com.jalsaria.hardware.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.CosmeticEffectPopupAdapter;
import com.jalsaria.hardware.entity.CosmeticSelectClassly;

import java.util.ArrayList;
import java.util.List;

public class EffectPopupWindow {
	private PopupWindow popupWindow;
	private View anchorView;
	private List<CosmeticSelectClassly> effects = new ArrayList<>();
	private CosmeticEffectPopupAdapter effectAdapter;
	private OnEffectSelectedListener listener;
	

	public interface OnEffectSelectedListener {
		void onEffectSelected(CosmeticSelectClassly info);
	}

	public EffectPopupWindow(Activity c, View anchorView) {
		this.anchorView = anchorView;
		View v = LayoutInflater.from(c).inflate(
				R.layout.popubwindow_cosmetic_effect, null);
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();

		GridView gv = (GridView) v.findViewById(R.id.gv_cosmetic_effect);
		effectAdapter = new CosmeticEffectPopupAdapter(c, effects);
		gv.setAdapter(effectAdapter);
		effectAdapter
				.setOnEffectSelectListener(new CosmeticEffectPopupAdapter.OnEffectSelectListener() {

					@Override
					public void onEffectSelect(CosmeticSelectClassly info) {
						// The listener is called without a null check, so setEffectListener must
						// run before the first selection.
						listener.onEffectSelected(info);
						popupWindow.dismiss();
					}
				});

	}

	public void showEffects(List<CosmeticSelectClassly> effects) {
		// The list is cleared even when the new one is null or empty, but notifyDataSetChanged
		// runs only when items were added.
		this.effects.clear();
		if (effects != null && effects.size() > 0) {
			this.effects.addAll(effects);
			effectAdapter.notifyDataSetChanged();
		}

		if (popupWindow != null) {
			// Places the popup one pixel below the anchor's bottom edge.
			popupWindow.showAsDropDown(anchorView,0,1);
		}
	}
	
	public void setEffectListener(OnEffectSelectedListener listener) {
		this.listener = listener;
	}
}
