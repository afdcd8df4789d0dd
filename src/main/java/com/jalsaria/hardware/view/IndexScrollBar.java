/*
 * Draws the 27 index labels evenly down the view's height and turns a touch's vertical position
 * into one of them. Each touch event maps y to a label index and clamps it into range. While the
 * finger is down, moving into a new label updates the optional tip view and notifies the listener
 * once per change. Lifting or cancelling hides the tip and clears the remembered index, so the
 * next touch reports again even on the same label.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical bar of the letters A to Z and "#". Touching or sliding over it reports the letter
 * under the finger to the listener, and shows it in the tip view while the finger is down.
 */
public class IndexScrollBar extends View {

    public interface OnTouchBarListener {
        void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchBarListener listener;
    private TextView tipView;
    /**
     * Index of the label last reported, or -1 when no finger is down; it stops repeat callbacks
     * while the finger stays within one cell.
     */
    private int touched = -1;

    public IndexScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchBarListener(OnTouchBarListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView tipView) {
        this.tipView = tipView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal cell, with its baseline at 80% of the cell's height; on a 270
        // px view the cell is 10 px, so label 2 is drawn at y = 10 * 2 + 8 = 28.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y as a fraction of the height, times 27: at y = 100 on a 270 px view this gives 10
        // ("K"). Clamping keeps a finger dragged above or below the view on the first or last
        // label.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = -1;
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                }
                break;
            default:
                if (index != touched) {
                    touched = index;
                    if (tipView != null) {
                        tipView.setText(LETTERS[index]);
                        tipView.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                break;
        }
        return true;
    }
}
