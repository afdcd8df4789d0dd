/*
 * Shows a confirmation page after goods are added. It lists the brand and name, one row per added
 * item with its count, days left before expiry, colour and opened state, and a total value equal
 * to the unit price times the sum of the item counts. The data arrive as a serialized AddSucess in
 * the "sucessinfo" intent extra. Back returns result code 2, and continue opens the scan-to-add
 * screen and closes this one.
 */
package com.jalsaria.hardware;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import android.text.TextUtils;
import com.jalsaria.hardware.util.BarcodeUtils;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.entity.AddGoodsItem;
import com.jalsaria.hardware.entity.AddSucess;

/**
 * 
 * Function:添加成功
 */
@SuppressLint("InflateParams")
public class AddSucessActivity extends BaseFragmentActivity implements
		OnClickListener {
	private AddSucess addSucess;
	private TextView nameView;
	private TextView brandView;
	private TextView totalValueView;
	private LinearLayout numberContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sucess);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
		// Must be read before initViews, because fillData uses it right away.
		addSucess = (AddSucess) getIntent().getSerializableExtra("sucessinfo");
		initViews();
	}

	/** 初始化 */
	private void initViews() {
		((TextView) findViewById(R.id.head_title)).setText("添加成功");
		brandView = (TextView) findViewById(R.id.sucess_brand);
		nameView = (TextView) findViewById(R.id.sucess_name);
		findViewById(R.id.sucess_back).setOnClickListener(this);
		findViewById(R.id.sucess_continue).setOnClickListener(this);
		fillData();
	}
	
	/**填充数据*/
	private void fillData(){
		brandView.setText("品牌：" + addSucess.getBrand());
		nameView.setText("品名：" + addSucess.getName());
		double singlePrice = BarcodeUtils.parseDouble(addSucess.getPrice());//单价
		numberContainer = (LinearLayout) findViewById(R.id.sucess_number_view);
		int totalNumber = 0;//总支数
		// Counts are summed from each item's product_num string; for example, a price of "12.5"
		// with items of "2" and "3" gives 5 pieces and a total of 62.5.
		int len = addSucess.getGood_items().size();
		for (int i = 0; i < len; i++) {
			totalNumber += Integer.valueOf(addSucess.getGood_items().get(i).getProduct_num());
			numberContainer.addView(createItemView(addSucess.getGood_items().get(i)));
		}
		totalValueView = (TextView) findViewById(R.id.sucess_total_value);
		
		// The product is taken as a BigDecimal, so "60.0" stays "60.0" and 0.1 × 3 gives "0.3".
		String str = "<font color='#645555'>总价值:</font><font color='#f16781'><big><strong>"
				+ BigDecimal.valueOf(singlePrice).multiply(BigDecimal.valueOf(totalNumber)).toPlainString()
				+ "</big></strong></font><font color='#645555'>元</font>";
		// fromHtml turns the font tags into coloured spans: the label and the unit in one colour,
		// the amount larger and bold in another.
		totalValueView.setText(Html.fromHtml(str));
	}
	
	/**
	 * Inflates one row per item and applies the app's shared typeface to its five text fields; a
	 * null item returns the row with its layout defaults.
	 */
	private View createItemView(AddGoodsItem goodsItem){
		View view = LayoutInflater.from(this).inflate(R.layout.add_sucess_number_view, null);
		TextView producrNumView = (TextView) view.findViewById(R.id.sucess_chirdview_number);
		TextView countDownView = (TextView) view.findViewById(R.id.sucess_chirdview_time);
		TextView isOpenView = (TextView) view.findViewById(R.id.sucess_chirdview_isopen);
		TextView colorView = (TextView) view.findViewById(R.id.sucess_chirdview_color);
		TextView openHint = (TextView) view.findViewById(R.id.sucess_open_hint);
		
		producrNumView.setTypeface(UIApplication.typeface);
		countDownView.setTypeface(UIApplication.typeface);
		isOpenView.setTypeface(UIApplication.typeface);
		colorView.setTypeface(UIApplication.typeface);
		openHint.setTypeface(UIApplication.typeface);
		
		if (goodsItem != null) {
			producrNumView.setText(goodsItem.getProduct_num() + "件");
			countDownView
					.setText("剩"
							+ DateUtils.daysUntil(goodsItem.getExpire_time())
							+ "天过期");
			// An empty colour hides the colour field instead of leaving a blank gap.
			if (TextUtils.isEmpty(goodsItem.getColor())) {
				colorView.setVisibility(View.GONE);
			} else {
				colorView.setText(goodsItem.getColor());
				colorView.setVisibility(View.VISIBLE);
			}
			// Only "1" counts as opened and hides the hint; any other value shows "unopened"
			// together with the open hint.
			if (goodsItem.getIs_open().equals("1")) {
				isOpenView.setText("已开封");
				openHint.setVisibility(View.GONE);
			} else {
				isOpenView.setText("未开封");
				openHint.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sucess_back:
			// Returns result code 2 to the activity that started this one for a result, then
			// closes.
			setResult(2);
			finish();
			break;
		case R.id.sucess_continue:
			Intent continueIntent = new Intent(this,
					com.jalsaria.hardware.cosmetic.CosmeticsAddByScanActivity.class);
			startActivity(continueIntent);
			// Finishing after starting the scan screen removes this page from the back stack, so
			// going back from scanning skips it.
			finish();
			break;
		default:
			break;
		}
	}

}
