/*
 * Shows one owned cosmetic product, passed in through the "cosmetic_info" intent extra, with its
 * details and the user's ratings. It offers actions to open, rate, edit, delete or re-add the
 * product. A CosmeticDataHelper bound to the product's cosmetic id loads comments and evaluation
 * options and submits ratings, calling back through the CosmeticEvaView and CosmeticCommentsView
 * methods. CosmeticsManageEvent instances on EventBus update or close the screen, and this screen
 * posts MANAGE_SCORE after a rating succeeds. refreshDetails redraws every product field from
 * productInfo whenever that object is replaced.
 */
package com.jalsaria.hardware.cosmetic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cosmetic.impl.CosmeticEvaView;
import com.jalsaria.hardware.cosmetic.impl.CosmeticCommentsView;
import com.jalsaria.hardware.cosmetic.contract.CosmeticDataHelper;
import com.jalsaria.hardware.dialog.ManageEditActivityDialog;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.dialog.DeleteDialog;
import com.jalsaria.hardware.dialog.ScoreDialog;
import com.jalsaria.hardware.entity.CosmeticCommentsEntity;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.entity.CosmeticsEvaEntity;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.skin.SkinReviewRecordDetailsActivity;
import com.jalsaria.hardware.view.CostemCommentsStarLayout_half;
import com.jalsaria.hardware.view.CosmeticMenuPopupWindow;
import com.jalsaria.hardware.view.FlowLayout;
import com.jalsaria.hardware.volley.VolleyError;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CosmeticDetailsActivity extends
		BaseFragmentActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, CosmeticEvaView,
		CosmeticCommentsView {

	private TextView brandView;
	private TextView productView;
	private TextView openStateView;
	private TextView overtimeView;
	private TextView overdaysView;
	private TextView buyTimeView;
	private TextView moneyView;
	// 条形码
	private TextView  codeView;
	private TextView colorView;
	/**
	 * Replaced by the product carried in a MANAGE_EDIT event. Every click and menu action reads
	 * it, so those actions work on the latest edited copy.
	 */
	private CosmeticsPruductsEntity productInfo;
	private CostemCommentsStarLayout_half scoreStars;
	private CostemCommentsStarLayout_half scoreStarsTwo;
	private ScoreDialog commentDialog;
	private LoadingDialog loadingDialog;
	private FlowLayout labelLayout;
	private FlowLayout labelLayoutTwo;
	private View judgeLine;
	
	private Button openButton;
	private Button testOpenButton;
	/**
	 * Chooses what the open button does: false opens the product, true shows the confirm dialog.
	 * refreshDetails sets it from is_open, and a MANAGE_OPEN event sets it to true.
	 */
	private boolean isOpen;
	private TextView judgeButton;
	private CosmeticMenuPopupWindow popupMenu;
	private CosmeticDataHelper presenter;
	/**
	 * Cache of evaluation options for the score dialog. It stays empty until the first judge tap
	 * loads it, and later taps reuse it without a new request.
	 */
	private List<CosmeticsEvaEntity> evaluations = new ArrayList<CosmeticsEvaEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_details);
		ViewGroupUtils.attachToActivity((ViewGroup)findViewById(R.id.main), this);
		// The extra must be present, because the next line dereferences productInfo to get the
		// cosmetic id for the helper.
		productInfo = (CosmeticsPruductsEntity) getIntent().getSerializableExtra("cosmetic_info");
		presenter = new CosmeticDataHelper(productInfo.getCosmetic_id());
		// bindViews has to run before refreshDetails, which writes into the views it looks up.
		bindViews();
		refreshDetails();
		EventBus.getDefault().register(this);
		// The results come back through showComments.
		presenter.loadComments(this);
	}
	
	public void onEventMainThread(BaseEvent eventBase) {
		if (eventBase != null) {
			if (eventBase instanceof CosmeticsManageEvent) {
				CosmeticsManageEvent manageEvent = (CosmeticsManageEvent) eventBase;
				// MANAGE_USED and MANAGE_DELETE close the screen. MANAGE_OPEN flips only the open
				// state, and MANAGE_EDIT swaps in the event's product and redraws everything.
				if (manageEvent.getType() == CosmeticsManageEvent.MANAGE_USED) {
					finish();
				} else if (manageEvent.getType() == CosmeticsManageEvent.MANAGE_OPEN) {
					isOpen = true;
					openButton.setText(res.getString(R.string.manage_isuse));
					openStateView.setText(res.getString(R.string.had_open));
				} else if ((eventBase instanceof CosmeticsManageEvent)
						&& ((CosmeticsManageEvent)eventBase).getType() == CosmeticsManageEvent.MANAGE_DELETE) {
					finish();
				} else if((eventBase instanceof CosmeticsManageEvent)
						&& ((CosmeticsManageEvent)eventBase).getType() == CosmeticsManageEvent.MANAGE_EDIT){
					productInfo = ((CosmeticsManageEvent)eventBase).getCosmeticsInfo();
					refreshDetails();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private void bindViews() {
		loadingDialog = new LoadingDialog(this);
		initToolBar(R.string.cosmetic_info, R.menu.toobar_menu_cosmetic_details).setOnMenuItemClickListener(this);
		brandView = (TextView) ViewUtils.findActivityView(this,R.id.tv_details_brand);
		productView = (TextView) ViewUtils.findActivityView(this,R.id.tv_details_product);
		openStateView = (TextView) ViewUtils.findActivityView(this,R.id.tv_details_isopen);
		overtimeView = (TextView) ViewUtils.findActivityView(this,R.id.tv_details_overtime);
		overdaysView = (TextView) ViewUtils.findActivityView(this,R.id.tv_details_overdays);
		buyTimeView = (TextView) ViewUtils.findActivityView(this,R.id.tv_details_buytime);
		moneyView = (TextView) ViewUtils.findActivityView(this,R.id.tv_details_money);
		codeView = (TextView) ViewUtils.findActivityView(this,R.id.tv_details_code);
		colorView = (TextView) ViewUtils.findActivityView(this,R.id.tv_details_color);
		scoreStars = (CostemCommentsStarLayout_half) ViewUtils.findActivityView(this,R.id.details_info_score);
		scoreStarsTwo = (CostemCommentsStarLayout_half) ViewUtils.findActivityView(this,R.id.details_info_score_two);
		// The first star row starts at zero until showComments sets the first rating.
		scoreStars.setSelectStar(0);
		judgeButton = (TextView) ViewUtils.findActivityView(this,R.id.tv_details_to_judge);
		judgeButton.setOnClickListener(this);
		labelLayout = (FlowLayout) ViewUtils.findActivityView(this,R.id.details_comment_layout);
		labelLayoutTwo = (FlowLayout) ViewUtils.findActivityView(this,R.id.details_comment_layout_two);
		judgeLine = findViewById(R.id.details_judje_line);
		
		openButton = (Button) ViewUtils.findActivityView(this,R.id.details_btn_open);
		testOpenButton = (Button) ViewUtils.findActivityView(this,R.id.details_test_open);
		openButton.setOnClickListener(this);
		testOpenButton.setOnClickListener(this);
		findViewById(R.id.tv_detalis_subject).setOnClickListener(this);
		findViewById(R.id.tv_detalis_record).setOnClickListener(this);
	}

	private void refreshDetails(){
		if(productInfo!=null){
			brandView.setText(productInfo.getBrand_name());
			productView.setText(productInfo.getProduct_name());
			// An is_open value of "0" means not opened, and any other value shows as opened. The
			// open button further down follows the same rule.
			openStateView.setText(productInfo.getIs_open().equals("0")?res.getString(R.string.no_open):res.getString(R.string.had_open));
			buyTimeView.setText(res.getString(R.string.buy)+DateUtils.formatDate(productInfo.getBuy_time()));
			overtimeView.setText(buildStyledText(res.getString(R.string.details_over),DateUtils.formatDate(productInfo.getExpire_time())));
			buyTimeView.setText(buildStyledText(res.getString(R.string.buy),DateUtils.formatDate(productInfo.getBuy_time())));
			// daysUntil returns a String, which goes straight into the styled text.
			String days = DateUtils.daysUntil(productInfo.getExpire_time());
			overdaysView.setText(buildStyledText(res.getString(R.string.over_days),days));
			moneyView.setText(buildStyledText(res.getString(R.string.details_money),productInfo.getProduct_price()));
			codeView.setText(productInfo.getBar_code());
			colorView.setText(buildStyledText(res.getString(R.string.details_color),productInfo.getColor()));
			if (productInfo.getIs_open().equals("0")) {
				isOpen = false;
				openButton.setText(res.getString(R.string.add_isopen));
			} else {
				isOpen = true;
				openButton.setText(res.getString(R.string.manage_isuse));
			}
			// This only ever hides the test button; nothing on this screen shows it again.
			if(DeviceStore.isSkinEmpty(this)){
				testOpenButton.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Builds a two-colour HTML span, with the label in one fixed colour and the value in another.
	 * Both strings go into the markup unescaped, so Html.fromHtml treats any tags inside them as
	 * markup.
	 */
	private Spanned buildStyledText(String text,String value){
		return Html.fromHtml("<font color='#535353'>"+text+"</font>"
				 +"<font color='#969696'>"+value+"</font>");
	}
	
	
	/**
	 * Inflates one label chip per call, with white text on the mushu_red_180 background, and
	 * returns its root view for a FlowLayout.
	 */
	private View createLabelView(String name){
		View view = LayoutInflater.from(this).inflate(R.layout.adapter_cosmetic_comment, null);
		TextView text = (TextView) view.findViewById(R.id.comment_content);
		text.setText(name);
		text.setBackgroundResource(R.drawable.mushu_red_180);
		text.setTextColor(Color.WHITE);
		return view;
	}
	
	/**
	 * Builds a new ScoreDialog from the cached evaluations on each call. On submit it shows the
	 * loading dialog and sends the score and label, sending "0" when the product id is null. The
	 * isFinishing check avoids showing a window for a closing activity, which Android rejects.
	 */
	private void showEvaluationDialog(){
		commentDialog = new ScoreDialog(this, evaluations);
		commentDialog.setListener(new ScoreDialog.ScoreSubmitListener() {
			@Override
			public void onScoreSubmit(int score, String label) {
				loadingDialog.show();
				presenter.submitEvaluation(score, label, productInfo.getProduct_id() == null ? "0" : productInfo.getProduct_id(), CosmeticDetailsActivity.this);
			}
		});
		if(!isFinishing()) commentDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_details_to_judge:
			// The first tap fetches the options, and showEvaList then fills the cache and opens
			// the dialog.
			if(evaluations == null || evaluations.size() <= 0){
				loadingDialog.show();
				presenter.loadEvaluations(this);
			}else{
				showEvaluationDialog();
			}
			break;
		case R.id.details_btn_open:
			// The screen changes isOpen and the button text only when a MANAGE_OPEN event arrives,
			// never directly after openCosmetic.
			if (isOpen) {
				CosmeticDataHelper.showConfirmDialog(this,1,0,productInfo.getCosmetic_id());
			} else {
				CosmeticDataHelper.openCosmetic(this, productInfo.getCosmetic_id(), loadingDialog);
			}
			break;
		case R.id.details_test_open:
			ActivityLauncher.startCosmeticTest(this,productInfo);
			break;
		case R.id.tv_detalis_subject:
			Intent intent = new Intent(this, CosmeticSubjectActivity.class);
			intent.putExtra("product_id", productInfo.getProduct_id());
			startActivity(intent);
			break;
		case R.id.tv_detalis_record:
			Intent intent_record = new Intent(this, SkinReviewRecordDetailsActivity.class);
			intent_record.putExtra("product_id", productInfo.getProduct_id());
			intent_record.putExtra("cosmetics_id", productInfo.getCosmetic_id());
			startActivity(intent_record);
			break;
		case R.id.head_right_image:
			// Created on the first tap with the productInfo current at that moment, then reused
			// for later taps.
			if(popupMenu == null){
				popupMenu = new CosmeticMenuPopupWindow(this, productInfo);
			}
			popupMenu.showAt(v);
			break;
		}
	}
	
	@Override
	public void showComments(List<CosmeticCommentsEntity> list) {
		if(list!=null && list.size()!=0){
			if(list.size()>0){
				CosmeticCommentsEntity entity = list.get(0);
			    scoreStars.setSelectStar(Integer.valueOf(entity.getGrade()));
			    List<CosmeticCommentsEntity.CommentsLabel> label = entity.getLabel();
			    if(list.size()==1){
			    	judgeButton.setText(res.getString(R.string.add_comment));
			    }
			    if(label!=null && label.size()>0){
			    	labelLayout.setVisibility(View.VISIBLE);
			    	int size = label.size();
			    	// Cleared before refilling, so reloading comments after a rating does not
			    	// duplicate the chips.
			    	labelLayout.removeAllViews();
			    	for (int i = 0; i < size; i++) {
			    		labelLayout.addView(createLabelView(label.get(i).getLabel_name()));
					}
			    }
			    
			    if(list.size()>1){
			    	judgeButton.setVisibility(View.GONE);
			    	CosmeticCommentsEntity entity2 = list.get(1);
			    	scoreStarsTwo.setSelectStar(Integer.valueOf(entity2.getGrade()));
			    	scoreStarsTwo.setVisibility(View.VISIBLE);
			    	List<CosmeticCommentsEntity.CommentsLabel> label2 = entity2.getLabel();
			    	if(label2!=null && label2.size()>0){
			    		labelLayoutTwo.setVisibility(View.VISIBLE);
			    		judgeLine.setVisibility(View.VISIBLE);
			    		int size = label2.size();
			    		labelLayoutTwo.removeAllViews();
			    		for (int i = 0; i < size; i++) {
			    			labelLayoutTwo.addView(createLabelView(label2.get(i).getLabel_name()));
			    		}
			    	}
			    }
			    
			}
		}
	}

	@Override
	public void showEvaList(List<CosmeticsEvaEntity> evaList) {
		loadingDialog.dismiss();
		// Clearing first means a reload replaces the cache rather than appending to it. A null
		// list leaves the cache empty, and the dialog still opens.
		evaluations.clear();
		if (evaList != null) {
			evaluations.addAll(evaList);
		}
		showEvaluationDialog();
	}

	@Override
	public void showNetworkError() {
		loadingDialog.dismiss();
		ToastUtils.showToast(res.getString(R.string.load_fail));
	}

	@Override
	public void onEvaSubmitted() {
		loadingDialog.dismiss();
		commentDialog.dismiss();
		CosmeticsManageEvent event = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_SCORE);
		EventBus.getDefault().post(event);
		presenter.loadComments(this);
	}
	
	@Override
	public void showError(VolleyError error) {
		loadingDialog.dismiss();
		commentDialog.dismiss();
		// The server's message is shown when the error carries one; otherwise the generic
		// do_score_fail text is shown.
		if(error != null && !TextUtils.isEmpty(error.getErrMsg())){
			ToastUtils.showToast(error.getErrMsg());
		}else{
			ToastUtils.showToast(res.getString(R.string.do_score_fail));
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returns true for every item, so the toolbar treats all clicks as handled, unmatched ids
		// included.
		switch (item.getItemId()) {
		case R.id.toolbar_edit:
			Intent intent = new Intent(this,ManageEditActivityDialog.class);
			intent.putExtra("productinfo", productInfo);
			startActivity(intent);
			break;
		case R.id.toolbar_add:
			addToMyCosmetics();
			break;
		case R.id.toolbar_delete:
			DeleteDialog deleteDialog = new DeleteDialog(this, productInfo);
			deleteDialog.show();
			break;
		}
		return true;
	}
	
	/**
	 * Copies only the name, brand, ids, colour, bar code and price into a new CosmeticProductInfo,
	 * leaving out the open state and dates. It hands this to the manual add screen as
	 * "same_product" with is_come_my_cosmetic set, and then this screen finishes.
	 */
	private void addToMyCosmetics(){
		if (productInfo != null) {
			CosmeticProductInfo info = new CosmeticProductInfo();
			info.setProduct_name(productInfo.getProduct_name());
			info.setBrand_name(productInfo.getBrand_name());
			info.setProduct_id(productInfo.getProduct_id());
			info.setBrand_id(productInfo.getBrand_id());
			info.setColor(productInfo.getColor());
			info.setBar_code(productInfo.getBar_code());
			info.setProduct_price(productInfo.getProduct_price());
			Intent intent = new Intent(this, CosmeticsAddByManualActivity.class);
			intent.putExtra("is_come_my_cosmetic", true);
			intent.putExtra("same_product", info);
			startActivity(intent);
			finish();
		}
	}
}
