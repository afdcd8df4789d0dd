/*
 * A three-tab switch with a separate indicator view that slides horizontally from the current
 * tab's position to the tapped tab's over 500 ms. mIndex holds the current tab (1 to 3), and
 * initAnim reads it together with the tapped id to pick the start and end positions. When a slide
 * runs, all tab texts turn grey and the target tab is recoloured only once the animation ends.
 * setSelectPosition colours the chosen tab at once and starts the slide from a layout callback.
 */
package com.obtevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;

@SuppressLint("NewApi")
public class CosmeticThreeSwitchViewWithAnim extends LinearLayout implements View.OnClickListener{
	private TextView tabViewOne;
	private TextView tabViewTwo;
	private TextView tabViewThree;
	private TextView animTextView;
	/**
	 * Inflating with this view as root returns the root, so this field is the view itself and
	 * supplies the ViewTreeObserver used in setViewListener.
	 */
	private View mainView;
	/**
	 * This starts at 1, so the first slide triggered by setSelectPosition begins at tab one's
	 * position.
	 */
	private int mIndex = 1;
	/**
	 * initAnim sets this to false when the tapped tab is already the current one. That skips the
	 * animation and leaves the colours as they are.
	 */
	private boolean isMove = true; 
	
	public CosmeticThreeSwitchViewWithAnim(Context context) {
		super(context);
	}
	
	public CosmeticThreeSwitchViewWithAnim(Context context, AttributeSet attr) {
		super(context,attr);
		LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = factory.inflate(R.layout.cosmetic_view_three_switch_anim, this);		
		
		initView();
	}

	private void initView() {
		tabViewOne = (TextView) findViewById(R.id.tv_switch_one);
		tabViewTwo = (TextView) findViewById(R.id.tv_switch_two);
		tabViewThree = (TextView) findViewById(R.id.tv_switch_three);
		tabViewOne.setOnClickListener(this);
		tabViewTwo.setOnClickListener(this);
		tabViewThree.setOnClickListener(this);
		animTextView = (TextView) findViewById(R.id.tv_switch_anim);
		
	}
	/**
	 * Start and end positions come from the pair of tapped id and mIndex. For example, with tabs
	 * at x 0, 200 and 400, tapping tab three while mIndex is 1 moves the indicator from 0 to 400.
	 */
	private void initAnim(final int viewId){
		float firstX = 0;
		float secondX = 0;
		
		if(viewId == R.id.tv_switch_two && mIndex == 1){
			firstX = tabViewOne.getX();
			secondX = tabViewTwo.getX();
			isMove = true;
		}else if(viewId == R.id.tv_switch_two && mIndex == 2){
			isMove = false;
		}else if(viewId == R.id.tv_switch_two && mIndex == 3){
			firstX = tabViewThree.getX();
			secondX = tabViewTwo.getX();
			isMove = true;
		}else if(viewId == R.id.tv_switch_one && mIndex == 1){
			isMove = false;
		}else if(viewId == R.id.tv_switch_one && mIndex == 2){
			firstX = tabViewTwo.getX();
			secondX = tabViewOne.getX();
			isMove = true;
		}else if(viewId == R.id.tv_switch_one && mIndex == 3){
			firstX = tabViewThree.getX();
			secondX = tabViewOne.getX();
			isMove = true;
		}else if(viewId == R.id.tv_switch_three && mIndex == 1){
			firstX = tabViewOne.getX();
			secondX = tabViewThree.getX();
			isMove = true;
		}else if(viewId == R.id.tv_switch_three && mIndex == 2){
			firstX = tabViewTwo.getX();
			secondX = tabViewThree.getX();
			isMove = true;
		}else if(viewId == R.id.tv_switch_three && mIndex == 3){
			isMove = false;
		}
		if(isMove){
			tabViewOne.setTextColor(0xff969696);
			tabViewTwo.setTextColor(0xff969696);
			tabViewThree.setTextColor(0xff969696);
			AnimationSet   set=new AnimationSet(true); 
	        // The from and to values are x deltas applied to the indicator's own position, taken
	        // from the tabs' getX values.
	        TranslateAnimation move = new TranslateAnimation(firstX,secondX,0,0);   
	        move.setDuration(500);
	        // This keeps the indicator at the end position after the animation instead of letting
	        // it snap back.
	        set.setFillAfter(true);
	        set.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					// mIndex is set again here. onClick has already set it, but a slide started by
					// setSelectPosition depends on this assignment.
					if(viewId == R.id.tv_switch_one){
						tabViewOne.setTextColor(0xffff4666);
						mIndex = 1;
					}else if(viewId == R.id.tv_switch_two){
						tabViewTwo.setTextColor(0xffff4666);
						mIndex = 2;
					}else if(viewId == R.id.tv_switch_three){
						tabViewThree.setTextColor(0xffff4666);
						mIndex = 3;
					}
				}
			});
	        set.addAnimation(move);      
	        animTextView.startAnimation(set);        
		}
	}
	public void setTextTitle(SpannableString[] title){
		tabViewOne.setText(title[0]);
		tabViewTwo.setText(title[1]);
		tabViewThree.setText(title[2]);
	}
	public void setSelectPosition(int position){
		
		tabViewOne.setTextColor(0xff969696);
		tabViewTwo.setTextColor(0xff969696);
		tabViewThree.setTextColor(0xff969696);
		
		// Any position other than 1 or 2 selects tab three.
		if(position == 1){
			tabViewOne.setTextColor(0xffff4666);
			setViewListener(tabViewOne);
		}else if(position == 2){
			tabViewTwo.setTextColor(0xffff4666);
			setViewListener(tabViewTwo);
		}else{
			tabViewThree.setTextColor(0xffff4666);
			setViewListener(tabViewThree);
		}
		
	}
	// Waits for layout so the tab positions are known before animating
	private void setViewListener(final View view){
		mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Only a positive width counts as laid out. Until then the listener stays registered
				// and checks again on each layout pass.
				if(view.getWidth()>0){
					// initAnim compares this tab's id with the current mIndex, so selecting the
					// tab that is already current produces no slide.
					initAnim(view.getId());
					mainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// This must run before mIndex is updated below, because initAnim uses the old value as the
		// slide's start.
		initAnim(v.getId());
		int tabIndex = 1;
		int id = v.getId();
		if (id == R.id.tv_switch_one) {
			tabIndex = 1;
		} else if (id == R.id.tv_switch_two) {
			tabIndex = 2;
		} else if (id == R.id.tv_switch_three) {
			tabIndex = 3;
		}
		
		// mIndex is set immediately, so a second tap during the 500 ms slide starts from the
		// tapped tab even though its colour has not changed yet.
		mIndex = tabIndex;
		if(tabListener != null){
			tabListener.onSwapClick(tabIndex);
		}
	}
	
	public interface OnTabClickListener{
		void onSwapClick(int tabIndex);
	}
	
	private OnTabClickListener tabListener;
	
	public void setSwapTabListener(OnTabClickListener listener){
		tabListener = listener;
	}
}
