/*
 * Android list adapter in which each row edits one AddGoodsItem: its color, barcode, buy time,
 * expiry time and opened flag. getView fills a recycled row from the item at that position and
 * attaches new listeners that write each user choice back into that item. Color options come from
 * setColorList and are offered in a popup; date fields open a DateSelectDialog, hiding the soft
 * keyboard first. Toggling the opened flag calls notifyDataSetChanged so every row is bound again
 * with its new icon and tip. Callers read the edited items back through getInfos.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.cosmetic.CosmeticsAddByManualActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.DateSelectDialog;
import com.jalsaria.hardware.entity.AddGoodsItem;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.util.Dateutil;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.view.PopupWindowView;
import com.jalsaria.hardware.view.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动添加商品Adapter
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class CosmeticAddGoodsItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddGoodsItem> mListInfo;
	/**
	 * Owned copy of the color options; setColorList replaces its contents, and when it is empty
	 * showColorPopupWindow shows a toast instead of a popup.
	 */
	private List<ColorInfo> colors = new ArrayList<ColorInfo>();
	private PopupWindowView mNumberPopupWindow;
	/** 拾取时间的dialog */
	private DateSelectDialog selectTimeDialog;

	public CosmeticAddGoodsItemAdapter(Context context, List<AddGoodsItem> list) {
		this.mContext = context;
		this.mListInfo = list;
	}

	/**
	 * Null or empty input is ignored, so the previously set colors stay available rather than
	 * being wiped.
	 */
	public void setColorList(List<ColorInfo> datas) {
		if (datas != null && !datas.isEmpty()) {
			colors.clear();
			colors.addAll(datas);
		}
	}

	/**
	 * Builds the options "1" to "9" (i runs from 1 while i < 10, giving nine entries), anchors a
	 * popup to numEt, and writes the chosen value into the field and into product_num.
	 */
	private void initNumberPropub(final EditText numEt, final AddGoodsItem info, final int index) {
		List<ColorInfo> numberList = new ArrayList<ColorInfo>();
		for (int i = 1; i < 10; i++) {
			ColorInfo c = new ColorInfo();
			c.setColor_name(String.valueOf(i));
			numberList.add(c);
		}
		mNumberPopupWindow = new PopupWindowView(mContext, numberList, numEt,
				DisplayUtil.dip2px(mContext, 50), DisplayUtil.dip2px(mContext, 16));
		mNumberPopupWindow.setResultListener(new ResultListener() {

			@Override
			public void result(ColorInfo content, int position) {
				numEt.setText(content.getColor_name());
				info.setProduct_num(content.getColor_name());
				mListInfo.get(index).setProduct_num(content.getColor_name());
			}
		});
		mNumberPopupWindow.show();
	}

	@Override
	public int getCount() {
		return mListInfo.size();
	}

	@Override
	public Object getItem(int positon) {
		return mListInfo.get(positon);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Sets a grey tip followed by a pink warning, joined as HTML and rendered with Html.fromHtml.
	 */
	private void setRemindText(TextView textView) {
		String html = "<font color='#bbbbbb'>提示:产品开封后有效期一般不超过12个月，请参照开封时间+12个月或参照包装说明选择过期时间，</font>";
		String red = "<font color='#f16781'>如产品未开封请关闭此状态。</font>";
		textView.setText(Html.fromHtml(html + red));

	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up and fonts changed only when a row is first inflated; recycled rows
		// reuse the cached holder from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.add_item_view, null);
			holder.openRemind = (TextView) view.findViewById(R.id.isopen_remind);
			holder.isOpen = (ImageView) view.findViewById(R.id.add_isopen);
			holder.timeEt = (EditText) view.findViewById(R.id.add_time_name);
			holder.buyTimeEt = (EditText) view.findViewById(R.id.add_buy_time);
			holder.colorEt = (EditText) view.findViewById(R.id.add_input_color);
			holder.colorDrowImage = (ImageView) view.findViewById(R.id.add_color_down);
			holder.codeEt = (EditText) view.findViewById(R.id.add_barcode);
			ViewGroup vg=(ViewGroup) view.findViewById(R.id.main);
			// The cast requires the adapter's context to be a CosmeticsAddByManualActivity; any
			// other context throws ClassCastException here.
			FontManager.changeFonts(vg,(CosmeticsAddByManualActivity)mContext);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		setRemindText(holder.openRemind);
		final AddGoodsItem info = mListInfo.get(position);
		final int index = position;
		final View itemView = view;
		// Touching the row makes it take focus, which pulls focus off the color field and fires
		// its focus listener so typed text is saved; returning false lets the touch continue to
		// child views.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				itemView.setFocusable(true);
				itemView.setFocusableInTouchMode(true);
				itemView.requestFocus();
				return false;
			}
		});
		final EditText colorView = holder.colorEt;
		
		// Typed color text is written into the item only when the field loses focus, not on each
		// keystroke.
		holder.colorEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ((!hasFocus)){
					info.setColor(colorView.getText().toString());
				}
				
			}
		});
		holder.colorEt.setText(info.getColor());
		holder.timeEt.setText(info.getExpire_time());
		holder.buyTimeEt.setText(info.getBuy_time());
		// The barcode is cleared explicitly for an empty value so a recycled row does not keep
		// showing the previous item's barcode.
		if (!TextUtils.isEmpty(info.getBarcode())) {
			holder.codeEt.setText(info.getBarcode());
		} else {
			holder.codeEt.setText("");
		}
		final TextView remindTv = holder.openRemind;
		String html = "<font color='#bbbbbb'>产品开封后有效期一般不超过12个月，请参照开封时间+12个月或参照包装说明选择过期时间，也可选择您认为的心理过期时间，</font>";
		String red = "<font color='#f16781'>如产品未开封请关闭此状态。</font>";
		holder.openRemind.setText(Html.fromHtml(html + red));
		final EditText timeEditText = holder.timeEt;
		final ImageView isOpenCb = holder.isOpen;
		//初始化状态
		if (info.getIs_open().equals("0")) {
			remindTv.setVisibility(View.GONE);
			isOpenCb.setBackgroundResource(R.drawable.set_false);
		} else {
			if (info.getOpen_tips().equals("1")) {
				remindTv.setVisibility(View.VISIBLE);
			} else {
				remindTv.setVisibility(View.GONE);
			}
			isOpenCb.setBackgroundResource(R.drawable.set_true);
		}
		// Flips "1" to "0"; any other value, including "0", becomes "1". notifyDataSetChanged
		// rebinds the rows so the icon and tip follow the new value.
		holder.isOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.getIs_open().equals("1")) {
					info.setIs_open("0");
					mListInfo.get(index).setIs_open("0");
				} else {
					info.setIs_open("1");
					mListInfo.get(index).setIs_open("1");
				}
				notifyDataSetChanged();
			}
		});
		
		final EditText butTime = holder.buyTimeEt;
		// The buy-time picker starts at the current time in seconds and allows years from three
		// before the current year up to the current year. For example, if the current year is Y,
		// the range is Y-3 to Y.
		holder.buyTimeEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyword(mContext, v);
				selectTimeDialog = new DateSelectDialog(mContext, String.valueOf(System.currentTimeMillis() / 1000));
				selectTimeDialog.setmEndYeay(Dateutil.getCurrentYear());// 设置购买时间的结束年限为当前时间
				selectTimeDialog.setStartYear(Dateutil.getCurrentYear() - 3);// 购买时间可以选择的最大时间差
				selectTimeDialog.setFromBuyDate(true);// 拾取购买时间的dialog是从购买时间来的
				selectTimeDialog.setFromOverDate(false);
				selectTimeDialog.setTimeWheelResultListener(new DateSelectDialog.TimeWheelResultListener() {

					@Override
					public void getTimeFromWheel(String time) {
						Log.i("test", "time = " + time);
						// An empty result leaves the field and the item unchanged.
						if (!TextUtils.isEmpty(time)) {
							butTime.setText(time);
							info.setBuy_time(time);
							mListInfo.get(index).setBuy_time(time);
						}
					}
				});
				selectTimeDialog.show();
			}
		});
		// The expiry picker starts from the default expiry time and allows years from the current
		// year up to four years later.
		holder.timeEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyword(mContext, v);
				selectTimeDialog = new DateSelectDialog(mContext,
						Dateutil.changeTimeToMills(Dateutil.getDefaultOverTime()));
				selectTimeDialog.setmEndYeay(Dateutil.getCurrentYear() + 4);// 设置过期时间时间的结束年限为当前年份+4年
				selectTimeDialog.setStartYear(Dateutil.getCurrentYear());// 过期时间可以选择的时间为当前时间
				selectTimeDialog.setFromBuyDate(false);
				selectTimeDialog.setFromOverDate(true);
				selectTimeDialog.setTimeWheelResultListener(new DateSelectDialog.TimeWheelResultListener() {

					@Override
					public void getTimeFromWheel(String time) {
						if (!TextUtils.isEmpty(time)) {
							timeEditText.setText(time);
							info.setExpire_time(time);
							mListInfo.get(index).setExpire_time(time);
						}
					}
				});
				selectTimeDialog.show();

			}
		});
		final EditText colorEt = holder.colorEt;
		final EditText codeEt = holder.codeEt;
		// Field references are captured as finals so the popup callback updates this row's color
		// and barcode fields.
		holder.colorDrowImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showColorPopupWindow(colorEt, codeEt, info, index);
			}
		});
		return view;
	}

	/**
	 * The chosen color always replaces the item's color. The barcode is replaced only when that
	 * color carries a non-empty one; otherwise the previous barcode is kept.
	 */
	private void showColorPopupWindow(final EditText colorEt, final EditText codeEt, final AddGoodsItem info, final int index) {
		if (colors != null && !colors.isEmpty()) {
			PopupWindowView mColorPopupWindow = new PopupWindowView(mContext, colors, colorEt,
					DisplayUtil.dip2px(mContext, 100), DisplayUtil.dip2px(mContext, 16));
			mColorPopupWindow.setResultListener(new ResultListener() {

				@Override
				public void result(ColorInfo content, int position) {
					colorEt.setText(content.getColor_name());
					info.setColor(content.getColor_name());
					if (!TextUtils.isEmpty(content.getBar_code())) {
						codeEt.setText(content.getBar_code());
						info.setBarcode(content.getBar_code());
						mListInfo.get(index).setBarcode(content.getBar_code());
					}
					mListInfo.get(index).setColor(content.getColor_name());
				}
			});
			mColorPopupWindow.show();
		} else {
			ToastUtil.show("该产品暂无颜色数据");
		}
		
	}

	/**
	 * Returns the adapter's own list, so it holds every edit made through the rows.
	 */
	public List<AddGoodsItem> getInfos() {
		return mListInfo;
	}

	private class ViewHolder {
		EditText buyTimeEt;// 购买时间
		EditText timeEt;// 过期时间
		EditText colorEt;// 颜色
		EditText codeEt;// 产品代码
		TextView openRemind;// 是否开封提示
		ImageView isOpen;// 是否开封
		ImageView colorDrowImage;// 选择颜色的下拉框
	}
	
	
	/**
	 * Hides the soft keyboard tied to the tapped field's window before a date dialog opens over
	 * it.
	 */
	private void hideKeyword(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
