/*
 * Shows a rating from 0 to 5 by giving each of five star images either a filled or an unselected
 * drawable. Its only constructor inflates the shared star row and finds the five views.
 * setSelectStar() then rewrites all five images, so the result does not depend on earlier calls.
 * Unlike the comment rating layouts, the score here counts stars directly rather than using a 0 to
 * 10 scale.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.hardware.R;

/**
 * 星级布局控件
 */
public class CostemStarLayout extends LinearLayout {

    /**
     * Set in the constructor from the inflated row; each star keeps its image until the next
     * setSelectStar() call.
     */
    private ImageView starOne,starTwo,starThree,starFour,starFive;


    /**
     * This is the only constructor, so the view must always be created through this two-argument
     * form.
     */
    public CostemStarLayout(Context context,AttributeSet attrs){
        super(context,attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_costem_star,this);

        starOne = (ImageView)findViewById(R.id.star_one);
        starTwo = (ImageView)findViewById(R.id.star_two);
        starThree = (ImageView)findViewById(R.id.star_three);
        starFour = (ImageView)findViewById(R.id.star_four);
        starFive = (ImageView)findViewById(R.id.star_five);

    }

    public void setSelectStar(int number){
        // Score n fills the first n stars with icon_m_star and the rest with cos_star_unselected,
        // so 3 gives three filled and two unselected. Negative scores and those above 5 match no
        // case and leave the images as they were.
        switch (number){
            // Zero sets every star to the unselected image rather than hiding it, so the row keeps
            // its width.
            case 0:
                starOne.setImageResource(R.drawable.cos_star_unselected);
                starTwo.setImageResource(R.drawable.cos_star_unselected);
                starThree.setImageResource(R.drawable.cos_star_unselected);
                starFour.setImageResource(R.drawable.cos_star_unselected);
                starFive.setImageResource(R.drawable.cos_star_unselected);
                break;
            case 1:
                starOne.setImageResource(R.drawable.icon_m_star);
                starTwo.setImageResource(R.drawable.cos_star_unselected);
                starThree.setImageResource(R.drawable.cos_star_unselected);
                starFour.setImageResource(R.drawable.cos_star_unselected);
                starFive.setImageResource(R.drawable.cos_star_unselected);
                break;
            case 2:
                starOne.setImageResource(R.drawable.icon_m_star);
                starTwo.setImageResource(R.drawable.icon_m_star);
                starThree.setImageResource(R.drawable.cos_star_unselected);
                starFour.setImageResource(R.drawable.cos_star_unselected);
                starFive.setImageResource(R.drawable.cos_star_unselected);
                break;
            case 3:
                starOne.setImageResource(R.drawable.icon_m_star);
                starTwo.setImageResource(R.drawable.icon_m_star);
                starThree.setImageResource(R.drawable.icon_m_star);
                starFour.setImageResource(R.drawable.cos_star_unselected);
                starFive.setImageResource(R.drawable.cos_star_unselected);
                break;
            case 4:
                starOne.setImageResource(R.drawable.icon_m_star);
                starTwo.setImageResource(R.drawable.icon_m_star);
                starThree.setImageResource(R.drawable.icon_m_star);
                starFour.setImageResource(R.drawable.icon_m_star);
                starFive.setImageResource(R.drawable.cos_star_unselected);
                break;
            case 5:
                starOne.setImageResource(R.drawable.icon_m_star);
                starTwo.setImageResource(R.drawable.icon_m_star);
                starThree.setImageResource(R.drawable.icon_m_star);
                starFour.setImageResource(R.drawable.icon_m_star);
                starFive.setImageResource(R.drawable.icon_m_star);
                break;
        }
    }
}
