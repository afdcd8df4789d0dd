/*
 * Shows a rating as one to five star images by hiding the unused ones rather than swapping their
 * pictures. The AttributeSet constructor inflates five stars and gives them all the same image.
 * setSelectStar() then maps an even score from 0 to 10 onto how many stars stay visible. Only that
 * constructor looks up the star views, so setSelectStar() relies on the view having been built
 * through it, as layout inflation does.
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
 * 星级布局控件
 */
public class CostemCommentsStarLayout extends LinearLayout {

    /**
     * These stay null until the AttributeSet constructor assigns them.
     */
    private ImageView starOne, starTwo, starThree, starFour, starFive;

    public CostemCommentsStarLayout(Context context) {
        super(context);
    }

    public CostemCommentsStarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_costem_star, this);

        starOne = (ImageView) findViewById(R.id.star_one);
        starTwo = (ImageView) findViewById(R.id.star_two);
        starThree = (ImageView) findViewById(R.id.star_three);
        starFour = (ImageView) findViewById(R.id.star_four);
        starFive = (ImageView) findViewById(R.id.star_five);
        starOne.setImageResource(R.drawable.icon_m_star);
        starTwo.setImageResource(R.drawable.icon_m_star);
        starThree.setImageResource(R.drawable.icon_m_star);
        starFour.setImageResource(R.drawable.icon_m_star);
        starFive.setImageResource(R.drawable.icon_m_star);
    }

    /**
     *
     * @param number 2 is 1星  4 is 2星 6 is 3星 8 is 4星 10 is 5星
     */
    public void setSelectStar(int number){
        // Score n shows the first n/2 stars and removes the rest with GONE, so 6 leaves stars one
        // to three visible. Odd scores and values outside 0 to 10 match no case, and the
        // visibility from the last call stays unchanged.
        switch (number){
            case 0:
                // GONE is used rather than INVISIBLE, so a zero score takes up no space in the
                // row.
                starOne.setVisibility(View.GONE);
                starTwo.setVisibility(View.GONE);
                starThree.setVisibility(View.GONE);
                starFour.setVisibility(View.GONE);
                starFive.setVisibility(View.GONE);
                break;
            // The remaining stars are hidden explicitly because a lower score may follow a higher
            // one.
            case 2:
                starOne.setVisibility(View.VISIBLE);
                starTwo.setVisibility(View.GONE);
                starThree.setVisibility(View.GONE);
                starFour.setVisibility(View.GONE);
                starFive.setVisibility(View.GONE);
                break;
            case 4:
                starOne.setVisibility(View.VISIBLE);
                starTwo.setVisibility(View.VISIBLE);
                starThree.setVisibility(View.GONE);
                starFour.setVisibility(View.GONE);
                starFive.setVisibility(View.GONE);
                break;
            case 6:
                starOne.setVisibility(View.VISIBLE);
                starTwo.setVisibility(View.VISIBLE);
                starThree.setVisibility(View.VISIBLE);
                starFour.setVisibility(View.GONE);
                starFive.setVisibility(View.GONE);
                break;
            case 8:
                starOne.setVisibility(View.VISIBLE);
                starTwo.setVisibility(View.VISIBLE);
                starThree.setVisibility(View.VISIBLE);
                starFour.setVisibility(View.VISIBLE);
                starFive.setVisibility(View.GONE);
                break;
            case 10:
                starOne.setVisibility(View.VISIBLE);
                starTwo.setVisibility(View.VISIBLE);
                starThree.setVisibility(View.VISIBLE);
                starFour.setVisibility(View.VISIBLE);
                starFive.setVisibility(View.VISIBLE);
                break;
        }
    }
}
