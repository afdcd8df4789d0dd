/*
 * Lets the user set one skin test's result by hand from a full-screen popup shown at the bottom,
 * or open the test itself in UserSkinTestStartActivity. show() stores the test (mainInfo) and the
 * full set of tests (changeInfo) and labels the options by test id: ids 1 and 2 show four options,
 * any other id shows two. Each option writes a type code, a sub-code and a display string onto
 * mainInfo and notifies OnSkinTestResultListener. It then sends every test's sub-code as a
 * comma-separated tags parameter in a GET request queued on the RequestManager queue, and the
 * listener hears from it again on success.
 */
package com.jalsaria.hardware.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.SkinTestMainChangeInfo;
import com.jalsaria.hardware.entity.SkinTestMainInfo;
import com.jalsaria.hardware.user.UserSkinTestStartActivity;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.List;

public class SkinTestPopupWindow implements View.OnClickListener {

	private TextView optionOne, optionTwo, optionThree, optionFour;
	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Both are set by show(); every click handler except cancel reads them, so show() must run
	 * before any option tap.
	 */
	private SkinTestMainChangeInfo changeInfo;
	private SkinTestMainInfo mainInfo;
	private LoadingDialog loadingDialog;

	public interface OnSkinTestResultListener{
		void onResultSaved(SkinTestMainInfo mainInfo);
	}

	private OnSkinTestResultListener listener;
	public void setListener(OnSkinTestResultListener listener) {
		this.listener = listener;
	}

	public SkinTestPopupWindow(Context context) {
		this.context = context;
		
		// Created once and shown for each submission until its request succeeds or fails.
		loadingDialog = new LoadingDialog(context);
		View view = LayoutInflater.from(this.context).inflate(R.layout.skin_test_popub_view, null);
		ViewGroupUtils.attachToActivity( (ViewGroup) view.findViewById(R.id.main),(Activity) context);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupWindow_share);

		// Clicks that reach the root view itself close the popup; the option views take their own
		// clicks below.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		optionOne = (TextView) view.findViewById(R.id.manage_one);
		optionTwo = (TextView) view.findViewById(R.id.manage_two);
		optionThree = (TextView) view.findViewById(R.id.manage_three);
		optionFour = (TextView) view.findViewById(R.id.manage_four);
        view.findViewById(R.id.manage_test).setOnClickListener(this);
		view.findViewById(R.id.manage_one).setOnClickListener(this);
		view.findViewById(R.id.manage_two).setOnClickListener(this);
		view.findViewById(R.id.manage_three).setOnClickListener(this);
		view.findViewById(R.id.manage_four).setOnClickListener(this);
		view.findViewById(R.id.manage_cancle).setOnClickListener(this);
	}

	public void show(View view,SkinTestMainInfo mainInfo,SkinTestMainChangeInfo changeInfo) {
		if (popupWindow != null) {
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
		this.changeInfo = changeInfo;
		this.mainInfo = mainInfo;
		// getId() is parsed as an int, so a non-numeric id throws NumberFormatException here and
		// in each apply method.
		int id = Integer.valueOf(mainInfo.getId());
		// Ids 1 and 2 use all four options; 3 and any other id hide options three and four and
		// blank their text, so for example id 3 shows only the two pigment labels.
		if (id == 1) {
			showAllOptions();
			setOptionTexts(context.getResources().getString(R.string.skin_severe_dry),
					context.getResources().getString(R.string.skin_mild_dry),
					context.getResources().getString(R.string.skin_severe_oil),
					context.getResources().getString(R.string.skin_mild_oil));
		}else if (id == 2) {
			showAllOptions();
			setOptionTexts(context.getResources().getString(R.string.skin_severe_sensitive),
					context.getResources().getString(R.string.skin_light_sensitive),
					context.getResources().getString(R.string.skin_tolerance),
					context.getResources().getString(R.string.skin_mild_tolerance));
		}else if (id == 3) {
			showTwoOptions();
			setOptionTexts(context.getResources().getString(R.string.skin_pigment),
					context.getResources().getString(R.string.skin_the_pigment),
					"", "");
		}else {
			showTwoOptions();
			setOptionTexts(context.getResources().getString(R.string.skin_easy_to_wrinkle),
					context.getResources().getString(R.string.skin_compact),
					"", "");
		}

	}

	private void setOptionTexts(String one, String two, String three, String four) {
		optionOne.setText(one);
		optionTwo.setText(two);
		optionThree.setText(three);
		optionFour.setText(four);
	}

	private void showAllOptions() {
		optionOne.setVisibility(View.VISIBLE);
		optionTwo.setVisibility(View.VISIBLE);
		optionThree.setVisibility(View.VISIBLE);
		optionFour.setVisibility(View.VISIBLE);
	}

	private void showTwoOptions() {
		optionOne.setVisibility(View.VISIBLE);
		optionTwo.setVisibility(View.VISIBLE);
		optionThree.setVisibility(View.GONE);
		optionFour.setVisibility(View.GONE);
	}

	/**
	 * Handles option one: id 1 gives D/D2, 2 gives S/S2, 3 gives P/P and any other id gives W/W,
	 * while result_cn gets the label shown on that option.
	 */
	private void applySevereResult() {
		int id = Integer.valueOf(mainInfo.getId());
		if (id == 1) {
			mainInfo.setResult("D");
			mainInfo.setResult_s("D2");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_severe_dry));
		}else if (id == 2) {
			mainInfo.setResult("S");
			mainInfo.setResult_s("S2");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_severe_sensitive));
		}else if (id == 3) {
			mainInfo.setResult("P");
			mainInfo.setResult_s("P");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_pigment));
		}else {
			mainInfo.setResult("W");
			mainInfo.setResult_s("W");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_easy_to_wrinkle));
		}
		// The listener gets the new values before the request is even queued; it is not
		// null-checked, so setListener must be called before any option tap.
		listener.onResultSaved(mainInfo);
		submitResult();
	}
	/**
	 * Option two: id 1 gives D/D1, 2 gives S/S1, 3 gives N/N and any other id gives T/T, with
	 * result_cn matching the option's label.
	 */
	private void applyMildResult() {
		int id = Integer.valueOf(mainInfo.getId());
		if (id == 1) {
			mainInfo.setResult("D");
			mainInfo.setResult_s("D1");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_mild_dry));
		}else if (id == 2) {
			mainInfo.setResult("S");
			mainInfo.setResult_s("S1");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_light_sensitive));
		}else if (id == 3) {
			mainInfo.setResult("N");
			mainInfo.setResult_s("N");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_the_pigment));
		}else {
			mainInfo.setResult("T");
			mainInfo.setResult_s("T");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_compact));
		}
		listener.onResultSaved(mainInfo);
		submitResult();
	}
	/**
	 * Option three, shown only for ids 1 and 2: id 1 gives O/O2 and id 2 gives R/R2; for any other
	 * id mainInfo keeps its old values, but the listener and the request still run.
	 */
	private void applySevereOilResult() {
		int id = Integer.valueOf(mainInfo.getId());
		if (id == 1) {
			mainInfo.setResult("O");
			mainInfo.setResult_s("O2");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_severe_oil));
		}else if (id == 2) {
			mainInfo.setResult("R");
			mainInfo.setResult_s("R2");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_tolerance));
		}
		listener.onResultSaved(mainInfo);
		submitResult();
	}
	/**
	 * Option four mirrors option three with sub-codes O1 and R1.
	 */
	private void applyMildOilResult() {
		int id = Integer.valueOf(mainInfo.getId());
		if (id == 1) {
			mainInfo.setResult("O");
			mainInfo.setResult_s("O1");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_mild_oil));
		}else if (id == 2) {
			mainInfo.setResult("R");
			mainInfo.setResult_s("R1");
			mainInfo.setResult_cn(context.getResources().getString(R.string.skin_mild_tolerance));
		}
		listener.onResultSaved(mainInfo);
		submitResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the full test with the test's id, its name and the whole changeInfo set; the popup
		// still closes below.
		case R.id.manage_test:
			Intent intent=new Intent(context, UserSkinTestStartActivity.class);
			intent.putExtra("id", mainInfo.getId());
			intent.putExtra("title", mainInfo.getName());
			intent.putExtra("list_info", changeInfo);
			context.startActivity(intent);
			break;
		case R.id.manage_one:
			applySevereResult();
			break;
		case R.id.manage_two:
			applyMildResult();
			break;
		case R.id.manage_three:
			applySevereOilResult();
			break;
		case R.id.manage_four:
			applyMildOilResult();
			break;
		default:
			break;
		}
		// Every click ends here, so the options, the test launch and the cancel view (handled by
		// default) all close the popup.
		popupWindow.dismiss();
	}

	/**
	 * A GET request, with the tags in the URL. On success the listener gets mainInfo
	 * again. On failure only a toast shows, and mainInfo keeps the new result locally.
	 */
	private void submitResult() {
		loadingDialog.show();
		RequestParams params = RequestParams.getInstance();
		params.setBaseUrl("http://app.example/api/cosmeticnew/skinreportsave/");
		// The tags value comes from joinResultTags with the sub-code just written, for example
		// D1,S2,P.
		params.addParam("tags", joinResultTags(mainInfo.getResult_s()));
		StringRequest request = new StringRequest(Request.Method.GET, params.buildUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				listener.onResultSaved(mainInfo);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				ToastUtils.showToast("保存失败");
			}
		});
		RequestManager.getRequestQueue().add(request);
	}

	// Builds the comma-separated tag list, putting the new result in place of this test's entry
	private String joinResultTags(String result) {
		// A null list gives an empty tags string, so the request is sent with an empty tags
		// parameter.
		List<SkinTestMainInfo> list=changeInfo.getListInfo();
		String value="";

		if (list==null) {
			return value;
		}else {

			LogUtils.log("asmith","id == "+mainInfo.getId());
			for (int i = 0; i < list.size(); i++) {
				LogUtils.log("asmith","id == "+list.get(i).getResult_s());
				// Ids are compared as strings. For example, list ids 1, 2, 3, 4 with sub-codes D1,
				// S1, P and empty, and this test id 2 with result S2, give D1,S2,P: entry 2 is
				// replaced and entry 4 is skipped, while a matching entry is written even if its
				// stored sub-code is empty.
				if (list.get(i).getId().equals(mainInfo.getId())) {
					if (TextUtils.isEmpty(value)) {
						value=result;
					}else {
						value+=","+result;
					}
				}else if (!TextUtils.isEmpty(list.get(i).getResult_s())) {
				if (TextUtils.isEmpty(value)) {
					value=list.get(i).getResult_s();
				}else {
					value+=","+list.get(i).getResult_s();
				}
				}
			}
			LogUtils.log("asmith","value === "+value);
		}
		return value;
	}

}
