/*
 * Keeps one index into a NumericWheelAdapter and turns touches into changes of it. onTouchEvent
 * converts drag distance or tap position into calls to setCurrentItem, which wraps or clamps the
 * index, tells change listeners and invalidates, and onDraw then renders the rows around it.
 * Measuring, drawing and touch handling all split the height into VISIBLE_ITEMS rows, so they
 * agree on where each row lies. Scroll listeners bracket each touch gesture, and change listeners
 * fire once per actual index change.
 */
package com.library.view.com.customview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.library.view.com.customview.wheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the current item in the middle, its neighbours above and below.
 * Dragging moves it an item per row height, a tap above or below the middle moves it by one.
 * A cyclic wheel runs on from the last item to the first.
 */
public abstract class AbstractWheel extends View {

    /**
     * Rows shown at once; onDraw's loop from -1 to 1 draws exactly this many.
     */
    private static final int VISIBLE_ITEMS = 3;

    private NumericWheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Touch reference point; each whole row consumed by a drag moves it by that row, so the
     * leftover distance carries into the next move.
     */
    private float downY;
    /**
     * Set once a drag has moved the wheel, so lifting the finger afterwards is not also taken as a
     * tap.
     */
    private boolean dragged;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centered alignment lets onDraw pass the horizontal midpoint as x; the size is 16 scaled
        // pixels, so it follows the user's font scale.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        // A smaller adapter can leave the index past its end, so it is pulled to the last item and
        // listeners hear the change.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            int old = currentItem;
            currentItem = adapter.getItemsCount() - 1;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public NumericWheelAdapter getViewAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (cyclic) {
            // Double modulo maps negatives into range: with 10 items, -1 % 10 = -1, then (-1 + 10)
            // % 10 = 9, the last item.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        // Listeners and redraw fire only on a real change, so hitting an end of a non-cyclic wheel
        // stays silent.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    /** Moves to the item; this wheel does not animate, so animated only names the caller's wish. */
    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row height is twice the text size; resolveSize lets an exact or at-most parent spec
        // override the wanted three rows.
        int rowHeight = (int) (paint.getTextSize() * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        paint.setTypeface(adapter.getItemTypeface());
        float row = getHeight() / (float) VISIBLE_ITEMS;
        int count = adapter.getItemsCount();
        for (int i = -1; i <= 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            String text = adapter.getItemText(index);
            // The baseline sits 65% down each row: with height 300, rows are 100 and the middle
            // item's baseline is at 165.
            canvas.drawText(text, getWidth() / 2f, row * (i + 1) + row * 0.65f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float row = getHeight() / (float) VISIBLE_ITEMS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragged = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up advances to later items; the cast truncates, so with 100-px
                // rows a 130-px drag gives one step and leaves 30 px pending.
                int steps = (int) ((downY - event.getY()) / row);
                if (steps != 0) {
                    dragged = true;
                    downY -= steps * row;
                    setCurrentItem(currentItem + steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // A tap in the top third selects the previous item, in the bottom third the
                    // next; the middle row changes nothing.
                    if (event.getY() < row) {
                        setCurrentItem(currentItem - 1);
                    } else if (event.getY() > row * 2) {
                        setCurrentItem(currentItem + 1);
                    }
                }
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragged = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        // Consuming every event keeps the gesture's later move and up events coming to this view.
        return true;
    }
}
