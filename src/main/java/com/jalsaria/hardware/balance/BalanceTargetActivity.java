/*
 * Lets the user pick a target weight from a wheel of whole numbers from 10 to 99. Each time a
 * scroll ends, a hint is shown that depends on how far the target is from the current weight
 * passed in the intent. Confirming POSTs the target for the person from the intent. On a non-empty
 * reply it posts a BalanceEvent of type 2 carrying the target and closes the screen.
 */
package com.jalsaria.hardware.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.view.com.customview.wheel.AbstractWheel;
import com.library.view.com.customview.wheel.OnWheelScrollListener;
import com.library.view.com.customview.wheel.WheelVerticalView;
import com.library.view.com.customview.wheel.adapters.NumericWheelAdapter;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.balance.BalanceEvent;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BalanceTargetActivity extends BaseFragmentActivity{
	private WheelVerticalView wheelView;
	private Button nextButton;
	private TextView topText, downText;
	private BalancePeopleListEntity people;
	private int weight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_target_layout);
		LinearLayout llMainLayout =(LinearLayout)findViewById(R.id.target_layout);
		ViewGroupUtils.prepareViewGroup(llMainLayout);

		// The person arrives as a JSON string extra and is null if that extra is missing; the
		// weight defaults to 0 when absent.
		people = com.alibaba.fastjson.JSON.parseObject(getIntent().getStringExtra("Balance_People_Intent"), BalancePeopleListEntity.class);
		weight = getIntent().getIntExtra("Balance_Weight_Intent", 0);
		initViews();
	}
	
	private void initViews() {
		initTab(res.getString(R.string.b_set_target), false, null, R.id.head_title, 0);
		wheelView = (WheelVerticalView) findViewById(R.id.balance_num_wheelView);
		// The adapter starts at 10, so a value is the item index plus 10 everywhere the wheel is
		// read.
		NumericWheelAdapter adapter = new NumericWheelAdapter(this, 10, 99, "%02d");
		adapter.setItemResource(R.layout.adapter_common_text);
		adapter.setItemTextResource(R.id.textView1);
		adapter.setItemTypeface(UIApplication.typeface);
		adapter.setLabel("");
		wheelView.setViewAdapter(adapter);
		wheelView.setCyclic(true);
		// Index 35 makes 45 the initial target.
		wheelView.setCurrentItem(35);
		bindWheelListener();
		
		nextButton = (Button) findViewById(R.id.next_btn);
		nextButton.setText(res.getString(R.string.sure));
		nextButton.setOnClickListener(nextClickListener);
		topText = (TextView) findViewById(R.id.top_text);
		downText = (TextView) findViewById(R.id.down_text);

		// The heading is set only when the person parsed: a sex of "1" selects the first tip text,
		// anything else the second.
		if(null != people){
			topText.setText("1".equals(people.getPeople_sex()) ? res.getString(R.string.b_set_target_tips_one) : res.getString(R.string.b_set_target_tips_two));
		}
	}
	
	private void bindWheelListener() {
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
			}
			
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// The hint is refreshed only when a scroll finishes, so the initial target of 45
				// shows no computed hint.
				int current = wheelView.getCurrentItem()+10;
				String str = getTipText(weight, current);
				if(!TextUtils.isEmpty(str)){
					downText.setText(str);
				}
			}
		});
	}
	
	/**
	 * The difference is weight minus target, truncated toward zero by the int cast, and bucketed
	 * by size: 0 gives tip three, 1 to 4 tip four, 5 to 11 tip five, 12 or more tip six, mirrored
	 * for negatives. A weight of 0.1 or less, including the default 0, always gives tip three. For
	 * example, weight 60 and target 63 give -3, which yields tip four; weight 60 and target 45
	 * give 15, which yields tip six.
	 */
	private String getTipText(float w, int t) {
		String str;
		int i = (int) (w - t);
		if (w <= 0.1) {
			str = res.getString(R.string.b_set_target_tips_three);
		}else if (i < 0) {
			if (i > -1) {
				str = res.getString(R.string.b_set_target_tips_three);
			}else if (i > -5) {
				str = res.getString(R.string.b_set_target_tips_four);
			}else if (i > -12) {
				str = res.getString(R.string.b_set_target_tips_five);
			}else {
				str = res.getString(R.string.b_set_target_tips_six);
			}
		}else {
			if (i < 1) {
				str = res.getString(R.string.b_set_target_tips_three);
			}else if (i < 5) {
				str = res.getString(R.string.b_set_target_tips_four);
			}else if (i < 12) {
				str = res.getString(R.string.b_set_target_tips_five);
			}else {
				str = res.getString(R.string.b_set_target_tips_six);
			}
		}
		return str;
	}
	View.OnClickListener nextClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The target is read from the wheel at click time, so an unfinished scroll submits
			// whatever item is current.
			final int targetWeight = wheelView.getCurrentItem()+10;
			submitTarget(targetWeight);
		}
	};
	
	/** 设置目标提交  **/
	private void submitTarget(final int targetWeight) {
		// The dialog is dismissed in both the success and error listeners, so each request ends
		// with it closed.
		final LoadingDialog dialog = new LoadingDialog(BalanceTargetActivity.this);
		dialog.show();
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				// A reply judged empty by isEmptyValue shows the load-failure toast and keeps the
				// screen open so the user can retry.
				if (RequestParams.isEmptyValue(response)) {
					ToastUtils.showToast(res.getString(R.string.load_fail));
				}else {
                    ToastUtils.showToast(res.getString(R.string.submit_sucess));
					// Type 2 marks this as a target update for any EventBus subscriber; the screen
					// finishes only after posting it.
					BalanceEvent event = new BalanceEvent(2);
					event.setTarget(targetWeight);
					EventBus.getDefault().post(event);
					finish();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				dialog.dismiss();
				// The server's own error message is preferred; a null error or empty message falls
				// back to the network-failure text.
				ToastUtils.showToast((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : res.getString(R.string.network_fail));
			}
		};
		// The body is sent as form fields from getParams, which dereferences people, so the person
		// must have parsed from the intent.
		StringRequest request = new StringRequest(Request.Method.POST, "http://api.server.example:8005/api/target/add/", listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("people_id", people.getPeople_id());
				map.put("target_weight", String.valueOf(targetWeight));
				map.put("is_share", "0");
				return map;
			}
		};
		// The request is queued under this tag string.
		addRequest("BalanceTargetActivity_doDataTarget", request);	
	}
}
