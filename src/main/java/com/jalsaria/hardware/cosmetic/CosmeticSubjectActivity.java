/*
 * Shows one cosmetic product's details in a header above a paged list of its comments, and lets a
 * logged-in user score the product, add it, or report an error. onCreate reads the product id from
 * the intent, builds the toolbar, list and header, then refreshData asks dataHelper.checkCosmetic
 * for the product. Results come back through the CosmeticEvaView and CosmeticActionView callbacks
 * below: showErrorMessage receives the subject JSON and fills the header and first comments, while
 * showItemError adds later pages requested by loadMore. Scoring loads the evaluation options once,
 * keeps them in evaluations, and reuses them for each ScoreDialog.
 */
package com.jalsaria.hardware.cosmetic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.BaseRecyclerViewActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cosmetic.adapter.CosmeticCommentsAdapter;
import com.jalsaria.hardware.cosmetic.contract.CosmeticDataHelper;
import com.jalsaria.hardware.cosmetic.impl.CosmeticActionView;
import com.jalsaria.hardware.cosmetic.impl.CosmeticEvaView;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.dialog.ScoreDialog;
import com.jalsaria.hardware.entity.CosmeticCommentsEntity;
import com.jalsaria.hardware.entity.CosmeticSubjectInfo;
import com.jalsaria.hardware.entity.CosmeticsEvaEntity;
import com.jalsaria.hardware.entity.HotCosmeticInfo;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.CosmeticJsonParser;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.view.FlowLayout;
import com.jalsaria.hardware.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the view for dataHelper, so every data callback below runs
 * against this activity's fields.
 */
public class CosmeticSubjectActivity extends BaseRecyclerViewActivity implements View.OnClickListener, CosmeticEvaView, CosmeticActionView {
    private ImageView productImage;
    private LinearLayout ingredientLayout;
    private FlowLayout effectLayout, suitPeopleLayout;
    private Button partButton, commentButton;
    private TextView brandNameView, productNameView;
    private TextView commentTitleView, ingredientTitleView;
    private TextView effectTitleView, suitPeopleTitleView;
    private TextView ingredientView, errorReportView;
    private View effectDivider, suitPeopleDivider;
    /**
     * Filled and cleared in place rather than replaced, because this is the list handed to the
     * comments adapter.
     */
    private List<CosmeticCommentsEntity> comments;
    private CosmeticSubjectInfo subjectInfo;
    /**
     * Evaluation options for the score dialog; while empty, the comment button fetches them before
     * opening the dialog.
     */
    private List<CosmeticsEvaEntity> evaluations;
    private CosmeticDataHelper dataHelper;
    private ScoreDialog scoreDialog;
    private LoadingDialog loadingDialog;
    private int commentCount;
    /**
     * Read from the "product_id" extra and sent with every product, comment, evaluation and submit
     * request.
     */
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cosmetic_subject);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        // Comment pages are requested five at a time; loadCosmeticStatus sends this value as a
        // string.
        pageSize = 5;
        dataHelper = new CosmeticDataHelper();
        // The helper gets the activity before any request is made, since refreshData at the end of
        // onCreate uses it.
        dataHelper.setActivity(this);

        // Both lists must exist before initViews, which gives comments to the adapter.
        comments = new ArrayList<CosmeticCommentsEntity>();
        evaluations = new ArrayList<CosmeticsEvaEntity>();

        // Must be set before refreshData runs, or the first request would carry no product id.
        productId = getIntent().getStringExtra("product_id");
        initViews();
        refreshData();
    }

    private void initViews() {
        // With "come_add" set, the toolbar has only a title; otherwise it also gets an add icon
        // that calls openAddActivity.
        if (getIntent().getBooleanExtra("come_add", false)) {
            initToolBar(res.getString(R.string.cosmetics_subject));
        } else {
            initToolBar(R.string.cosmetics_subject, R.drawable.icon_cosmetic_add, new BaseFragmentActivity.ActionListener() {
                @Override
                public void onMenuClick() {
                    openAddActivity();
                }
            });
        }

        loadingDialog = new LoadingDialog(this);
        initLoadingView();

        initRefreshLayout();
        initRecyclerView();
        setRefreshEnable(true);
        setLoadMoreEnabled(true);

        // Comments fill the adapter rows, and the product details sit above them as a header view.
        CosmeticCommentsAdapter adapter = new CosmeticCommentsAdapter(this, comments);
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setHeaderEnable(true);

    }

    private View createHeaderView() {
        // The parent is passed for layout parameters, but attachToRoot is false because the
        // recycler view adds the header itself.
        View headView = LayoutInflater.from(this).inflate(R.layout.headview_cosmetics_subject, (ViewGroup) findViewById(R.id.main), false);
        ViewGroupUtils.attachToActivity((ViewGroup) headView.findViewById(R.id.headview), this);
        productImage = ViewUtils.findView(headView, R.id.iv_pubduct);
        brandNameView = ViewUtils.findView(headView, R.id.tv_brand_name);
        productNameView = ViewUtils.findView(headView, R.id.tv_pruduct_name);

        commentTitleView = ViewUtils.findView(headView, R.id.tv_cosmetic_comment);
        ingredientTitleView = ViewUtils.findView(headView, R.id.tv_cosmetic_part_title);
        effectLayout = ViewUtils.findView(headView, R.id.fl_function);
        suitPeopleLayout = ViewUtils.findView(headView, R.id.fl_suit_people);
        partButton = ViewUtils.findView(headView, R.id.btn_cosmetic_part);
        commentButton = ViewUtils.findView(headView, R.id.btn_cosmetic_comment);
        effectTitleView = ViewUtils.findView(headView, R.id.tv_function_title);
        effectDivider = ViewUtils.findView(headView, R.id.view_function);
        suitPeopleTitleView = ViewUtils.findView(headView, R.id.tv_suit_people);
        suitPeopleDivider = ViewUtils.findView(headView, R.id.view_suit_people);
        ingredientLayout = ViewUtils.findView(headView, R.id.ll_cosmetic_part);
        ingredientView = ViewUtils.findView(headView, R.id.tv_cosmetic_part);
        partButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        // Visibility is left as the layout sets it until showSubjectInfo finds a non-empty bar
        // code; nothing here hides it again.
        errorReportView = (TextView) headView.findViewById(R.id.tv_error_report);
        errorReportView.setOnClickListener(this);
        return headView;
    }

    private void showScoreDialog() {
        // A new dialog is built each time from the current evaluations, so a refreshed list is
        // picked up.
        scoreDialog = new ScoreDialog(CosmeticSubjectActivity.this, evaluations);
        scoreDialog.setListener(new ScoreDialog.ScoreSubmitListener() {
            @Override
            public void onScoreSubmit(int score, String recommendIds) {
                dataHelper.submitEvaluation(score, recommendIds, productId, CosmeticSubjectActivity.this);
            }
        });
        // Skips showing the dialog if the activity is finishing, since showing a dialog on a
        // finishing activity can fail.
        if (!isFinishing())
            scoreDialog.show();
    }

    private void showSubjectInfo(CosmeticSubjectInfo info) {
        loadPicture(info);
        showIngredients(info);
        showEffects(info);
        showCarefulPeople(info);
        showComments(info);
        // The count comes from the text comment_count; for "12" the title becomes the
        // cosmetic_comment text followed by "(12)".
        commentCount = CommonUtils.parseIntegerOrZero(info.getComment_count());
        updateCommentCount();
        brandNameView.setText(info.getBrand_name());
        productNameView.setText(info.getProduct_name());
        // The error report link needs a bar code, because onClick sends it to the report screen.
        if (!TextUtils.isEmpty(info.getBar_code()))
            errorReportView.setVisibility(View.VISIBLE);
    }

    private void showIngredients(CosmeticSubjectInfo info) {
        // With no ingredient value, the whole ingredient section is hidden; otherwise it is shown
        // and filled.
        if (RequestParams.isEmptyValue(info.getIngredient())) {
            ingredientLayout.setVisibility(View.GONE);
            ingredientView.setVisibility(View.GONE);
        } else {
            ingredientLayout.setVisibility(View.VISIBLE);
            ingredientView.setVisibility(View.VISIBLE);
            ingredientTitleView.setText(info.getIngredient());
        }
    }

    private void showComments(CosmeticSubjectInfo info) {
        // Clears first so a refresh replaces the shown comments instead of adding to them.
        comments.clear();
        if (info.getComment_list() != null && info.getComment_list().size() > 0) {
            comments.addAll(info.getComment_list());
            // The first page arrives inside the subject info, so its size is reported like a
            // loaded page and load-more is reset for the pages after it.
            onItemsLoaded(comments.size());
            recyclerView.resetLoadMore();
        } else {
            // With no comments in the subject info, automatic load-more is turned off.
            recyclerView.setAutoLoadMoreEnable(false);
        }

    }

    private void showEffects(CosmeticSubjectInfo info) {
        List<String> effects = info.getEffect();
        // Old tags are removed first so a refresh does not show them twice.
        effectLayout.removeAllViews();
        if (effects != null && effects.size() > 0) {
            effectTitleView.setVisibility(View.VISIBLE);
            effectDivider.setVisibility(View.VISIBLE);
            effectLayout.setVisibility(View.VISIBLE);
            int count = effects.size();
            for (int i = 0; i < count; i++) {
                View view = createTagView(effects.get(i));
                effectLayout.addView(view);
            }
        } else {
            effectLayout.setVisibility(View.GONE);
            effectTitleView.setVisibility(View.GONE);
            effectDivider.setVisibility(View.GONE);
        }
    }

    private void updateCommentCount() {
        commentTitleView.setText(res.getString(R.string.cosmetic_comment) + "(" + commentCount + ")");
    }

    private void showCarefulPeople(CosmeticSubjectInfo info) {
        List<String> people = info.getCarefulpeople();
        // Same pattern as showEffects: clear the old tags, then show one tag per entry or hide the
        // section.
        suitPeopleLayout.removeAllViews();
        if (people != null && people.size() > 0) {
            int count = people.size();
            suitPeopleTitleView.setVisibility(View.VISIBLE);
            suitPeopleDivider.setVisibility(View.VISIBLE);
            suitPeopleLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                View view = createTagView(people.get(i));
                suitPeopleLayout.addView(view);
            }
        } else {
            suitPeopleLayout.setVisibility(View.GONE);
            suitPeopleTitleView.setVisibility(View.GONE);
            suitPeopleDivider.setVisibility(View.GONE);
        }
    }

    private View createTagView(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_cosmetic_subject, null);
        TextView textView = (TextView) view.findViewById(R.id.comment_content);
        textView.setText(content);
        textView.setTypeface(UIApplication.typeface);
        return view;
    }

    private void loadPicture(CosmeticSubjectInfo info) {
        // When there is no picture the URL stays empty, and the loader is called either way.
        String url = "";
        if (!TextUtils.isEmpty(info.getPicture()))
            url = info.getPicture();
        ImageLoader.getInstance().loadUrl(this, url, productImage);
    }

    @Override
    public void loadBlankClick() {
        // Retrying from the blank view reloads the whole product.
        super.loadBlankClick();
        refreshData();
    }


    private void openAddActivity() {
        // Does nothing until the user is logged in and the subject info has loaded, since the
        // copied fields come from subjectInfo.
        if (isAlreadyLogined() && subjectInfo != null) {
            HotCosmeticInfo bean = new HotCosmeticInfo();
            bean.setProduct_id(subjectInfo.getProduct_id());

            bean.setBrand_id((subjectInfo.getBrand_id()));
            bean.setProduct_name(subjectInfo.getProduct_name());
            bean.setBrand_name(subjectInfo.getBrand_name());

            bean.setCategory_id(subjectInfo.getCategory_id());
            bean.setCateory_name(subjectInfo.getCategory_name());
            bean.setProduct_price(subjectInfo.getProduct_price());
            Intent intent = new Intent(this, CosmeticsAddByManualActivity.class);
            intent.putExtra("product_info", bean);
            startActivity(intent);
        }
    }

    private void loadCosmeticStatus() {
        // The first argument is passed as 1; page comes from the base class, and after a refresh
        // it is 2, so the first load-more asks for page 2 with 5 items.
        dataHelper.updateCosmeticStatus(1, productId, page, String.valueOf(pageSize), this);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Page 1 of comments comes inside the subject info from checkCosmetic, so paging goes on
        // from page 2.
        page = 2;
        dataHelper.checkCosmetic(productId, this);
    }

    @Override
    public void loadMore() {
        super.loadMore();
        loadCosmeticStatus();
    }

    @Override
    public void showErrorMessage(String json) {
        // Receives the subject JSON: stops the refresh spinner, hides the loading layout, shows
        // the list, and keeps the parsed info for openAddActivity and the error report.
        refreshLayout.setRefreshing(false);
        mLoadLayout.setVisibility(View.GONE);
        CosmeticSubjectInfo info = CosmeticJsonParser.parseCosmeticSubject(json);
        recyclerView.setVisibility(View.VISIBLE);
        subjectInfo = info;
        showSubjectInfo(info);
    }

    @Override
    public void onSuccess() {
        refreshLayout.setRefreshing(false);
        // Shows the blank message no_cosmetics_subject in place of the product.
        showBlankMessage(res.getString(R.string.no_cosmetics_subject));
    }

    @Override
    public void showItemError(int currentIndex, String json) {
        // Parses a JSON array of comments; a null or empty result changes nothing and skips
        // onItemsLoaded.
        List<CosmeticCommentsEntity> commentList = com.alibaba.fastjson.JSON.parseArray(json, CosmeticCommentsEntity.class);
        if (commentList != null && commentList.size() > 0) {
            // mode 3 replaces the current list instead of appending
            if (currentIndex == 3)
                comments.clear();
            comments.addAll(commentList);
            // Reports only the size of the new batch, not the total in comments.
            onItemsLoaded(commentList.size());
        }
    }

    @Override
    public void onItemFinished(int currentIndex) {
        // Clears the load-more state whatever the batch held.
        recyclerView.setLoadingMore(false);
    }

    @Override
    public void showEvaList(List<CosmeticsEvaEntity> list) {
        // Closes the loading dialog that onClick opened before fetching evaluations.
        loadingDialog.dismiss();
        evaluations.clear();
        // A null list leaves evaluations empty, so the next tap on the comment button fetches it
        // again; the dialog still opens.
        if (list != null)
            evaluations.addAll(list);
        showScoreDialog();
    }

    @Override
    public void showNetworkError() {
        loadingDialog.dismiss();
        ToastUtils.showToast(res.getString(R.string.network_error));
    }

    @Override
    public void onEvaSubmitted() {
        loadingDialog.dismiss();
        // After a submitted score the product is reloaded, so the comment count and list change
        // with it.
        scoreDialog.dismiss();
        refreshData();
    }

    @Override
    public void showError(VolleyError mError) {
        loadingDialog.dismiss();
        scoreDialog.dismiss();
        // Shown when the error has no message of its own.
        String defaultTip = res.getString(R.string.do_score_fail);
        // Falls back to the do_score_fail text when there is no error or getErrMsg() is empty.
        ToastUtils.showToast((mError != null && !TextUtils.isEmpty(mError.getErrMsg())) ? mError.getErrMsg() : defaultTip);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.head_right_image:
                openAddActivity();
                break;
            case R.id.btn_cosmetic_part:
                intent = new Intent(CosmeticSubjectActivity.this, CosmeticPartListActivity.class);
                intent.putExtra("product_id", productId);
                startActivity(intent);
                break;
            case R.id.btn_cosmetic_comment:
                if (isAlreadyLogined()) {
                    // Evaluations are fetched only while the cache is empty; later taps reuse the
                    // cached list and open the dialog at once.
                    if (evaluations == null || evaluations.size() <= 0) {
                        loadingDialog.show();
                        dataHelper.loadEvaluationsById(productId, this);
                    } else {
                        showScoreDialog();
                    }
                }
                break;
            case R.id.tv_error_report:
                if (isAlreadyLogined()) {
                    intent = new Intent(this, CosmeticErrorReportActivity.class);
                    // The link is only made visible once subjectInfo has a non-empty bar code, and
                    // that code is passed to the report screen.
                    intent.putExtra("bar_code", subjectInfo.getBar_code());
                    startActivity(intent);
                }
                break;
        }
    }
}
