/*
 * Lets the user pick one of three language codes and apply it. On open, the saved code, read
 * through CommonUtils, highlights its row. Taps only change mLanguage and the row colours. Nothing
 * is stored until the save button is pressed; it saves the code, initialises LanguageManager again
 * and reopens MainActivity.
 */
package com.jalsaria.hardware.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.LanguageManager;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class SwitchLanguageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tvCn, tvEn, tvTd;
    /**
     * Holds one of "zh_rCN", "zh_rTD" or "en". This default is replaced by the saved value in
     * initLanguage.
     */
    private String mLanguage = "zh_rCN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        initView();
        initLanguage();
    }

    private void initView() {
        initToolBar(R.string.language);
        tvCn = (TextView) findViewById(R.id.tv_language_cn);
        tvEn = (TextView) findViewById(R.id.tv_language_en);
        tvTd = (TextView) findViewById(R.id.tv_language_tw);
        tvCn.setOnClickListener(this);
        tvEn.setOnClickListener(this);
        tvTd.setOnClickListener(this);
        findViewById(R.id.btn_save_language).setOnClickListener(this);
    }

    private void initLanguage() {
        mLanguage = CommonUtils.getSavedLanguage(SwitchLanguageActivity.this);
        // Any saved code other than the two zh codes highlights English. Only the matching row
        // turns red here; the others keep their layout colour.
        if (mLanguage.equals("zh_rCN")) {
            tvCn.setTextColor(res.getColor(R.color.red_text));
        } else if (mLanguage.equals("zh_rTD")) {
            tvTd.setTextColor(res.getColor(R.color.red_text));
        } else {
            tvEn.setTextColor(res.getColor(R.color.red_text));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each choice sets mLanguage and colours exactly one row red and the other two gray.
            case R.id.tv_language_cn:
                mLanguage = "zh_rCN";
                tvCn.setTextColor(res.getColor(R.color.red_text));
                tvEn.setTextColor(res.getColor(R.color.gray_shen_text));
                tvTd.setTextColor(res.getColor(R.color.gray_shen_text));
                break;
            case R.id.tv_language_tw:
                mLanguage = "zh_rTD";
                tvCn.setTextColor(res.getColor(R.color.gray_shen_text));
                tvEn.setTextColor(res.getColor(R.color.gray_shen_text));
                tvTd.setTextColor(res.getColor(R.color.red_text));
                break;
            case R.id.tv_language_en:
                mLanguage = "en";
                tvCn.setTextColor(res.getColor(R.color.gray_shen_text));
                tvEn.setTextColor(res.getColor(R.color.red_text));
                tvTd.setTextColor(res.getColor(R.color.gray_shen_text));
                break;
            case R.id.btn_save_language:
                // The code is saved before LanguageManager.init runs and before MainActivity
                // starts, so the reopened screen is built after the change.
                CommonUtils.saveLanguage(SwitchLanguageActivity.this, mLanguage);
                LanguageManager.getInstance().init(SwitchLanguageActivity.this);//使用全局语言配置
                Intent intent = new Intent();
                intent.setClass(SwitchLanguageActivity.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and closes
                // the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SwitchLanguageActivity.this.startActivity(intent);
                SwitchLanguageActivity.this.finish();
                break;

        }
    }
}
