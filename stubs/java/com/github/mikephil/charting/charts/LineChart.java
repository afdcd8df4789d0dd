// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.charts.LineChart (chart library, not served
// by Maven Central): draws each data set as a line through its points over the x labels; a tap selects the
// value nearest to it, and the marker view is drawn at the selected value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class LineChart extends BarLineChartBase {

    private LineData data;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        highlights = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected boolean hasData() {
        return data != null && !data.getDataSets().isEmpty();
    }

    @Override
    protected Entry entryFor(Highlight h) {
        if (!hasData() || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSets().size()) {
            return null;
        }
        return data.getDataSets().get(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
    }

    /** The plot area less room for the point circles at its edges. */
    private RectF linePlotRect() {
        RectF plot = plotRect();
        float inset = dp(6f);
        plot.inset(inset, inset);
        return plot;
    }

    private int xCount() {
        int count = data.getXVals().size();
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        return count;
    }

    private float xStep(RectF plot) {
        int count = xCount();
        return count > 1 ? plot.width() / (count - 1) : 0f;
    }

    private float[] range() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getYVals().isEmpty()) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        return min > max ? yRange(0f, 0f) : yRange(min, max);
    }

    private float xPos(RectF plot, int xIndex) {
        return xCount() > 1 ? plot.left + xIndex * xStep(plot) : plot.centerX();
    }

    private float yPos(RectF plot, float value, float[] range) {
        return plot.bottom - (value - range[0]) / (range[1] - range[0]) * plot.height() * phaseY;
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        RectF plot = linePlotRect();
        float[] range = range();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<LineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (Entry e : sets.get(s).getYVals()) {
                float dx = xPos(plot, e.getXIndex()) - x;
                float dy = yPos(plot, e.getVal(), range) - y;
                float distance = dx * dx + dy * dy / 16f;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getXIndex(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            drawTexts(canvas);
            return;
        }
        RectF plot = linePlotRect();
        float[] range = range();
        drawAxes(canvas, plot, data.getXVals(), range[0], range[1], xCount() > 1 ? xStep(plot) : 0f);

        List<LineDataSet> sets = data.getDataSets();
        int shown = (int) Math.ceil(xCount() * phaseX);
        for (LineDataSet set : sets) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            linePaint.setPathEffect(set.getDashPathEffect());
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() >= shown) {
                    continue;
                }
                float x = xPos(plot, e.getXIndex());
                float y = yPos(plot, e.getVal(), range);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
            circlePaint.setColor(set.getCircleColor());
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() >= shown) {
                    continue;
                }
                float x = xPos(plot, e.getXIndex());
                float y = yPos(plot, e.getVal(), range);
                canvas.drawCircle(x, y, dp(set.getCircleSize()), circlePaint);
                if (drawYValues) {
                    canvas.drawText(formatValue(e.getVal()), x, y - dp(set.getCircleSize()) - dp(3f), valuePaint);
                }
            }
        }

        if (highlights != null) {
            for (Highlight h : highlights) {
                Entry e = h == null ? null : entryFor(h);
                if (e == null || e.getXIndex() >= shown) {
                    continue;
                }
                float x = xPos(plot, e.getXIndex());
                float y = yPos(plot, e.getVal(), range);
                if (highlightIndicatorEnabled) {
                    linePaint.setPathEffect(null);
                    linePaint.setStrokeWidth(dp(1f));
                    linePaint.setColor(sets.get(h.getDataSetIndex()).getColor());
                    canvas.drawLine(x, plot.top, x, plot.bottom, linePaint);
                }
                if (markerView != null) {
                    markerView.refreshContent(e, h.getDataSetIndex());
                    // The marker is kept inside the view, so a value at an edge still shows it whole.
                    markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    float left = Math.max(0f, Math.min(x + markerView.getXOffset(),
                            getWidth() - markerView.getMeasuredWidth()));
                    float top = Math.max(0f, Math.min(y + markerView.getYOffset(),
                            getHeight() - markerView.getMeasuredHeight()));
                    markerView.draw(canvas, left - markerView.getXOffset(), top - markerView.getYOffset());
                }
            }
        }

        int[] colors = new int[sets.size()];
        for (int i = 0; i < sets.size(); i++) {
            colors[i] = sets.get(i).getColor();
        }
        drawLegend(canvas, legendLabels(), colors);
        drawTexts(canvas);
    }

    @Override
    protected String[] legendLabels() {
        String[] labels = new String[data.getDataSets().size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = data.getDataSets().get(i).getLabel();
        }
        return labels;
    }
}
