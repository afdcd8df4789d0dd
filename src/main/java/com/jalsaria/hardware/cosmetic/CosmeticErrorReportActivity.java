/*
 * Lets the user report wrong data for one cosmetic product, identified by the "bar_code" extra,
 * and send the corrections to a server. On create it wires checkboxes that show or hide each
 * correction field and fetches the current product detail to fill the read-only views. The user
 * may pick one review photo and one ingredient photo, from a popup or from the gallery, and
 * pickTarget decides which slot a returned picture fills. On save, a report with no photos is
 * posted at once. Otherwise the photos go through PhotoUploadTask, and onUpyunEditResult maps the
 * returned URLs to the effect and ingredient fields before posting.
 */
package com.jalsaria.hardware.cosmetic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.net.CosmeticRepository;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.AddCosmeticsCategoryEntity;
import com.jalsaria.hardware.entity.CosmeticErrorReportInfo;
import com.jalsaria.hardware.entity.Photo;
import com.jalsaria.hardware.entity.UpyunBean;
import com.jalsaria.hardware.helper.CosmeticHelper;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.util.PhotoUploadTask;
import com.jalsaria.hardware.util.StorageUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.UpyunEditTextCallback;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.view.CategoryPopupWindow;
import com.jalsaria.hardware.view.PhotoPopupWindow;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class CosmeticErrorReportActivity extends BaseFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, UpyunEditTextCallback {
    /**
     * 0 表示评价图片，1 表示成分图片
     */
    private int pickTarget = 0;
    /**
     * Starts empty and is replaced in onCreate by the helper's list; the same list is handed to
     * the category popup.
     */
    private List<AddCosmeticsCategoryEntity> categories = new ArrayList<>();
    private EditText productNameInput; // 名称
    private TextView categoryView; // 分类
    private LinearLayout effectLayout; // 评价布局
    private LinearLayout partLayout; // 成分布局
    private EditText otherInput; // 其他错误
    private ImageView effectImage; // 评价图片
    private ImageView partImage; // 成分图片

    private TextView productNameView;
    private TextView categoryNameView;
    private TextView effectView;
    private TextView partView;
    private TextView effectContentView; // 评价内容
    private TextView partContentView; // 成分内容
    private CategoryPopupWindow categoryPopup;
    private PhotoPopupWindow photoPicker;
    /**
     * Holds the most recent gallery query so onDestroy can close it.
     */
    private Cursor cursor;
    /**
     * Both photo fields stay null until a picture is chosen; whether they are null decides if
     * submitReport uploads, and how a single returned URL is assigned.
     */
    private Photo partPhoto;
    private Photo frontPhoto; // 评价图片对应的照片
    private LoadingDialog loadingDialog;
    /**
     * Rebuilt on each submit with photos; its results come back to this activity through
     * onUpyunEditResult.
     */
    private PhotoUploadTask uploadTask;
    private String barCode;
    /**
     * Null until a category is picked in the popup; postReport sends it only when non-empty.
     */
    private String categoryId; // 分类id
    private ImageView partArrowImage; // 查看更多成分的箭头
    /**
     * Stays null until the detail request returns a non-empty body, so opening the ingredient list
     * does nothing before that.
     */
    private CosmeticErrorReportInfo reportInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cosmetic_error_report);
        categories = CosmeticHelper.getCategoryList();
        barCode = getIntent().getStringExtra("bar_code");
        // Views must be found before the detail request starts, because its callback writes
        // straight into them.
        initViews();
        loadReportInfo();
        initUploader();
    }

    /**
     * Registers this activity as the task's callback, so upload results reach onUpyunEditResult.
     */
    private void initUploader() {
        uploadTask = new PhotoUploadTask();
        uploadTask.setCallback(this);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        ViewGroup rootGroup = (ViewGroup) findViewById(R.id.main);
        ViewGroupUtils.attachToActivity(rootGroup, this);
        initToolBar(res.getString(R.string.cosmetic_error_report));
        // Each of the five checkboxes shows or hides its matching input through onCheckedChanged.
        CheckBox ckSelProduct = (CheckBox) ViewUtils.findActivityView(this, R.id.cb_select_product);
        ckSelProduct.setOnCheckedChangeListener(this);

        CheckBox ckSelCategory = (CheckBox) ViewUtils.findActivityView(this, R.id.cb_select_category);
        ckSelCategory.setOnCheckedChangeListener(this);

        CheckBox ckSelEffeit = (CheckBox) ViewUtils.findActivityView(this, R.id.cb_select_effect); // 评价
        ckSelEffeit.setOnCheckedChangeListener(this);

        CheckBox ckSePart = (CheckBox) ViewUtils.findActivityView(this, R.id.cb_select_part);
        ckSePart.setOnCheckedChangeListener(this);

        CheckBox ckSeOther = (CheckBox) ViewUtils.findActivityView(this, R.id.cb_select_other);
        ckSeOther.setOnCheckedChangeListener(this);

        productNameInput = (EditText) ViewUtils.findActivityView(this, R.id.add_input_product); // 产品名称
        categoryView = (TextView) ViewUtils.findActivityView(this, R.id.add_select_category); // 选择分类
        categoryView.setOnClickListener(this);

        effectLayout = (LinearLayout) ViewUtils.findActivityView(this, R.id.ll_effect); // 评价
        partLayout = (LinearLayout) ViewUtils.findActivityView(this, R.id.ll_part); // 成分

        otherInput = (EditText) ViewUtils.findActivityView(this, R.id.add_input_other); // 输入内容

        productNameView = (TextView) ViewUtils.findActivityView(this, R.id.tv_product);
        categoryNameView = (TextView) ViewUtils.findActivityView(this, R.id.tv_category); // 分类名称
        effectView = (TextView) ViewUtils.findActivityView(this, R.id.tv_effect); // 评价
        partView = (TextView) ViewUtils.findActivityView(this, R.id.tv_part); // 成分

        effectImage = (ImageView) ViewUtils.findActivityView(this, R.id.iv_effect); // 评价图片
        partImage = (ImageView) ViewUtils.findActivityView(this, R.id.iv_part); // 成分图片

        effectContentView = (TextView) ViewUtils.findActivityView(this, R.id.tv_effect_content); // 评价内容
        partContentView = (TextView) ViewUtils.findActivityView(this, R.id.tv_part_content); // 成分内容

        partArrowImage = (ImageView) ViewUtils.findActivityView(this, R.id.iv_part_arraw); // 成分的查看更多箭头

        // Both picture buttons, the save button and the ingredient text and arrow are all routed
        // to onClick.
        findViewById(R.id.iv_up_picture).setOnClickListener(this);
        findViewById(R.id.iv_up_picture_part).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        partView.setOnClickListener(this);
        partArrowImage.setOnClickListener(this);
    }

    /**
     * 网络获取详情界面需要的数据
     */
    private void loadReportInfo() {
        // The body is parsed with fastjson only when it is not empty; errors are swallowed, which
        // leaves the views blank and reportInfo null.
        Subscription subscription = CosmeticRepository.newInstance()
                .getProductDetail(barCode)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!RequestParams.isEmptyValue(s)) {
                            reportInfo = com.alibaba.fastjson.JSON.parseObject(s, CosmeticErrorReportInfo.class);
                            showReportInfo(reportInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // Hands the subscription to the base activity rather than keeping it here.
        addSubscription(subscription);
    }

    /**
     * 对界面各个控件进行赋值
     *
     * @param info
     */
    private void showReportInfo(CosmeticErrorReportInfo info) {
        if (info != null) {
            productNameView.setText(info.getProduct_name());
            categoryNameView.setText(info.getCategory_name());
            // The arrow appears only when the ingredient list has entries; a list of 12, for
            // example, shows a count of 12 in partView.
            if (info.getIngredient() != null && info.getIngredient().size() > 0) { // 成分列表不为空
                partArrowImage.setVisibility(View.VISIBLE);
                partView.setText("该妆品含有" + info.getIngredient().size() + "种成分"); // 配置成分
            } else {
                partArrowImage.setVisibility(View.GONE);
            }
            if (info.getEffect() != null) {
                effectView.setText(info.getEffect().toString()); // 评价
            }
            // Pre-filling the input means an unchanged name is posted as is, since postReport
            // prefers the input's text.
            productNameInput.setText(info.getProduct_name()); // 产品名字
        }
    }

    /**
     * 显示分类弹框
     */
    private void showCategoryPopup() {
        // The popup is built once on first use and reused afterwards, so its listeners are
        // attached only once.
        if (categoryPopup != null) {
            categoryPopup.show();
        } else {
            categoryPopup = new CategoryPopupWindow(CosmeticErrorReportActivity.this, categories,
                    categoryView,
                    ViewGroup.LayoutParams.MATCH_PARENT, 500);
            categoryPopup.setCategoryListener(new CategoryPopupWindow.OnCategorySelectedListener() {
                @Override
                public void onCategorySelected(final AddCosmeticsCategoryEntity category, int index) {
                    categoryView.setText(category.getCat_name());
                    // The id, not the name, is what postReport sends as category_id.
                    categoryId = category.getCat_id();
                }
            });
            categoryPopup.setDismissListener(new CategoryPopupWindow.OnCategoryPopupDismissListener() {

                @Override
                public void onDismissed() {
                }
            });
            categoryPopup.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor left by the last gallery pick.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        // Removes files tied to the upload task once the screen is gone.
        StorageUtils.deleteTaskFiles(uploadTask);
        System.runFinalization();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isCheck) {
        // The keyboard is hidden before any field is shown or hidden.
        hideKeyword();
        switch (button.getId()) {
            // Unchecking only hides a field and leaves its text in place; postReport reads
            // productNameInput whatever its visibility.
            case R.id.cb_select_product:
                if (isCheck) {
                    productNameInput.setVisibility(View.VISIBLE);
                } else {
                    productNameInput.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_select_category:
                if (isCheck) {
                    categoryView.setVisibility(View.VISIBLE);
                } else {
                    categoryView.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_select_effect:
                if (isCheck) {
                    effectLayout.setVisibility(View.VISIBLE);
                } else {
                    effectLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_select_part:
                if (isCheck) {
                    partLayout.setVisibility(View.VISIBLE);
                } else {
                    partLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_select_other:
                if (isCheck) {
                    otherInput.setVisibility(View.VISIBLE);
                } else {
                    otherInput.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_select_category: // 添加分类
                hideKeyword();
                showCategoryPopup();
                break;
            case R.id.iv_up_picture: // 评价图片
                // The slot is set before the popup opens, so the picture it returns lands in the
                // review slot; a new popup replaces any earlier one.
                pickTarget = 0;
                photoPicker = new PhotoPopupWindow(this, findViewById(R.id.main));
                photoPicker.show();
                break;
            case R.id.tv_part:
            case R.id.iv_part_arraw:
                // The product id comes from the loaded detail, so a tap made before loading has
                // finished is ignored.
                if (reportInfo != null) {
                    Intent intent = new Intent(CosmeticErrorReportActivity.this, CosmeticPartListActivity.class);
                    intent.putExtra("product_id", reportInfo.getProduct_id());
                    startActivity(intent);
                }
                break;
            case R.id.iv_up_picture_part: // 成分图片
                // Marks the ingredient slot, mirroring the review case above.
                pickTarget = 1;
                photoPicker = new PhotoPopupWindow(this, findViewById(R.id.main));
                photoPicker.show();
                break;
            case R.id.btn_save: // 保存
                // The dialog stays up until postReport's callbacks or a failed upload result
                // dismiss it.
                loadingDialog.show();
                submitReport();
                break;
        }

    }

    /**
     * 先上传图片
     */
    private void submitReport() {
        // With no photos chosen, postReport gets null URLs, and getParams leaves effect and
        // ingredient out.
        if (frontPhoto == null && partPhoto == null) {
            postReport(null, null);
        } else {
            // A fresh task is made on each submit instead of reusing the previous one.
            if (uploadTask != null) {
                uploadTask = null;
            }
            initUploader();
            // The LinkedHashMap is keyed by file path and keeps insertion order, review photo
            // first and ingredient second. onUpyunEditResult relies on that order when it reads
            // two URLs. If both slots hold the same path, the map keeps only one entry.
            Map<String, Photo> photoMap = new LinkedHashMap<>();
            if (frontPhoto != null) {
                photoMap.put(frontPhoto.get_data(), frontPhoto);
            }

            if (partPhoto != null) {
                photoMap.put(partPhoto.get_data(), partPhoto);
            }
            // Upload results arrive later through onUpyunEditResult, which then calls postReport.
            uploadTask.execute(photoMap);
        }
    }

    /**
     * 真正的提交成分、评价等数据
     *
     * @param evolution
     * @param part
     */
    private void postReport(final String evolution, final String part) {
        String url = "http://app.cosmetics.example/api/cosmeticnew/reporterror/";
        // Sent as a form POST; the body comes from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String reuslt) {
                        Log.i("test", "response == " + reuslt);
                        // On success it shows a toast, closes the dialog and finishes the screen
                        // whatever the body holds.
                        ToastUtils.showToast(res.getString(R.string.save_sucess));
                        loadingDialog.dismiss();
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                String errorMsg = null;
                // The server's error message is preferred; the generic network-failure text is
                // used when there is none. The screen stays open so the user can retry.
                if (volleyError != null && !TextUtils.isEmpty(volleyError.getErrMsg())) {
                    errorMsg = volleyError.getErrMsg();
                } else {
                    errorMsg = res.getString(R.string.network_fail);
                }
                ToastUtils.showToast(errorMsg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // bar_code is always sent. effect, ingredient and category_id are sent only when
                // non-empty. product_name falls back to the name shown from the loaded detail when
                // the input is empty.
                HashMap<String, String> params = new HashMap<>();
                params.put("bar_code", barCode);
                if (!TextUtils.isEmpty(evolution)) {
                    params.put("effect", evolution);
                }

                if (!TextUtils.isEmpty(part)) {
                    params.put("ingredient", part);
                }

                if (!TextUtils.isEmpty(productNameInput.getText().toString())) {
                    params.put("product_name", productNameInput.getText().toString());
                } else {
                    params.put("product_name", productNameView.getText().toString());
                }

                if (!TextUtils.isEmpty(categoryId)) {
                    params.put("category_id", categoryId);
                }

                LogUtils.debug("devtag4", "-- = " + params.toString());
                return params;
            }
        };
        // The tag, and the request's entry in mRequestMap, let the base activity track this
        // request.
        request.setTag((Object) "CosmeticErrorReportActivity_doSure");
        mRequestMap.add(request);
        RequestManager.getRequestQueue().add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 1000 is the photo popup's result; the file path is read back from the
                // popup, not from the intent.
                case 1000: // 图片弹窗返回的文件路径
                    if (photoPicker != null) {
                        if (pickTarget == 0) {
                            String filePath = photoPicker.getFilePath();
                            // The Photo object is reused, so picking again for the same slot only
                            // replaces its path.
                            if (frontPhoto == null) {
                                frontPhoto = new Photo();
                            }
                            frontPhoto.set_data(filePath);
                            // The placeholder text is hidden and the thumbnail is shown in its
                            // place.
                            effectContentView.setVisibility(View.GONE);
                            ImageLoader.getInstance().loadFileThumbnail(this, filePath, effectImage, 0.0F);
                        } else {
                            String filePath = photoPicker.getFilePath();
                            if (partPhoto == null) {
                                partPhoto = new Photo();
                            }
                            partPhoto.set_data(filePath);
                            partContentView.setVisibility(View.GONE);
                            ImageLoader.getInstance().loadFileThumbnail(this, filePath, partImage, 0.0F);
                        }
                    }

                    break;

                // Code 2 is a gallery pick, which returns a content URI that is resolved to a file
                // path through the media DATA column.
                case 2: // 从相册选择的图片
                    if (data != null) {
                        LogUtils.debug("devtag4", "url = " + data.getData());
                        String[] projection = {MediaStore.Images.Media.DATA};
                        // The cursor is kept in the field so that onDestroy can close it.
                        cursor = managedQuery(data.getData(), projection, null, null, null);
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // The path is read from the first row of the query.
                            cursor.moveToFirst();
                            if (pickTarget == 0) {
                                String filePath = cursor.getString(column_index);
                                if (frontPhoto == null) {
                                    frontPhoto = new Photo();
                                }
                                frontPhoto.set_data(filePath);
                                effectContentView.setVisibility(View.GONE);
                                ImageLoader.getInstance().loadFileThumbnail(this, filePath, effectImage, 0.0F);
                            } else {
                                String filePath = cursor.getString(column_index);
                                if (partPhoto == null) {
                                    partPhoto = new Photo();
                                }
                                partPhoto.set_data(filePath);
                                partContentView.setVisibility(View.GONE);
                                ImageLoader.getInstance().loadFileThumbnail(this, filePath, partImage, 0.0F);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onUpyunEditResult(List<UpyunBean> list, EditText editText) {
        // A null or empty list counts as a failed save, and no report is posted.
        if (list == null || list.isEmpty()) {
            ToastUtils.showToast(res.getString(R.string.save_fail));
            loadingDialog.dismiss();
        } else {
            String one = "";
            String two = "";
            // With a single URL, it goes to whichever photo exists. For example, if only partPhoto
            // is set and the list is [u], then one is "" and two is u. If both photos are set,
            // both get the same URL.
            if (list.size() == 1) {
                if (frontPhoto != null) {
                    one = list.get(0).getUrl();
                }

                if (partPhoto != null) {
                    two = list.get(0).getUrl();
                }
            }

            // Two URLs follow the photo map's insertion order: review first, ingredient second.
            if (list.size() == 2) {
                one = list.get(0).getUrl();
                two = list.get(1).getUrl();
            }
            Log.i("test", "reuslt   ======" + one + "two === " + two);
            // Posting needs at least one URL; empty strings are then dropped by getParams.
            if (TextUtils.isEmpty(one) && TextUtils.isEmpty(two)) {
                ToastUtils.showToast(res.getString(R.string.save_fail));
                loadingDialog.dismiss();
            } else {
                postReport(one, two);
            }
        }
    }
}
