/*
 * Shows a form for editing one cosmetic product's count, colour and expiry date, filled from the
 * serialized product passed in the launching intent. onCreate reads that product before building
 * the time picker, the views and the number popup, because each of them reads it. The confirm
 * button checks the count and sends the edit through CosmeticRepository. On success the same
 * product object is updated, posted on EventBus as a MANAGE_EDIT event, and the screen finishes.
 * The arrow and expiry-field clicks call hideKeyword before showing a picker or a hint toast.
 */
package com.jalsaria.hardware.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.library.net.CosmeticRepository;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.CategoryPopupWindow2;
import com.jalsaria.hardware.view.OnColorSelectListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/** 美妆管理编辑 */
public class ManageEditActivityDialog extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Count text field: submitIfValid reads it, and choosing an entry in colorPicker writes into
     * it.
     */
    private EditText productNumEdit;
    private EditText expireTimeEdit;
    private EditText colorEdit;
    /**
     * Popup of ten numbered entries built in initColorPicker and opened from the manage_edit_arrow
     * view.
     */
    private CategoryPopupWindow2 colorPicker;
    /**
     * Product read from the intent; the success callback changes this same object and posts it in
     * the event.
     */
    private CosmeticsPruductsEntity product;
    private TimeSelectDialog timePicker;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manage_edit);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        // Read here, before the init calls below, because initViews and initTimeDialog both read
        // fields of this object.
        product = (CosmeticsPruductsEntity) this.getIntent().getSerializableExtra("productinfo");
        initTimeDialog();
        initViews();
        initColorPicker();
        // Created last; submitEdit shows it before the request and both result callbacks dismiss
        // it.
        loadingDialog = new LoadingDialog(this);
    }

    private void initViews() {

        productNumEdit = (EditText) findViewById(R.id.manage_edit_number);
        expireTimeEdit = (EditText) findViewById(R.id.manage_edit_time);
        colorEdit = (EditText) findViewById(R.id.manage_edit_color);
        productNumEdit.setText(product.getProduct_num());
        // The colour field stays empty when the stored colour is null, empty or the literal text
        // "null".
        if(product.getColor()!=null&&!product.getColor().equals("")&&!product.getColor().equals("null")) {
            colorEdit.setText(product.getColor());
        }
        // Expiry is kept as a string that DateUtils.formatDate turns into display text; submitEdit
        // turns the edited text back into seconds with dateToSeconds.
        expireTimeEdit.setText(DateUtils.formatDate(product.getExpire_time()));
        expireTimeEdit.setOnClickListener(this);
        findViewById(R.id.manage_edit_arrow).setOnClickListener(this);
        findViewById(R.id.delete_sure).setOnClickListener(this);
        findViewById(R.id.manage_color_arrow).setOnClickListener(this);
    }

    private void initColorPicker() {
        List<ColorInfo> list = new ArrayList<>();
        // Runs for i = 1 to 10, giving ten entries named "1" to "10".
        for(int i=1;i<11;i++){
            ColorInfo colorInfo = new ColorInfo();
            colorInfo.setColor_name(String.valueOf(i));
            list.add(colorInfo);
        }
        // Popup is built with productNumEdit and two dp sizes, 60 and 16, converted to pixels for
        // the current screen density.
        colorPicker = new CategoryPopupWindow2(ManageEditActivityDialog.this, list, productNumEdit, DisplayUtils.dpToPx(this,60.0F), DisplayUtils.dpToPx(this,16.0F));
        colorPicker.setOnColorSelectListener(new OnColorSelectListener() {
            @Override
            public void onColorSelected(ColorInfo colorInfo, int position) {
                // The chosen entry's name, a number from 1 to 10, replaces the count text, not the
                // colour text.
                productNumEdit.setText(colorInfo.getColor_name());
            }
        });
    }

    private void initTimeDialog() {
        long minMillis;
        // A null product or a null expiry gives 0. Otherwise Long.valueOf parses the stored string
        // and throws NumberFormatException if it is not a plain integer.
        if(product!=null&&product.getExpire_time()!=null) {
            minMillis = Long.valueOf(product.getExpire_time());
        }else {
            minMillis=0L;
        }

        // The value from above is passed to TimeSelectDialog as a decimal string.
        timePicker = new TimeSelectDialog(this, R.style.dialog_transparent, String.valueOf(minMillis));
        // Selectable years run from the current year to four years after it, with past dates
        // disallowed and future dates allowed.
        timePicker.setMaxYear(DateUtils.getCurrentYear() + 4);
        timePicker.setMinYear(DateUtils.getCurrentYear());
        timePicker.setFutureDisallowed(false);
        timePicker.setPastDisallowed(true);
        timePicker.setOnDateSelectedListener(new TimeSelectDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                // An empty selection is ignored, so the existing expiry text stays.
                if (!TextUtils.isEmpty(date)) {
                    expireTimeEdit.setText(date);
                }
            }
        });
    }

    private void submitIfValid() {
        String productNum = productNumEdit.getText().toString().trim();
        // Only a count that is empty after trimming, or exactly "0", is rejected, and it returns
        // without any message; any other text goes to submitEdit.
        if (TextUtils.isEmpty(productNum) || productNum.equals("0")) {
             return;
        } else {
            submitEdit(productNum);
        }

    }

    private void submitEdit(final String productNum) {
        // Shown before the request starts; the success callback and the failure callback each
        // dismiss it.
        loadingDialog.show();
        // The colour is sent exactly as typed, without the trim that is applied to the count.
        final String color = colorEdit.getText().toString();
        // This seconds string is sent to the server and, on success, stored back into the product,
        // so both hold the same value.
        final String expireSeconds = DateUtils.dateToSeconds(expireTimeEdit.getText().toString());
        // On success the local product is updated and sent in a MANAGE_EDIT event before the
        // screen closes. On failure only the loading dialog is dismissed, so the form stays open
        // for another try.
        addSubscription(CosmeticRepository.newInstance().editCosmetic(product==null?"0":product.getCosmetic_id(), productNum, color, expireSeconds).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                loadingDialog.dismiss();
                // Changes the intent's product object in place so that the event carries the
                // edited values.
                product.setProduct_num(productNum);
                product.setColor(color);
                product.setExpire_time(expireSeconds);
                CosmeticsManageEvent cosmeticsManageEvent = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_EDIT);
                cosmeticsManageEvent.setCosmeticsInfo(product);
                EventBus.getDefault().post(cosmeticsManageEvent);
                // Finishes only after posting, so subscribers get the event whether or not this
                // screen is still around.
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_sure:
                submitIfValid();
                break;
            case R.id.manage_edit_arrow:
                // Each picker branch calls hideKeyword before it shows anything.
                hideKeyword();
                // manage_edit_arrow opens the numbered popup that fills the count field.
                colorPicker.show();
                break;
            case R.id.manage_edit_time:
                hideKeyword();
                timePicker.show();
                break;
            case R.id.manage_color_arrow:
                hideKeyword();
                // The colour arrow only shows a hint toast; the colour is typed into colorEdit by
                // hand.
                ToastUtils.showToast(getResources().getString(R.string.select_color_tips));
                break;
        }
    }
}
