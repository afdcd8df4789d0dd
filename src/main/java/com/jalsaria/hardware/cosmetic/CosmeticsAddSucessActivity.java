/*
 * Confirmation screen shown after a cosmetic product is added, displaying brand, name, open state,
 * days to expiry and price from the "sucessinfo" product. onCreate reads that product and the
 * "is_come_my_cosmetic" flag before initViews wires the toolbar and three buttons and fills the
 * text. The three buttons lead to the same product again, a scan add or a manual add; each passes
 * the flag on and finishes this screen.
 */
package com.jalsaria.hardware.cosmetic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

@SuppressLint("InflateParams")
public class CosmeticsAddSucessActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView brandView;
    private TextView nameView;
    private TextView totalValueView;
    private TextView moneyView;
    private CosmeticProductInfo productInfo;
    //来自我的化妆品跳转区分
    private boolean cameFromMyCosmetic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sucess);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        productInfo = (CosmeticProductInfo) getIntent().getSerializableExtra("sucessinfo");
        cameFromMyCosmetic = getIntent().getBooleanExtra("is_come_my_cosmetic", false);
        initViews();
    }

    private void initViews() {
        initToolBarBacClick(res.getString(R.string.add_sucess), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not opened from the my-cosmetics flow, back launches CosmeticMyActivity
                // before finishing; otherwise it only finishes.
                if (!cameFromMyCosmetic) {
                    ActivityLauncher.startActivity(CosmeticsAddSucessActivity.this,CosmeticMyActivity.class);
                }
                finish();
            }
        });

        brandView = (TextView) findViewById(R.id.sucess_brand);
        nameView = (TextView) findViewById(R.id.sucess_name);
        totalValueView = (TextView) findViewById(R.id.sucess_total_value);
        moneyView = (TextView) findViewById(R.id.tv_add_sucess_money);

        findViewById(R.id.tv_sacn_add).setOnClickListener(this);
        findViewById(R.id.tv_manaul_add).setOnClickListener(this);
        findViewById(R.id.rl_sucess_back).setOnClickListener(this);

        fillData();
    }

    private void fillData() {
        // With no product extra, all four text views keep whatever the layout gave them.
        if (productInfo != null) {
            brandView.setText(res.getString(R.string.add_brand_title) + productInfo.getBrand_name());
            nameView.setText(res.getString(R.string.add_name_title) + productInfo.getProduct_name());
            String totalTxt = null;
            // Null, empty and "0" count as unopened; any other value, e.g. "1", shows the had_open
            // text.
            if (!TextUtils.isEmpty(productInfo.getIs_open()) && !productInfo.getIs_open().equals("0")) {
                totalTxt = res.getString(R.string.had_open);
            } else {
                totalTxt = res.getString(R.string.had_no_open);
            }
            // Days left come from DateUtils.daysUntil on the over time, appended after three
            // spaces and before the days_over text, e.g. unopened text + "   30" + suffix.
            totalTxt += ("   " + DateUtils.daysUntil(productInfo.getOver_time()) + res.getString(R.string.days_over));
            totalValueView.setText(totalTxt);
            // The price is prefixed with the fullwidth yen sign U+FFE5, e.g. "￥99".
            moneyView.setText("\uffe5" + productInfo.getProduct_price());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Reopens manual entry with the added product as "same_product" along with the flag.
            case R.id.rl_sucess_back: {
                Intent iback = new Intent(CosmeticsAddSucessActivity.this, CosmeticsAddByManualActivity.class);
                iback.putExtra("same_product", productInfo);
                iback.putExtra("is_come_my_cosmetic", cameFromMyCosmetic);
                CosmeticsAddSucessActivity.this.startActivity(iback);
                finish();
            }
            break;
            case R.id.tv_sacn_add: {
                Intent iscan = new Intent(CosmeticsAddSucessActivity.this, CosmeticsAddByScanActivity.class);
                iscan.putExtra("is_come_my_cosmetic", cameFromMyCosmetic);
                startActivity(iscan);
                finish();
            }
            break;
            case R.id.tv_manaul_add: {
                Intent iManual = new Intent(CosmeticsAddSucessActivity.this, CosmeticsAddByManualActivity.class);
                iManual.putExtra("is_come_my_cosmetic", cameFromMyCosmetic);
                startActivity(iManual);
                finish();
            }
            break;
        }
    }

}
