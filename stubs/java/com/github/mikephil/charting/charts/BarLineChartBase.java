// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.charts.BarLineChartBase (chart library, not
// served by Maven Central): the axes part of a chart with x and y - labels, grid, border, the y range, the marker
// drawn at the selected value, and the zoom and drag settings.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;

import java.util.List;

public abstract class BarLineChartBase extends Chart {

    public enum BorderPosition {
        LEFT, RIGHT, TOP, BOTTOM
    }

    protected boolean startAtZero = true;
    protected boolean drawYLabels = true;
    protected boolean drawXLabels = true;
    protected boolean drawHorizontalGrid = true;
    protected boolean drawVerticalGrid = true;
    protected boolean drawBorder = true;
    protected BorderPosition[] borderPositions = {BorderPosition.BOTTOM, BorderPosition.LEFT};
    protected boolean highlightIndicatorEnabled = true;
    /**
     * This stub only stores dragEnabled, scaleEnabled and pinchZoom and never drags or zooms,
     * whereas in MPAndroidChart these settings let the user drag and zoom the chart by touch.
     */
    protected boolean dragEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean pinchZoom = false;
    protected MarkerView markerView;
    protected final XLabels xLabels = new XLabels();

    protected final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gridPaint.setColor(Color.rgb(160, 160, 160));
        gridPaint.setStrokeWidth(1f);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(dp(1f));
    }

    /** The lowest and highest value on the y axis, for the values given. */
    protected float[] yRange(float min, float max) {
        if (startAtZero) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        if (max - min < 1e-6f) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    /** The plot area: the content area less room for the x labels. */
    protected RectF plotRect() {
        RectF rect = contentRect();
        labelPaint.setColor(xLabels.getTextColor());
        labelPaint.setTextSize(dp(xLabels.getTextSize()));
        labelPaint.setTypeface(xLabels.getTypeface());
        float labelHeight = drawXLabels ? labelPaint.getFontSpacing() + dp(4f) : 0f;
        if (xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM) {
            rect.bottom -= labelHeight;
        } else {
            rect.top += labelHeight;
        }
        return rect;
    }

    /** Draws grid, border, and the x and y labels around the plot area. */
    protected void drawAxes(Canvas canvas, RectF plot, List<String> xVals, float yMin, float yMax, float xStep) {
        if (drawHorizontalGrid) {
            for (int i = 0; i <= 4; i++) {
                float y = plot.bottom - plot.height() * i / 4f;
                canvas.drawLine(plot.left, y, plot.right, y, gridPaint);
            }
        }
        if (drawVerticalGrid) {
            for (int i = 0; i < xVals.size(); i++) {
                float x = plot.left + i * xStep;
                canvas.drawLine(x, plot.top, x, plot.bottom, gridPaint);
            }
        }
        if (drawBorder && borderPositions != null) {
            for (BorderPosition position : borderPositions) {
                if (position == BorderPosition.LEFT) {
                    canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, borderPaint);
                } else if (position == BorderPosition.RIGHT) {
                    canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, borderPaint);
                } else if (position == BorderPosition.TOP) {
                    canvas.drawLine(plot.left, plot.top, plot.right, plot.top, borderPaint);
                } else {
                    canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, borderPaint);
                }
            }
        }
        if (drawXLabels) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            boolean bottom = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM;
            float y = bottom ? plot.bottom + dp(2f) - labelPaint.ascent() : plot.top - dp(2f) - labelPaint.descent();
            for (int i = 0; i < xVals.size(); i++) {
                String label = xVals.get(i) == null ? "" : xVals.get(i);
                // A label at either end is moved inwards so that it is not cut off.
                float half = labelPaint.measureText(label) / 2f;
                float x = Math.max(half, Math.min(plot.left + i * xStep, getWidth() - half));
                canvas.drawText(label, x, y, labelPaint);
            }
        }
        if (drawYLabels) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i <= 4; i++) {
                float value = yMin + (yMax - yMin) * i / 4f;
                canvas.drawText(formatValue(value), plot.left + dp(2f), plot.bottom - plot.height() * i / 4f - dp(2f),
                        textPaint);
            }
        }
    }

    public void setStartAtZero(boolean enabled) {
        this.startAtZero = enabled;
    }

    public void setDrawYLabels(boolean enabled) {
        this.drawYLabels = enabled;
    }

    public void setDrawXLabels(boolean enabled) {
        this.drawXLabels = enabled;
    }

    public void setDrawHorizontalGrid(boolean enabled) {
        this.drawHorizontalGrid = enabled;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        this.drawVerticalGrid = enabled;
    }

    public void setDrawBorder(boolean enabled) {
        this.drawBorder = enabled;
    }

    public void setBorderPositions(BorderPosition[] positions) {
        this.borderPositions = positions;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        this.highlightIndicatorEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public XLabels getXLabels() {
        return xLabels;
    }
}
