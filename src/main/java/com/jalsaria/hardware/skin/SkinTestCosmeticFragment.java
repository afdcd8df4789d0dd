/*
 * Runs a two-phase cosmetic moisture test, with one measurement before skin care and one after.
 * The product with its before value is kept in DiskCache as JSON, so the after phase resumes when
 * the screen is reopened for the same product. Readings forwarded by the host activity go into
 * SkinTestMosView, whose finish callback stores the measured value. The save button posts that
 * value to the server. On a non-empty response, onTestFinished either moves to the after phase or
 * shows the change, clears the stored value and posts a SkinReviewSucess event.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.SkinReviewSucess;
import com.jalsaria.hardware.skin.view.SkinTestMosView;
import com.jalsaria.hardware.util.ScaleDataParser;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class SkinTestCosmeticFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once in onCreate and returned by each onCreateView call.
     */
    private View rootView;
    private LoadingDialog loadingDialog;
    /**
     * Written by the view's finish callback and read when Volley builds the request parameters,
     * which can happen off the main thread; zero means no completed measurement.
     */
    private volatile double moistureValue;
    /**
     * isBeforeTest decides which phase the next successful save completes; isFinished stops
     * forwarding readings once the after phase is saved.
     */
    private boolean isBeforeTest, isFinished;
    private SkinTestMosView mosView;
    private RequestQueue requestQueue;
    /**
     * Sent as tag_ids; starts at 4 and becomes 7 once a before value exists.
     */
    private int tagId = 4; //护肤记录标签
    private DiskCache preferences;

    private RelativeLayout testLayout;
    private TextView productNameText, beforeMosText, afterMosText, changeMosText;//产品名称、前水分、后水分、变化量
    private CosmeticsPruductsEntity product;
    private View saveLayout;
    private TextView finishButton;//完成测试按钮

    public static SkinTestCosmeticFragment newInstance(CosmeticsPruductsEntity cosmeticsProduct) {
        SkinTestCosmeticFragment fragment = new SkinTestCosmeticFragment();
        Bundle args = new Bundle();
        // The product travels in the arguments under "info", and onCreate reads it back from
        // there.
        args.putSerializable("info", cosmeticsProduct);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the same view can be handed out by every onCreateView
        // call.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_skin_two_test_cosmetic_new, null);
        product = (CosmeticsPruductsEntity) getArguments().getSerializable("info");
        requestQueue = RequestManager.getRequestQueue();
        preferences = DiskCache.open(getActivity());
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        mosView.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so detaching it from the previous container lets it be
        // added again when the fragment's view is recreated, instead of addView throwing
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(getActivity());
        bindViews();
        rootView.findViewById(R.id.tv_review_record).setOnClickListener(this);
        // Order matters: showProductInfo sets the before label, and loadBeforeMos may then switch
        // it to the after label.
        showProductInfo();
        loadBeforeMos();
    }

    private void showProductInfo() {
        if (product != null) {
            productNameText.setText(product.getProduct_name());
        }
        testLayout.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.GONE);
        mosView.setCosmeticTestAfterOrBefore(res.getString(R.string.hufu_before));//初始化显示为“护肤前”
    }

    //获取检测前的水分值
    private void loadBeforeMos() {
        // Resumes the after phase only when the stored entry has the same product id and carries a
        // before value; anything else starts at the before phase.
        String beforeJson = preferences.get(PreferenceKeys.skinBeforeMos);
        if (TextUtils.isEmpty(beforeJson)) {
            isBeforeTest = true;//无检测前水分值
        } else {
            CosmeticsPruductsEntity saved = com.alibaba.fastjson.JSON.parseObject(beforeJson,
                    CosmeticsPruductsEntity.class);
            if (saved != null && saved.getProduct_id().equals(product.getProduct_id())
                    && !TextUtils.isEmpty(saved.getBeforeMos())) {
                // The saved entity replaces the passed product, so its before value is available
                // to later steps.
                product = saved;
                isBeforeTest = false;//下次检测实际为护肤后
                tagId = 7;
                beforeMosText.setText(product.getBeforeMos() + "%");
                mosView.setCosmeticTestAfterOrBefore(res.getString(R.string.hufu_after));
            } else {
                isBeforeTest = true;
            }
        }
    }

    private void bindViews() {
        testLayout = (RelativeLayout) rootView.findViewById(R.id.rl_test_cosmetic);
        mosView = (SkinTestMosView) rootView.findViewById(R.id.v_test);
        mosView.setTestFinishListener(new SkinTestMosView.OnTestFinishListener() {

            @Override
            public void onTestFinished(double value) {//测试完毕
                setMeasuredMos(value);
            }
        });
        rootView.findViewById(R.id.skin_retest_btn).setOnClickListener(this);
        rootView.findViewById(R.id.skin_save_btn).setOnClickListener(this);
        productNameText = (TextView) rootView.findViewById(R.id.review_product);
        beforeMosText = (TextView) rootView.findViewById(R.id.skin_bofore_mos);
        afterMosText = (TextView) rootView.findViewById(R.id.skin_after_mos);
        changeMosText = (TextView) rootView.findViewById(R.id.skin_change_mos);
        saveLayout = rootView.findViewById(R.id.il_save);
        finishButton = (TextView) rootView.findViewById(R.id.skin_test_finish_btn);
        finishButton.setOnClickListener(this);
        saveLayout.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.GONE);
    }

    public void setTips(String tips) {
        if (mosView != null) {
            mosView.setTipsValue(tips);
        }
    }

    public void showDeviceOpening() {
        mosView.setTipsValue(res.getString(R.string.open_shebei));
    }

    public void feedFirstReading(String hex) {
        // Readings are ignored after the final save or while the test layout is hidden. The three
        // feeds differ only in which view method they call, and the activity picks the feed by
        // device type.
        if (!isFinished && testLayout.getVisibility() != View.GONE) {
            mosView.onDataReceived(hex);
        }
    }

    public void feedSecondReading(String hex) {
        if (!isFinished && testLayout.getVisibility() != View.GONE) {
            mosView.onRawData(hex);
        }
    }

    public void feedThirdReading(String hex) {
        if (!isFinished && testLayout.getVisibility() != View.GONE) {
            mosView.onMosData(hex);
        }
    }

    private void setMeasuredMos(double mos) {
        moistureValue = mos;
    }

    private void retest() {
        // Zeroing the value also blocks the save button until the view reports a new result.
        moistureValue = 0d;
        mosView.reset();
    }

    //保存本次测量数据（保存在服务器）
    private void saveRecord() {
        loadingDialog.show();
        String url = "https://app.example/api/skin/add/";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        // Any non-empty body counts as success; an empty body only dismisses the
                        // dialog and leaves the phase unchanged.
                        if (!RequestParams.isEmptyValue(response)) {
                            onTestFinished();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(res.getString(R.string.save_fail));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Falls back to the view's own reading if the stored value was reset to zero after
                // the save click.
                if (moistureValue > 0) {
                    params.put("moisture", String.valueOf(moistureValue));
                } else {
                    params.put("moisture", mosView.getMosValue());
                }
                params.put("impedance", "0");
                params.put("tag_ids", String.valueOf(tagId));
                params.put("", product.getProduct_id());
                params.put("cosmetic_id", product.getCosmetic_id());
                params.put("temperature", "0");
                params.put("generation", "2");
                return params;
            }

        };
        requestQueue.add(request);
    }

    private void onTestFinished() {
        // Before phase: the value is displayed and persisted before retest, because retest sets
        // moistureValue back to zero.
        if (isBeforeTest) {//护肤前测试完成
            tagId = 7;
            isBeforeTest = false;
            mosView.setCosmeticTestAfterOrBefore(res.getString(R.string.hufu_after));
            beforeMosText.setText(moistureValue + "%");
            mosView.setTipsValue(res.getString(R.string.ble_connecting_two));
            if (product != null) {
                product.setBeforeMos("" + moistureValue);
                // The whole product is stored with its before value as JSON, which is the form
                // loadBeforeMos and showDifference read back.
                preferences.put(PreferenceKeys.skinBeforeMos, com.alibaba.fastjson.JSON.toJSONString(product));
            }
            retest();
            return;
        }
        afterMosText.setText(moistureValue + "%");
        // showDifference must run before the stored entry is removed further down, because it
        // reads the before value from that entry.
        showDifference();
        isFinished = true;
        mosView.setTipsValue(res.getString(R.string.test_finish_tips_two));
        de.greenrobot.event.EventBus.getDefault().post(new SkinReviewSucess());
        preferences.remove(PreferenceKeys.skinBeforeMos);
        // The save controls give way to the finish button, which closes the activity.
        saveLayout.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
    }

    //显示水分改变值
    private void showDifference() {
        String str = preferences.get(PreferenceKeys.skinBeforeMos);
        product = com.alibaba.fastjson.JSON.parseObject(str, CosmeticsPruductsEntity.class);
        // If no stored before value parses, 0 is used, so the full after value shows as a gain.
        double diff = (product != null && !TextUtils.isEmpty(product.getBeforeMos())) ? Double.valueOf(product.getBeforeMos()) : 0; // 护肤前的水分值
        // The sign is picked by comparison and the magnitude formatted separately: before 50 and
        // after 42.5 passes 7.5 to roundToOneDecimal with a "-" prefix, while equal values get
        // "+".
        if (diff > moistureValue) {//护肤后水分减小，显示负值
            double value = diff - moistureValue;
            changeMosText.setText("-" + ScaleDataParser.roundToOneDecimal(value) + "%");
        } else {//护肤后水分增大，显示正值
            double value = moistureValue - diff;
            changeMosText.setText("+" + ScaleDataParser.roundToOneDecimal(value) + "%");
        }
    }

    /**
     * <b>功能描述：关闭Activity</b>
     */
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.skin_test_finish_btn:
                finishActivity();
                break;
            case R.id.skin_retest_btn:
                retest();
                break;
            case R.id.skin_save_btn:
                // Saving needs a completed measurement; with no value, only the please_test toast
                // appears.
                if (moistureValue>0) {
                    saveRecord();
                } else {
                    ToastUtils.showToast(res.getString(R.string.please_test));
                }
                break;
            case R.id.tv_review_record:
                // Opens the review record details for the current product and cosmetic ids.
                Intent intent = new Intent(getActivity(), SkinReviewRecordDetailsActivity.class);
                intent.putExtra("product_id", product.getProduct_id());
                intent.putExtra("cosmetics_id", product.getCosmetic_id());
                startActivity(intent);
                break;
        }
    }

}
