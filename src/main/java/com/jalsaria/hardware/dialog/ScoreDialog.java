/*
 * Collects a score and a set of tapped labels for a cosmetic. Each CosmeticsEvaEntity becomes a
 * toggle chip in a FlowLayout, and a tap flips its isClick flag between 0 and 1 and restyles the
 * chip. Saving with a score of 0 shows a toast. Otherwise the listener gets the score and
 * getSelectedLabelIds' result, and the dialog stays open. setListener must be called before save
 * is tapped.
 */
package com.jalsaria.hardware.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.CosmeticsEvaEntity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.FlowLayout;
import com.jalsaria.hardware.view.ScoreLayout;

import java.util.ArrayList;
import java.util.List;

public class ScoreDialog extends Dialog {
	private Context context;// 上下文
	private List<CosmeticsEvaEntity> evaluations;

	public void setListener(ScoreSubmitListener listener) {
		this.listener = listener;
	}

	// 评分回调接口
	public ScoreSubmitListener listener;

	/**
	 * A null list becomes an empty one. The isClick flag of every entity passed in is cleared, so
	 * these entities, shared with the caller, start unselected and then record the user's taps.
	 */
	public ScoreDialog(Context context, List<CosmeticsEvaEntity> evaluations) {
		super(context, R.style.loading_dialog_themes);
		this.context = context;
		if (evaluations == null) {
			this.evaluations = new ArrayList<CosmeticsEvaEntity>();
		} else {
			this.evaluations = evaluations;
		}
		for (int i = 0; i < this.evaluations.size(); i++) {
			evaluations.get(i).setIsClick(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_score);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup v = (ViewGroup) findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(v, (Activity) context);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		final FlowLayout comment_layout = (FlowLayout) findViewById(R.id.comment_layout);
		int eva_size = evaluations.size();
		// Chips are added in list order, each tied to its entity by index.
		for (int i = 0; i < eva_size; i++) {
			comment_layout.addView(createEvaView(i));
		}

		final ScoreLayout scoreLayout = (ScoreLayout) findViewById(R.id.score_layout);
		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (scoreLayout.getScoreNumber() == 0) {
					ToastUtils.showToast(context.getResources().getString(R.string.to_score));
				} else {
					listener.onScoreSubmit(scoreLayout.getScoreNumber(), getSelectedLabelIds());
				}
			}
		});

	}

	/**
	 * 获取标签列表
	 */
	public String getSelectedLabelIds() {
		// Joins the ids of entries whose isClick is 1, in list order, each followed by a comma:
		// selecting labels 3 and 7 gives "3,7,", and selecting none gives an empty string.
		String ids = "";
		for (int i = 0, size = evaluations.size(); i < size; i++) {
			if (evaluations.get(i).getIsClick() == 1) {
				ids += evaluations.get(i).getLabel_id() + ",";
			}
		}
		return ids;
	}

	@SuppressLint("InflateParams")
	private View createEvaView(final int pos) {
		final CosmeticsEvaEntity entity = evaluations.get(pos);
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_cosmetics_eva, null);
		final TextView eva_content = (TextView) view.findViewById(R.id.eva_content);
		eva_content.setText(CommonUtils.convertToTraditional(context, entity.getLabel_name()));
		eva_content.setTypeface(UIApplication.typeface);
		eva_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity.getIsClick() == 1) {
					entity.setIsClick(0);
				} else {
					entity.setIsClick(1);
				}
				if (entity.getIsClick() == 1) {
					eva_content.setBackgroundResource(R.drawable.corner_ff4666);
					eva_content.setTextColor(Color.WHITE);
				} else {
					eva_content.setBackgroundResource(R.drawable.corner_eeeee);
					eva_content.setTextColor(0xff9a9a9a);
				}
			}
		});
		return view;
	}

	/**
	 * Receives a non-zero score and the comma-terminated label id string.
	 */
	public interface ScoreSubmitListener {

		/**
		 * 提交分数回调
		 */
		public void onScoreSubmit(int score, String labelId);

	}
}
