/*
 * Shows the result screen after cosmetics are added: brand and name, one row per goods item, and a
 * total price. onCreate reads an AddSucess from the "sucessinfo" extra, and initView binds the
 * views and calls setData, which builds the rows and the total. Each row shows quantity, an expiry
 * countdown, an optional color and the opened state. The total is unit price times the summed item
 * quantities. The two buttons either finish with result code 2 or open the scan-add screen and
 * finish.
 */
package com.jalsaria.hardware;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import com.jalsaria.hardware.entity.AddGoodsItem;
import com.jalsaria.hardware.entity.AddSucess;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.Dateutil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.Utility;

@SuppressLint("InflateParams")
public class CosmeticsAddSucessActivity extends BaseFragmentActivity implements
		View.OnClickListener
{
	private TextView			brandTv;
	private TextView			nameTv;
	private TextView			totalValueTv;
	private LinearLayout		numberLayout;
	/**
	 * Must be present in the intent; setData dereferences it and its goods list without checks.
	 */
	private AddSucess			info;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sucess);
		ViewGroup main=(ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(main, this);
		info = (AddSucess) getIntent().getSerializableExtra("sucessinfo");
		initView();
	}

	private void initView()
	{
		TextView title=(TextView)findViewById(R.id.head_title);
		title.setText(res.getString(R.string.manual));
		brandTv = (TextView) findViewById(R.id.sucess_brand);
		nameTv = (TextView) findViewById(R.id.sucess_name);
		findViewById(R.id.sucess_back).setOnClickListener(this);
		findViewById(R.id.sucess_continue).setOnClickListener(this);
		setData();
	}

	private void setData()
	{
		brandTv.setText(res.getString(R.string.add_brand_title)
				+ info.getBrand());
		nameTv.setText(res.getString(R.string.add_name_title) + info.getName());
		// The price string is converted by Utility.stringToDouble and used as the unit price for
		// every item.
		double value = Utility.stringToDouble(info.getPrice());
		int number = 0;
		numberLayout = (LinearLayout) findViewById(R.id.sucess_number_view);
		int size = info.getGood_items().size();
		for (int i = 0; i < size; i++)
		{
			// Each product_num must be an integer string, since Integer.valueOf throws otherwise;
			// the quantities are summed while each row is added.
			number += Integer.valueOf(((AddGoodsItem) info.getGood_items().get(i))
					.getProduct_num());
			numberLayout.addView(getChildView((AddGoodsItem) info.getGood_items().get(i)));
		}
		// Multiplying in BigDecimal with toPlainString avoids exponent notation. For example,
		// price "12.5" with quantities 2 and 1 gives 12.5 × 3 = "37.5".
		String total = BigDecimal.valueOf(value)
				.multiply(BigDecimal.valueOf(number)).toPlainString();
		totalValueTv = (TextView) findViewById(R.id.sucess_total_value);
		// Builds three font spans for Html.fromHtml: the total label, the total in big bold text,
		// and the money unit.
		final StringBuilder sb = new StringBuilder()
				.append("<font ");
		sb.append("color='#645555'");
		sb.append(">");
		sb.append(res.getString(R.string.total_price));
		sb.append("</font>");
		sb.append("<font ");
		sb.append("color='#f16781'");
		sb.append("><big><strong>").append(total).append("</big></strong>")
				.append("</font>");
		sb.append("<font ");
		sb.append("color='#645555'");
		sb.append(">");
		sb.append(res.getString(R.string.add_money_unit));
		sb.append("</font>");
		totalValueTv.setText(Html.fromHtml(sb.toString()));
	}

	private View getChildView(AddGoodsItem itemInfo)
	{
		View layout = LayoutInflater.from(this).inflate(
				R.layout.add_sucess_number_view, null);
		TextView numberTv = (TextView) layout
				.findViewById(R.id.sucess_chirdview_number);
		TextView timeTv = (TextView) layout
				.findViewById(R.id.sucess_chirdview_time);
		TextView isOpenTv = (TextView) layout
				.findViewById(R.id.sucess_chirdview_isopen);
		TextView colorTv = (TextView) layout
				.findViewById(R.id.sucess_chirdview_color);
		TextView hintTv=(TextView) layout.findViewById(R.id.sucess_open_hint);
		numberTv.setTypeface(UIApplication.typeface);
		timeTv.setTypeface(UIApplication.typeface);
		isOpenTv.setTypeface(UIApplication.typeface);
		colorTv.setTypeface(UIApplication.typeface);
		hintTv.setTypeface(UIApplication.typeface);
		// A null item still returns the inflated row, with its text views left unfilled.
		if (itemInfo != null)
		{
			numberTv.setText(itemInfo.getProduct_num()
					+ res.getString(R.string.add_money_unit));
			// The expiry time is turned into milliseconds by Dateutil, divided by 1000 and passed
			// as a string to getCountDownTime.
			long longtime = Dateutil.changeTimeMills(itemInfo.getExpire_time())
					/ 1000;
			timeTv.setText(res.getString(R.string.over)
					+ Dateutil.getCountDownTime(String.valueOf(longtime))
					+ res.getString(R.string.be_overdue));
			if (VolleyRequestParams.isResultUnableData(itemInfo.getColor()))
			{
				colorTv.setVisibility(View.GONE);
			} else
			{
				colorTv.setText(itemInfo.getColor());
				colorTv.setVisibility(View.VISIBLE);
			}
			// Only "1" counts as opened and hides the hint; any other value shows the not-opened
			// text and the hint. A null is_open would throw here.
			if (itemInfo.getIs_open().equals("1"))
			{
				isOpenTv.setText(res.getString(R.string.had_open));
				hintTv.setVisibility(View.GONE);
			} else
			{
				isOpenTv.setText(res.getString(R.string.had_no_open));
				hintTv.setVisibility(View.VISIBLE);
			}
		}
		return layout;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		//手动添加继续完成
		case R.id.sucess_back:
			// Result code 2 tells the calling activity that adding was completed from this screen.
			setResult(2);
			finish();
			break;
		// 手动添加继续添加
		case R.id.sucess_continue:
			// Continuing goes to the scan-add screen, and this screen finishes so it is not left
			// on the back stack.
			Intent intent4=new Intent(CosmeticsAddSucessActivity.this,CosmeticsAddByScanActivity.class);
			startActivity(intent4);
			finish();
			break;
		}

	}
}
