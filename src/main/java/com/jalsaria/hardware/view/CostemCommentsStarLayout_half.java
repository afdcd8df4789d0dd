/*
 * Shows a score from 0 to 10 as five stars, switching each star's background between a selected
 * and an unselected drawable. The AttributeSet constructor inflates the same star row used by the
 * other rating layouts and looks up the five views. setSelectStar() logs the score and then sets
 * all five backgrounds, so nothing from an earlier call survives. A score n selects the first (n +
 * 1) / 2 stars, so a half star rounds up to a whole one.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.LogUtils;

/**
 * 星级布局控件
 */
public class CostemCommentsStarLayout_half extends LinearLayout {

    /**
     * These are assigned only by the AttributeSet constructor; the one-argument constructor leaves
     * them null.
     */
    private ImageView starOne, starTwo, starThree, starFour, starFive;

    public CostemCommentsStarLayout_half(Context context) {
        super(context);
    }

    public CostemCommentsStarLayout_half(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Unlike the full-star layout, no drawable is set here, so the stars keep whatever the
        // inflated layout gives them until setSelectStar() first runs.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_costem_star, this);

        starOne = (ImageView) findViewById(R.id.star_one);
        starTwo = (ImageView) findViewById(R.id.star_two);
        starThree = (ImageView) findViewById(R.id.star_three);
        starFour = (ImageView) findViewById(R.id.star_four);
        starFive = (ImageView) findViewById(R.id.star_five);
    }

    /**
     *
     * @param number 2 is 1星  4 is 2星 6 is 3星 8 is 4星 10 is 5星
     */
    public void setSelectStar(int number){
        // Logged on every call, before the switch, including scores that match no case.
        LogUtils.info("devtag4","number === " + number);
        // Scores outside 0 to 10 match no case and leave the backgrounds from the previous call in
        // place.
        switch (number) {
            case 0:
                // Backgrounds are set rather than image resources, so any image the inflated
                // layout gives a star is drawn on top of this drawable.
                starOne.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starTwo.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starThree.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFour.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFive.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                break;
            // Odd scores round up: 1 already selects the first star, the same as 2. Each star
            // therefore covers two consecutive scores.
            case 1:
                starOne.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starTwo.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starThree.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFour.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFive.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                break;
            // 2 keeps only the first star selected; the second stays unselected until 3.
            case 2:
                starOne.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starTwo.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starThree.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFour.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFive.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                break;
            // 3 gives (3 + 1) / 2 = 2 selected stars, the same as 4.
            case 3:
                starOne.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starTwo.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starThree.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFour.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFive.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                break;
            case 4:
                starOne.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starTwo.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starThree.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFour.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFive.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                break;
            // 5 and 6 both select three stars.
            case 5:
                starOne.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starTwo.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starThree.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starFour.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFive.setBackgroundResource(R.drawable.icon_cos_star_unselected);
            break;
            case 6:
                starOne.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starTwo.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starThree.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starFour.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                starFive.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                break;
            // 7 and 8 both select four stars.
            case 7:
                starOne.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starTwo.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starThree.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starFour.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starFive.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                break;
            case 8:
                starOne.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starTwo.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starThree.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starFour.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starFive.setBackgroundResource(R.drawable.icon_cos_star_unselected);
                break;
            // 9 already fills all five stars, so it draws the same as 10.
            case 9:
                starOne.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starTwo.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starThree.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starFour.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starFive.setBackgroundResource(R.drawable.icon_cos_star_selected);
                break;
            // 10 is the top of the range, and every star is selected.
            case 10:
                starOne.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starTwo.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starThree.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starFour.setBackgroundResource(R.drawable.icon_cos_star_selected);
                starFive.setBackgroundResource(R.drawable.icon_cos_star_selected);
                break;
        }
    }
}
