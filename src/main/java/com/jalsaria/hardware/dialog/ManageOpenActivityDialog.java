/*
 * Dialog-styled activity that marks a product as opened and records its new expiry date. It reads
 * the product from the "productinfo" extra and fills the date field from its expire time; tapping
 * the field opens a date picker. Confirming looks up the matching local record and writes is_open,
 * the parsed date and is_sync 0 through BillDataManager. It then posts a MANAGE_OPEN event on
 * EventBus and closes.
 */
package com.jalsaria.hardware.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.data.BillDataManager;
import com.jalsaria.hardware.entity.CosmeticsManagerList;
import com.jalsaria.hardware.entity.LocalCosmeticsInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 商品开封dialog，设置开封后的过期时间
 */
public class ManageOpenActivityDialog extends Activity implements View.OnClickListener {

	private CosmeticsManagerList productInfo;
	private EditText expireTimeInput;
	
	private BirthdayPickerDialog timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_manage_open);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewUtils.init((ViewGroup) findViewById(R.id.main), this);

		productInfo = (CosmeticsManagerList) getIntent().getSerializableExtra("productinfo");

		expireTimeInput = (EditText) findViewById(R.id.manage_edit_time);
		expireTimeInput.setText(DateUtils.formatTimestamp(productInfo.getExpire_time()));
		expireTimeInput.setOnClickListener(this);
		findViewById(R.id.delete_sure).setOnClickListener(this);
		
		initTimePicker();
	}

	private void initTimePicker() {
		// The picker starts at today and spans the current year through four years ahead, allowing
		// future dates only.
		timePicker = new BirthdayPickerDialog(this,R.style.dialog_transparent,DateUtils.toTimestamp(DateUtils.getCurrentDate()));
        timePicker.setMaxYear(DateUtils.getCurrentYear()+4);
        timePicker.setMinYear(DateUtils.getCurrentYear());
        timePicker.setPastOnly(false);
        timePicker.setFutureOnly(true);
    	timePicker.setOnDateSelectedListener(new BirthdayPickerDialog.OnDateSelectedListener() {
    		
    		@Override
    		public void onDateSelected(String value) {
    			// An empty selection leaves the field's previous text in place.
    			if(!TextUtils.isEmpty(value)){
    				expireTimeInput.setText(value);
    			}
    		}
    	});
	}

	private void markUnsynced() {
		saveOpenState(0);
	}

	/**
	 * Updates only the first record matching both the current uid and the product's cosmetic_id.
	 * If nothing matches, nothing is saved and no event is posted.
	 */
	private void saveOpenState(int isSync) {
		if (null == productInfo) {
			return;
		}

		UserInfo lUserInfo = UIApplication.getInstance().getUserInfo();
		// With no logged-in user, records are looked up under the fixed uid "default_user".
		String uid = lUserInfo == null ? "default_user" : lUserInfo.getUid();
		List<LocalCosmeticsInfo> infolist = DataSupport.where("uid = ? and cosmetic_id = ?", uid, productInfo.getCosmetic_id()).find(
				LocalCosmeticsInfo.class);
		if (null == infolist || infolist.isEmpty()) {
			return;
		} else {
			LocalCosmeticsInfo lInfo = infolist.get(0);
			lInfo.setIs_open(1);
			// The stored expiry is parsed from the field text, which holds either the preformatted
			// original time or the last picker value.
			lInfo.setExpire_time(DateUtils.toTimestamp(expireTimeInput.getText().toString()));
			lInfo.setIs_sync(isSync);
			BillDataManager.getInstance().update(lInfo);

			de.greenrobot.event.EventBus.getDefault().post(new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_OPEN));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_sure:
			// The dialog finishes whether or not a matching record was found and updated.
			markUnsynced();

			finish();
			break;
			
		case R.id.manage_edit_time:
			timePicker.show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.runFinalization();
		System.gc();
	}
}
