/*
 * Shows one ingredient's details, loaded by the "partid" intent extra through
 * CosmeticRepository.getIngredientDetail. onCreate sets up the views before loadDetails runs.
 * Success fills the names, the intro and an optional category label; failure shows the blank view
 * with a network message, and loadBlankClick sends the same request again.
 */
package com.jalsaria.hardware.cosmetic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.net.CosmeticRepository;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticPartDetailsInfo;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

import rx.functions.Action1;

/**
 * 成分详情界面
 */
public class CosmeticPartDetailsActivity extends BaseFragmentActivity {
    private TextView nameCnView;
    private TextView nameEnView;
    private TextView labelView;
    private TextView contentView;
    private String partId;
    private View dividerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cosmetic_part_details);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        partId = getIntent().getStringExtra("partid");
        initViews();
        loadDetails();
    }

    @Override
    public void loadBlankClick() {
        // After the base handling, the request is sent again with the same partId.
        super.loadBlankClick();
        loadDetails();
    }

    private void initViews() {
        initToolBar(res.getString(R.string.part_details));
        initLoadingView();

        nameCnView = ViewUtils.findActivityView(this, R.id.tv_part_name_cn);
        nameEnView = ViewUtils.findActivityView(this, R.id.tv_part_name_zh);
        labelView = ViewUtils.findActivityView(this, R.id.tv_part_lable);
        contentView = ViewUtils.findActivityView(this, R.id.tv_part_content);
        dividerView = ViewUtils.findActivityView(this, R.id.view_part_latle);
    }

    private void loadDetails() {
        addSubscription(CosmeticRepository.newInstance().getIngredientDetail(partId).subscribe(new Action1<CosmeticPartDetailsInfo>() {

            @Override
            public void call(CosmeticPartDetailsInfo collect) {
                onSuccess(collect);
            }

            public void onSuccess(CosmeticPartDetailsInfo collect) {
                showDetails(collect);
            }

        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable t) {
                onError(t);
            }

            public void onError(Throwable t) {
                mLoadLayout.setVisibility(View.GONE);
                // The blank view is initialised before mBlankText is given the network-failure
                // text.
                initStubBlankView();
                mBlankText.setText(res.getString(R.string.network_fail));
            }
        }));
    }

    private void showDetails(CosmeticPartDetailsInfo entity) {
        mLoadLayout.setVisibility(View.GONE);
        // A null result only hides the loading view and leaves every field as it was.
        if (entity != null) {
            // mBlankLayout is null-checked before hiding, which covers a success that follows an
            // earlier failure.
            if (mBlankLayout != null) {
                mBlankLayout.setVisibility(View.GONE);
            }
            nameCnView.setText(entity.getName());
            nameEnView.setText(entity.getName_en());
            contentView.setText(entity.getIntro());
            // The label and its divider are shown or hidden together, depending on whether a
            // category name is present.
            if (TextUtils.isEmpty(entity.getCategory_name())) {
                labelView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(entity.getCategory_name());
            }
        }
    }

}
