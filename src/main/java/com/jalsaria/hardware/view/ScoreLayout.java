/*
 * Five-star rating widget: it inflates a layout of five star images and listens for clicks on each
 * one. Clicking a star cycles it through empty, half and full, then the row is repainted and the
 * score is recomputed from that star. onClick advances the per-star state field and then calls
 * setImageBg with the star's 1-based position. setImageBg sets the score and the backgrounds, and
 * resets to 0 the state of every star after the clicked one. getScoreNumber returns the last
 * computed score, from 0 to 10.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.hardware.R;

/**
 * 点评得分自定义控件：五角星（一次点击半个五角星，再次点击一个五角星，第三次点击，五角星全灭）
 *
 */
public class ScoreLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Each star state cycles 0, 1, 2, 0 on successive clicks. A click resets only the states of
	 * the stars after the clicked one; earlier stars keep their values.
	 */
	private int stateOne;//第一个五角星状态  0 未选中 1 选中半个五角星 2选中一个五角星
	private int stateTwo;//第二个五角星状态同上
	private int stateThree;//第三个五角星状态
	private int stateFour;//第四个五角星状态
	private int stateFive;//第五个五角星状态
	/**
	 * Counted in half stars as 2 × (position − 1) + state of the last clicked star. For example, a
	 * half-selected third star gives 2 × 2 + 1 = 5.
	 */
	private int score = 0;//总得分
	private ImageView starOne;
	private ImageView starTwo;
	private ImageView starThree;
	private ImageView starFour;
	private ImageView starFive;

	/**
	 * The inflated layout must contain ImageViews with the ids score_one to score_five. Each one
	 * gets this view as its click listener, so onClick can switch on the id.
	 */
	public ScoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.linearlayout_score, this);
		starOne = (ImageView) findViewById(R.id.score_one);
		starTwo = (ImageView) findViewById(R.id.score_two);
		starThree = (ImageView) findViewById(R.id.score_three);
		starFour = (ImageView) findViewById(R.id.score_four);
		starFive = (ImageView) findViewById(R.id.score_five);
		starOne.setOnClickListener(this);
		starTwo.setOnClickListener(this);
		starThree.setOnClickListener(this);
		starFour.setOnClickListener(this);
		starFive.setOnClickListener(this);
	}

	/**
	 * 获得总得分
	 * @return
	 */
	public int getScoreNumber(){
		return score;
	}

	/**
	 * 通过状态码，来设置五角星显示的图片
	 * @param position
	 */
	private void setImageBg(int position) {
		// The score depends only on the clicked star: 2 points for each star before it plus its
		// own state, whatever the earlier stars currently show.
		switch (position) {
			case 1:
				if (stateOne == 0) {
					starOne.setBackgroundResource(R.drawable.cos_star_unselected);
					score = 0;
				} else if (stateOne == 1){
					starOne.setBackgroundResource(R.drawable.cos_star_selected_half);
					score = 1;
				} else {
					starOne.setBackgroundResource(R.drawable.cos_star_selected);
					score = 2;
				}
				starTwo.setBackgroundResource(R.drawable.cos_star_unselected);
				starThree.setBackgroundResource(R.drawable.cos_star_unselected);
				starFour.setBackgroundResource(R.drawable.cos_star_unselected);
				starFive.setBackgroundResource(R.drawable.cos_star_unselected);
				// Clearing the later states means the next click on any of those stars starts
				// again from half.
				stateTwo = stateThree = stateFour = stateFive = 0;
				break;
			case 2:
				if (stateTwo == 0) {
					starTwo.setBackgroundResource(R.drawable.cos_star_unselected);
					// An empty second star still counts the first star as full, giving 2 points.
					score = 2;
				} else if (stateTwo == 1) {
					score = 3;
					// A half selection paints every earlier star full, so the row reads as one
					// continuous rating. The empty and full branches leave the earlier stars'
					// images as they were.
					starOne.setBackgroundResource(R.drawable.cos_star_selected);
					starTwo.setBackgroundResource(R.drawable.cos_star_selected_half);
				} else {
					score = 4;
					starTwo.setBackgroundResource(R.drawable.cos_star_selected);
				}
				starThree.setBackgroundResource(R.drawable.cos_star_unselected);
				starFour.setBackgroundResource(R.drawable.cos_star_unselected);
				starFive.setBackgroundResource(R.drawable.cos_star_unselected);
				stateThree = stateFour = stateFive = 0;
				break;
			case 3:
				if (stateThree == 0) {
					score = 4;
					starThree.setBackgroundResource(R.drawable.cos_star_unselected);
				} else if (stateThree == 1) {
					score = 5;
					starOne.setBackgroundResource(R.drawable.cos_star_selected);
					starTwo.setBackgroundResource(R.drawable.cos_star_selected);
					starThree.setBackgroundResource(R.drawable.cos_star_selected_half);
				} else {
					score = 6;
					starThree.setBackgroundResource(R.drawable.cos_star_selected);
				}
				starFour.setBackgroundResource(R.drawable.cos_star_unselected);
				starFive.setBackgroundResource(R.drawable.cos_star_unselected);
				stateFour = stateFive = 0;
				break;
			case 4:
				if (stateFour == 0) {
					score = 6;
					starFour.setBackgroundResource(R.drawable.cos_star_unselected);
				} else if (stateFour == 1) {
					score = 7;
					starOne.setBackgroundResource(R.drawable.cos_star_selected);
					starTwo.setBackgroundResource(R.drawable.cos_star_selected);
					starThree.setBackgroundResource(R.drawable.cos_star_selected);
					starFour.setBackgroundResource(R.drawable.cos_star_selected_half);
				} else {
					score = 8;
					starFour.setBackgroundResource(R.drawable.cos_star_selected);
				}
				starFive.setBackgroundResource(R.drawable.cos_star_unselected);
				stateFive = 0;
				break;
			case 5:
				if (stateFive == 0) {
					score = 8;
					starFive.setBackgroundResource(R.drawable.cos_star_unselected);
				} else if (stateFive == 1) {
					score = 9;
					starOne.setBackgroundResource(R.drawable.cos_star_selected);
					starTwo.setBackgroundResource(R.drawable.cos_star_selected);
					starThree.setBackgroundResource(R.drawable.cos_star_selected);
					starFour.setBackgroundResource(R.drawable.cos_star_selected);
					starFive.setBackgroundResource(R.drawable.cos_star_selected_half);
				}else {
					score = 10;
					starFive.setBackgroundResource(R.drawable.cos_star_selected);
				}
				// The fifth star has no stars after it, so nothing is reset.
				break;
			// Positions outside 1–5 change neither the score nor the images.
			default:
				break;
		}

	}
	
	@Override
	public void onClick(View v) {
	
		// Each case advances that star's state and then repaints from it. Ids not listed here are
		// ignored.
		switch (v.getId()) {
			case R.id.score_one:
				// Three clicks return a star to 0. For example, star two goes half (3), full (4),
				// empty (2).
				if (stateOne == 0) {
					stateOne = 1;
				} else if (stateOne == 1) {
					stateOne = 2;
				} else {
					stateOne = 0;
				}
				setImageBg(1);
				break;
			case R.id.score_two:
				if (stateTwo == 0) {
					stateTwo = 1;
				} else if (stateTwo == 1) {
					stateTwo = 2;
				} else {
					stateTwo = 0;
				}
				setImageBg(2);
				break;
			case R.id.score_three:
				if (stateThree == 0) {
					stateThree = 1;
				} else if (stateThree == 1) {
					stateThree = 2;
				} else {
					stateThree = 0;
				}
				setImageBg(3);
				break;
			case R.id.score_four:
				if (stateFour == 0) {
					stateFour = 1;
				} else if (stateFour == 1) {
					stateFour = 2;
				} else {
					stateFour = 0;
				}
				setImageBg(4);
				break;
			case R.id.score_five:
				if (stateFive == 0) {
					stateFive = 1;
				} else if (stateFive == 1) {
					stateFive = 2;
				} else {
					stateFive = 0;
				}
				setImageBg(5);
				break;
			default:
				break;
		}
	}
}
