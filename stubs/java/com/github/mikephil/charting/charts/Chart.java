// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.charts.Chart (chart library, not served by
// Maven Central): the View part shared by the line and pie charts - description, value text, legend, touch
// selection with its listeners, and the drawing animation.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartGestureListener;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Legend;

public abstract class Chart extends View {

    protected String description = "";
    protected String noDataTextDescription;
    protected String unit = "";
    protected boolean drawUnitsInChart = false;
    protected boolean drawYValues = true;
    protected boolean drawLegend = true;
    protected boolean touchEnabled = true;
    protected boolean highlightEnabled = true;
    /** Space kept free around the chart, in dp: left, top, right, bottom. */
    protected float offsetLeft = 12f, offsetTop = 12f, offsetRight = 12f, offsetBottom = 12f;
    protected final Legend legend = new Legend();
    protected Highlight[] highlights;
    protected float phaseX = 1f, phaseY = 1f;

    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private final GestureDetector gestureDetector;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        valuePaint.setColor(Color.rgb(63, 63, 63));
        valuePaint.setTextSize(dp(9f));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(9f));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (highlightEnabled) {
                    highlightTouch(highlightAt(e.getX(), e.getY()));
                }
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onChartDoubleTapped(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onChartLongPressed(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (gestureListener != null) {
                    gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }
        });
    }

    /** The entry a highlight points at, or null when the data has none there. */
    protected abstract Entry entryFor(Highlight h);

    /** The value under a touch at (x, y), or null for none. */
    protected abstract Highlight highlightAt(float x, float y);

    protected abstract boolean hasData();

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The labels of the legend entries. */
    protected abstract String[] legendLabels();

    /** The area left for the chart once the offsets, and the legend when drawn, are taken off the view. */
    protected RectF contentRect() {
        RectF rect = new RectF(getPaddingLeft() + dp(offsetLeft), getPaddingTop() + dp(offsetTop),
                getWidth() - getPaddingRight() - dp(offsetRight), getHeight() - getPaddingBottom() - dp(offsetBottom));
        if (drawLegend && hasData()) {
            if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
                float widest = 0f;
                for (String label : legendLabels()) {
                    widest = Math.max(widest, label == null ? 0f : textPaint.measureText(label));
                }
                rect.right -= widest + dp(8f + 3f + 8f);
            } else {
                rect.bottom -= dp(8f) + dp(8f);
            }
        }
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        // Touches here give only taps, double taps, long presses and flings, with no dragging or
        // pinch-zoom; the library's line chart also drags and zooms on touch.
        return gestureDetector.onTouchEvent(event);
    }

    /** Selects the value of h (none for null) and tells the selection listener. */
    public void highlightTouch(Highlight h) {
        Entry e = h == null ? null : entryFor(h);
        highlights = e == null ? null : new Highlight[]{h};
        invalidate();
        if (selectionListener != null) {
            if (e == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h.getDataSetIndex());
            }
        }
    }

    /** Selects the given values (none for null) without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        highlights = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    protected boolean isHighlighted(int xIndex, int dataSetIndex) {
        if (highlights == null) {
            return false;
        }
        for (Highlight h : highlights) {
            if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
                return true;
            }
        }
        return false;
    }

    public void animateX(int durationMillis) {
        animateXY(durationMillis, 0);
    }

    /** Draws the chart growing along x and y over the given times. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, durationMillisX);
        animatePhase(false, durationMillisY);
    }

    private void animatePhase(final boolean x, int durationMillis) {
        if (durationMillis <= 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (x) {
                    phaseX = value;
                } else {
                    phaseY = value;
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** The value as text, with the unit when units are drawn. */
    protected String formatValue(float value) {
        String text = value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
        return drawUnitsInChart && unit != null ? text + unit : text;
    }

    /** Draws the no-data text, or the description in the bottom right corner. */
    protected void drawTexts(Canvas canvas) {
        if (!hasData()) {
            // Without data, this stub draws only the no-data description, and nothing when that is
            // unset, unlike the library, which also draws its own no-data text above the
            // description.
            if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        if (description != null && description.length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(4f),
                    getHeight() - getPaddingBottom() - dp(4f), textPaint);
        }
    }

    /** Draws one legend entry per label, below the chart or to its right. */
    protected void drawLegend(Canvas canvas, String[] labels, int[] colors) {
        if (!drawLegend || labels.length == 0) {
            return;
        }
        Paint form = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float size = dp(8f);
        boolean right = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float x = right ? contentRect().right + dp(8f) : getPaddingLeft() + dp(offsetLeft);
        float y = right ? getPaddingTop() + dp(offsetTop) + size : getHeight() - getPaddingBottom() - dp(4f);
        for (int i = 0; i < labels.length; i++) {
            form.setColor(colors[i]);
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + size / 2, y - size / 2, size / 2, form);
            } else if (legend.getForm() == Legend.LegendForm.LINE) {
                form.setStrokeWidth(dp(2f));
                canvas.drawLine(x, y - size / 2, x + size, y - size / 2, form);
            } else {
                canvas.drawRect(x, y - size, x + size, y, form);
            }
            String label = labels[i] == null ? "" : labels[i];
            canvas.drawText(label, x + size + dp(3f), y, textPaint);
            if (right) {
                y += size + dp(legend.getYEntrySpace());
            } else {
                x += size + dp(3f) + textPaint.measureText(label) + dp(legend.getXEntrySpace());
            }
        }
    }

    public void setValueTypeface(Typeface typeface) {
        valuePaint.setTypeface(typeface);
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDrawUnitsInChart(boolean enabled) {
        this.drawUnitsInChart = enabled;
    }

    public void setDrawYValues(boolean enabled) {
        this.drawYValues = enabled;
    }

    public void setDrawLegend(boolean enabled) {
        this.drawLegend = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    /** The space kept free around the chart, in dp. */
    public void setOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        this.gestureListener = listener;
    }
}
