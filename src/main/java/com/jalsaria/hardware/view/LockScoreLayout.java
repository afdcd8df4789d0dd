/*
 * Shows a five-image score row with a title: the constructor inflates the layout into this view
 * and caches its six children, and setImageBg(level) lights the first `level` images and records
 * the level for getScoreNumber. A level outside 0 to 5 is ignored, so both the images and the
 * stored score stay as they were. Until setImageBg is first called, the images show whatever the
 * layout gives them and the score reads 0.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;

public class LockScoreLayout extends LinearLayout {
    private TextView titleTv;

    private ImageView scoreOne;

    private ImageView scoreTwo;

    private ImageView scoreThree;

    private ImageView scoreFour;

    private ImageView scoreFive;

    /**
     * Last level accepted by setImageBg; it is only written there, so it always lies in 0 to 5 and
     * starts at 0 before any call.
     */
    private int score = 0;

    /**
     * Inflating with this as the root attaches the layout's children to this view, which is why
     * the findViewById calls below can find them; they must run after the inflate or they would
     * return null.
     */
    public LockScoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.linearlayout_luck, this);

        scoreOne = (ImageView) findViewById(R.id.score_one);
        scoreTwo = (ImageView) findViewById(R.id.score_two);
        scoreThree = (ImageView) findViewById(R.id.score_three);
        scoreFour = (ImageView) findViewById(R.id.score_four);
        scoreFive = (ImageView) findViewById(R.id.score_five);
        titleTv = (TextView) findViewById(R.id.score_number);
        titleTv.setTextColor(Color.BLACK);

    }

    public int getScoreNumber() {
        return this.score;
    }

    /**
     * For creation in code: it passes null attributes to the two-argument constructor, so the same
     * inflate and lookups run.
     */
    public LockScoreLayout(Context context) {
        this(context, null);

    }

    public void setTitleTv(String title) {
        titleTv.setText(title);
    }

    /**
     * Level k gives the first k images luck_p and the remaining 5 - k luck_n; for example, 3 sets
     * one, two and three to luck_p and four and five to luck_n.
     */
    public void setImageBg(int level) {
        switch (level) {
        case 0:
            scoreOne.setBackgroundResource(R.drawable.luck_n);
            scoreTwo.setBackgroundResource(R.drawable.luck_n);
            scoreThree.setBackgroundResource(R.drawable.luck_n);
            scoreFour.setBackgroundResource(R.drawable.luck_n);
            scoreFive.setBackgroundResource(R.drawable.luck_n);
            break;
        case 1:
            scoreOne.setBackgroundResource(R.drawable.luck_p);
            scoreTwo.setBackgroundResource(R.drawable.luck_n);
            scoreThree.setBackgroundResource(R.drawable.luck_n);
            scoreFour.setBackgroundResource(R.drawable.luck_n);
            scoreFive.setBackgroundResource(R.drawable.luck_n);
            break;
        case 2:
            scoreOne.setBackgroundResource(R.drawable.luck_p);
            scoreTwo.setBackgroundResource(R.drawable.luck_p);
            scoreThree.setBackgroundResource(R.drawable.luck_n);
            scoreFour.setBackgroundResource(R.drawable.luck_n);
            scoreFive.setBackgroundResource(R.drawable.luck_n);
            break;
        case 3:
            scoreOne.setBackgroundResource(R.drawable.luck_p);
            scoreTwo.setBackgroundResource(R.drawable.luck_p);
            scoreThree.setBackgroundResource(R.drawable.luck_p);
            scoreFour.setBackgroundResource(R.drawable.luck_n);
            scoreFive.setBackgroundResource(R.drawable.luck_n);
            break;
        case 4:
            scoreOne.setBackgroundResource(R.drawable.luck_p);
            scoreTwo.setBackgroundResource(R.drawable.luck_p);
            scoreThree.setBackgroundResource(R.drawable.luck_p);
            scoreFour.setBackgroundResource(R.drawable.luck_p);
            scoreFive.setBackgroundResource(R.drawable.luck_n);
            break;
        case 5:
            scoreOne.setBackgroundResource(R.drawable.luck_p);
            scoreTwo.setBackgroundResource(R.drawable.luck_p);
            scoreThree.setBackgroundResource(R.drawable.luck_p);
            scoreFour.setBackgroundResource(R.drawable.luck_p);
            scoreFive.setBackgroundResource(R.drawable.luck_p);
            break;
        // Any other level returns before the score is stored, so a call with 7 or -1 changes
        // nothing.
        default:
            return;
        }
        // Reached only from cases 0 to 5, so the stored score always matches the images just set.
        score = level;
    }

}
