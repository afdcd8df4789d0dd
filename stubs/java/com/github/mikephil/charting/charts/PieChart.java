// Replacement for MPAndroidChart 1.7's com.github.mikephil.charting.charts.PieChart (chart library, not served
// by Maven Central): draws the data set as slices of a circle, with a hole and centre text; a tap selects the
// slice under it, drawn pulled out.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends Chart {

    private PieData data;
    private int holeColor = Color.WHITE;
    /** The hole's radius, in percent of the pie's radius. */
    private float holeRadius = 50f;
    private boolean drawHole = true;
    private boolean drawXValues = true;
    private boolean drawCenterText = true;
    private boolean rotationEnabled = true;
    private boolean usePercentValues = false;
    private float rotationAngle = 270f;
    private String centerText;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(dp(12f));
    }

    public void setData(PieData data) {
        this.data = data;
        highlights = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    @Override
    protected boolean hasData() {
        return data != null && data.getDataSet() != null && !data.getDataSet().getYVals().isEmpty();
    }

    @Override
    protected Entry entryFor(Highlight h) {
        if (!hasData() || h.getDataSetIndex() != 0) {
            return null;
        }
        return data.getDataSet().getEntryForXIndex(h.getXIndex());
    }

    private float radius(RectF content) {
        return Math.max(0f, Math.min(content.width(), content.height()) / 2f - dp(10f));
    }

    /** The start and sweep angle of each slice, in degrees, clockwise from the rotation angle. */
    private float[][] angles() {
        List<Entry> entries = data.getDataSet().getYVals();
        float sum = data.getDataSet().getYValueSum();
        float[][] angles = new float[entries.size()][2];
        float start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sum == 0f ? 0f : Math.abs(entries.get(i).getVal()) / sum * 360f * phaseX;
            angles[i][0] = start;
            angles[i][1] = sweep;
            start += sweep;
        }
        return angles;
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        RectF content = contentRect();
        float dx = x - content.centerX();
        float dy = y - content.centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius(content)) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float[][] angles = angles();
        for (int i = 0; i < angles.length; i++) {
            float from = ((angle - angles[i][0]) % 360f + 360f) % 360f;
            if (from < angles[i][1]) {
                return new Highlight(data.getDataSet().getYVals().get(i).getXIndex(), 0);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            drawTexts(canvas);
            return;
        }
        RectF content = contentRect();
        float radius = radius(content) * phaseY;
        float cx = content.centerX();
        float cy = content.centerY();
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        List<String> names = data.getXVals();
        float[][] angles = angles();
        float sum = set.getYValueSum();
        float space = set.getSliceSpace();

        slicePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = angles[i][1];
            if (sweep <= 0f) {
                continue;
            }
            float shift = isHighlighted(entries.get(i).getXIndex(), 0) ? dp(8f) : 0f;
            double middle = Math.toRadians(angles[i][0] + sweep / 2f);
            float sx = cx + (float) Math.cos(middle) * shift;
            float sy = cy + (float) Math.sin(middle) * shift;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(sx - radius, sy - radius, sx + radius, sy + radius),
                    angles[i][0] + space / 2f, Math.max(0f, sweep - space), true, slicePaint);
        }

        float hole = drawHole ? radius * holeRadius / 100f : 0f;
        if (drawHole) {
            slicePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, slicePaint);
        }

        if (drawXValues || drawYValues) {
            float labelRadius = drawHole ? (radius + hole) / 2f : radius * 0.7f;
            for (int i = 0; i < entries.size(); i++) {
                if (angles[i][1] <= 0f) {
                    continue;
                }
                double middle = Math.toRadians(angles[i][0] + angles[i][1] / 2f);
                float x = cx + (float) Math.cos(middle) * labelRadius;
                float y = cy + (float) Math.sin(middle) * labelRadius;
                float value = entries.get(i).getVal();
                int xIndex = entries.get(i).getXIndex();
                if (drawYValues) {
                    String text = usePercentValues && sum != 0f
                            ? String.format("%.1f %%", Math.abs(value) / sum * 100f) : formatValue(value);
                    canvas.drawText(text, x, y, valuePaint);
                    y += valuePaint.getFontSpacing();
                }
                if (drawXValues && xIndex >= 0 && xIndex < names.size() && names.get(xIndex) != null) {
                    canvas.drawText(names.get(xIndex), x, y, valuePaint);
                }
            }
        }

        if (drawCenterText && centerText != null) {
            String[] lines = centerText.split("\n");
            float spacing = centerTextPaint.getFontSpacing();
            float y = cy - spacing * (lines.length - 1) / 2f
                    - (centerTextPaint.ascent() + centerTextPaint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, centerTextPaint);
                y += spacing;
            }
        }

        int[] colors = new int[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            colors[i] = set.getColor(i);
        }
        drawLegend(canvas, legendLabels(), colors);
        drawTexts(canvas);
    }

    @Override
    protected String[] legendLabels() {
        List<Entry> entries = data.getDataSet().getYVals();
        List<String> names = data.getXVals();
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            int xIndex = entries.get(i).getXIndex();
            labels[i] = xIndex >= 0 && xIndex < names.size() ? names.get(xIndex) : null;
        }
        return labels;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    /** The hole's radius, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setDrawXValues(boolean enabled) {
        this.drawXValues = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from the right. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
        invalidate();
    }

    /**
     * Only stores the flag, and no code in this stub reads it, so dragging never turns the pie
     * here, unlike MPAndroidChart, where enabling rotation lets the user spin the chart by touch.
     */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    /** The centre text size, in dp. */
    public void setCenterTextSize(float size) {
        centerTextPaint.setTextSize(dp(size));
    }

    public void setCenterText(String text) {
        this.centerText = text;
        invalidate();
    }
}
