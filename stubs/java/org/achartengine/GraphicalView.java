// Replacement for AChartEngine's org.achartengine.GraphicalView (chart library, not served by Maven Central):
// the View that draws a chart made by ChartFactory - lines (also over time), bars side by side or stacked, or a
// pie - with the renderer's axes, labels, grid, value texts, and this app's target line, max/min values and
// skin differences.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * This view responds to no touch and has no zoom or pan, unlike AChartEngine's GraphicalView,
 * which pans and zooms the chart on touch when the renderer allows it and can show zoom buttons.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer xyRenderer;
    /** Bars of this type, or null for lines. */
    private final BarChart.Type barType;
    /** The date pattern of a time chart's x labels, or null. */
    private final String timeFormat;
    private final CategorySeries pieSeries;
    private final DefaultRenderer pieRenderer;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                  BarChart.Type barType, String timeFormat) {
        super(context);
        this.dataset = dataset;
        this.xyRenderer = renderer;
        this.barType = barType;
        this.timeFormat = timeFormat;
        this.pieSeries = null;
        this.pieRenderer = null;
    }

    GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        this.dataset = null;
        this.xyRenderer = null;
        this.barType = null;
        this.timeFormat = null;
        this.pieSeries = series;
        this.pieRenderer = renderer;
    }

    /** Draws the chart again, after its data or renderer changed. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pieSeries != null) {
            drawPie(canvas);
        } else {
            drawXY(canvas);
        }
    }

    private RectF plotArea(DefaultRenderer r) {
        int[] m = r.getMargins();
        float legend = r.isShowLegend() ? (r.getLegendHeight() > 0 ? r.getLegendHeight() : r.getLegendTextSize() * 2) : 0;
        return new RectF(m[1], m[0], getWidth() - m[3], getHeight() - m[2] - legend);
    }

    private void drawTitle(Canvas canvas, DefaultRenderer r) {
        if (r.getChartTitle() != null && r.getChartTitle().length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getLabelsColor());
            paint.setTextSize(r.getChartTitleTextSize());
            paint.setTextAlign(Align.CENTER);
            canvas.drawText(r.getChartTitle(), getWidth() / 2f, r.getChartTitleTextSize() * 1.2f, paint);
        }
    }

    private void drawLegend(Canvas canvas, DefaultRenderer r, String[] titles) {
        if (!r.isShowLegend()) {
            return;
        }
        float size = r.getLegendTextSize();
        float x = r.getMargins()[1];
        float y = getHeight() - r.getMargins()[2] - size / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size);
        paint.setTextAlign(Align.LEFT);
        for (int i = 0; i < titles.length && i < r.getSeriesRendererCount(); i++) {
            paint.setColor(r.getSeriesRendererAt(i).getColor());
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
            String title = titles[i] == null ? "" : titles[i];
            paint.setColor(r.getLabelsColor());
            canvas.drawText(title, x + size, y, paint);
            x += size * 2 + paint.measureText(title);
        }
    }

    private void drawPie(Canvas canvas) {
        DefaultRenderer r = pieRenderer;
        if (r.isApplyBackgroundColor()) {
            canvas.drawColor(r.getBackgroundColor());
        }
        drawTitle(canvas, r);
        RectF area = plotArea(r);
        float radius = Math.min(area.width(), area.height()) / 2f * 0.9f;
        float cx = area.centerX();
        float cy = area.centerY();
        double total = 0;
        for (int i = 0; i < pieSeries.getItemCount(); i++) {
            total += Math.abs(pieSeries.getValue(i));
        }
        if (total <= 0 || radius <= 0) {
            return;
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = 0f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < pieSeries.getItemCount(); i++) {
            float sweep = (float) (Math.abs(pieSeries.getValue(i)) / total * 360);
            SimpleSeriesRenderer sr = r.getSeriesRendererCount() == 0 ? null
                    : r.getSeriesRendererAt(i % r.getSeriesRendererCount());
            paint.setColor(sr == null ? 0xFF3366CC : sr.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            if (r.isDisplayValues() || (sr != null && sr.isDisplayChartValues())) {
                double middle = Math.toRadians(start + sweep / 2);
                paint.setColor(r.getLabelsColor());
                paint.setTextSize(r.getLabelsTextSize());
                paint.setTextAlign(Align.CENTER);
                canvas.drawText(format(pieSeries.getValue(i)), cx + (float) Math.cos(middle) * radius * 0.65f,
                        cy + (float) Math.sin(middle) * radius * 0.65f, paint);
            }
            start += sweep;
        }
        // The pie's legend here has one entry, the series title. AChartEngine's pie chart lists
        // one legend entry for each category, in that category's slice color.
        drawLegend(canvas, r, new String[]{pieSeries.getTitle()});
    }

    /** The x and y range of one scale: the renderer's, or where it has none, the data's. */
    private double[] range(int scale) {
        double minX = xyRenderer.getXAxisMin(scale), maxX = xyRenderer.getXAxisMax(scale);
        double minY = xyRenderer.getYAxisMin(scale), maxY = xyRenderer.getYAxisMax(scale);
        double dMinX = Double.MAX_VALUE, dMaxX = -Double.MAX_VALUE, dMinY = Double.MAX_VALUE, dMaxY = -Double.MAX_VALUE;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries s = dataset.getSeriesAt(i);
            if (s.getScaleNumber() == scale && s.getItemCount() > 0) {
                dMinX = Math.min(dMinX, s.getMinX());
                dMaxX = Math.max(dMaxX, s.getMaxX());
                dMinY = Math.min(dMinY, s.getMinY());
                dMaxY = Math.max(dMaxY, s.getMaxY());
            }
        }
        if (dMinX > dMaxX) {
            dMinX = 0;
            dMaxX = 1;
            dMinY = 0;
            dMaxY = 1;
        }
        if (barType != null) {
            dMinY = Math.min(0, dMinY);
        }
        double[] r = {Double.isNaN(minX) ? dMinX : minX, Double.isNaN(maxX) ? dMaxX : maxX,
                Double.isNaN(minY) ? dMinY : minY, Double.isNaN(maxY) ? dMaxY : maxY};
        if (r[1] - r[0] == 0) {
            r[0] -= 1;
            r[1] += 1;
        }
        if (r[3] - r[2] == 0) {
            r[2] -= 1;
            r[3] += 1;
        }
        return r;
    }

    private static float toX(RectF plot, double[] range, double x) {
        return (float) (plot.left + (x - range[0]) / (range[1] - range[0]) * plot.width());
    }

    private static float toY(RectF plot, double[] range, double y) {
        return (float) (plot.bottom - (y - range[2]) / (range[3] - range[2]) * plot.height());
    }

    private String format(double value) {
        return value == Math.rint(value) && Math.abs(value) < 1e12 ? String.valueOf((long) value)
                : String.format("%.1f", value);
    }

    private String xLabel(double x) {
        if (timeFormat != null) {
            // An empty pattern always gives MM/dd here. AChartEngine's time chart picks its date
            // format from the span of the x range when it is given no format.
            return new SimpleDateFormat(timeFormat.length() > 0 ? timeFormat : "MM/dd").format(new Date((long) x));
        }
        return format(x);
    }

    private void drawXY(Canvas canvas) {
        XYMultipleSeriesRenderer r = xyRenderer;
        canvas.drawColor(r.getMarginsColor());
        RectF plot = plotArea(r);
        if (r.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }
        drawTitle(canvas, r);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        double[] range0 = range(0);
        drawGridAndLabels(canvas, plot, range0);

        int count = dataset.getSeriesCount();
        for (int i = 0; i < count; i++) {
            XYSeries series = dataset.getSeriesAt(i);
            if (series.getItemCount() == 0 || r.getSeriesRendererCount() == 0) {
                continue;
            }
            SimpleSeriesRenderer sr = r.getSeriesRendererAt(Math.min(i, r.getSeriesRendererCount() - 1));
            double[] range = range(Math.min(series.getScaleNumber(), r.getScalesCount() - 1));
            if (barType != null) {
                drawBars(canvas, plot, range, series, sr, i, count);
            } else {
                drawLine(canvas, plot, range, series, sr);
            }
        }

        if (r.isTargetAble()) {
            float y = toY(plot, range0, r.getTargetLineHeight());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(r.getAxesColor());
            paint.setStrokeWidth(r.getTargetLineWidth());
            canvas.drawLine(plot.left, y, plot.right, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(r.getTargetLineTextSize());
            paint.setTextAlign(Align.LEFT);
            canvas.drawText(r.getTargetLineText() == null ? "" : r.getTargetLineText(),
                    toX(plot, range0, r.getTargetlineX()), y - r.getTargetLineWidth() - 2, paint);
        }

        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = dataset.getSeriesAt(i).getTitle();
        }
        drawLegend(canvas, r, titles);
    }

    private void drawGridAndLabels(Canvas canvas, RectF plot, double[] range0) {
        XYMultipleSeriesRenderer r = xyRenderer;
        paint.setStrokeWidth(1f);
        float labelSize = r.getLabelsTextSize();
        // Numeric x labels, then the text labels.
        if (r.getXLabels() > 0) {
            for (int i = 0; i <= r.getXLabels(); i++) {
                // Labels divide the range into exactly getXLabels equal steps from its minimum, so
                // the values need not be round numbers. AChartEngine's charts choose rounded label
                // values near the requested count.
                double x = range0[0] + (range0[1] - range0[0]) * i / r.getXLabels();
                drawXLabel(canvas, plot, toX(plot, range0, x), xLabel(x), r.isShowGridX());
            }
        }
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            double x = label.getKey();
            if (x >= range0[0] && x <= range0[1]) {
                drawXLabel(canvas, plot, toX(plot, range0, x), label.getValue(),
                        r.isShowGridX() || r.isShowCustomTextGrid());
            }
        }
        // y labels of each scale, on the side of its axis.
        for (int s = 0; s < r.getScalesCount(); s++) {
            double[] range = range(s);
            boolean right = r.getYAxisAlign(s) == Align.RIGHT;
            for (int i = 0; r.getYLabels() > 0 && i <= r.getYLabels(); i++) {
                // The y labels are spaced the same way as the x labels: equal steps from the
                // scale's minimum, not the rounded values AChartEngine picks.
                double y = range[2] + (range[3] - range[2]) * i / r.getYLabels();
                float py = toY(plot, range, y);
                if (s == 0 && r.isShowGridY()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(r.getGridColor());
                    canvas.drawLine(plot.left, py, plot.right, py, paint);
                }
                if (r.isShowLabels()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(r.getYLabelsColor(s));
                    paint.setTextSize(labelSize);
                    paint.setTextAlign(right ? Align.LEFT : Align.RIGHT);
                    float pad = r.getYLabelsPadding() + 2;
                    canvas.drawText(format(y), right ? plot.right + pad : plot.left - pad, py + labelSize / 3, paint);
                }
            }
        }
        if (r.isShowAxes()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(r.getAxesColor());
            paint.setStrokeWidth(r.getxZhouSize());
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
            if (r.isShowYzhou()) {
                canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
                if (r.getScalesCount() > 1) {
                    canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
                }
            }
            paint.setStrokeWidth(1f);
        }
    }

    private void drawXLabel(Canvas canvas, RectF plot, float x, String text, boolean grid) {
        XYMultipleSeriesRenderer r = xyRenderer;
        if (grid) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(r.getGridColor());
            canvas.drawLine(x, plot.top, x, plot.bottom, paint);
        }
        if (!r.isShowLabels() || text == null || text.length() == 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(r.getXLabelsColor());
        paint.setTextSize(r.getLabelsTextSize());
        paint.setTextAlign(r.getXLabelsAlign());
        float y = plot.bottom + r.getLabelsTextSize() * 1.2f;
        int saved = canvas.save();
        canvas.rotate(r.getXLabelsAngle(), x, y);
        for (String line : text.split("\n")) {
            canvas.drawText(line, x, y, paint);
            y += r.getLabelsTextSize() * 1.1f;
        }
        canvas.restoreToCount(saved);
    }

    private void drawLine(Canvas canvas, RectF plot, double[] range, XYSeries series, SimpleSeriesRenderer sr) {
        XYSeriesRenderer lr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : null;
        int n = series.getItemCount();
        Path path = new Path();
        for (int k = 0; k < n; k++) {
            float x = toX(plot, range, series.getX(k));
            float y = toY(plot, range, series.getY(k));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(sr.getColor());
        paint.setStrokeWidth(lr == null ? 1f : lr.getLineWidth());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        float pointSize = xyRenderer.getPointSize();
        for (int k = 0; k < n; k++) {
            float x = toX(plot, range, series.getX(k));
            float y = toY(plot, range, series.getY(k));
            // Only CIRCLE is drawn as a shape here, at the renderer's point size. Every other
            // style gets a small dot sized from the stroke width. AChartEngine draws its other
            // point styles (X, triangle, square, diamond) as those shapes, and draws no point
            // marks for POINT.
            if (lr != null && lr.getPointStyle() == PointStyle.CIRCLE) {
                canvas.drawCircle(x, y, pointSize, paint);
            } else {
                canvas.drawCircle(x, y, Math.max(1f, paint.getStrokeWidth() / 2), paint);
            }
        }
        if (sr.isDisplayChartValues()) {
            drawValues(canvas, plot, range, series, sr, lr, -1);
        }
    }

    private void drawBars(Canvas canvas, RectF plot, double[] range, XYSeries series, SimpleSeriesRenderer sr,
                          int index, int seriesCount) {
        int n = series.getItemCount();
        double unitWidth = plot.width() / Math.max(1.0, range[1] - range[0] + 1);
        double spacing = Math.max(0.1, 1 + xyRenderer.getBarSpacing());
        float width = (float) Math.min(plot.width() / 2.0, Math.max(1.0, unitWidth / spacing));
        int sides = barType == BarChart.Type.STACKED ? 1 : seriesCount;
        float barWidth = width / sides;
        float zero = toY(plot, range, Math.max(range[2], Math.min(range[3], 0)));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(sr.getColor());
        for (int k = 0; k < n; k++) {
            float center = toX(plot, range, series.getX(k));
            float left = center - width / 2 + (sides == 1 ? 0 : index * barWidth);
            float top = toY(plot, range, series.getY(k));
            canvas.drawRect(left, Math.min(top, zero), left + barWidth, Math.max(top, zero), paint);
        }
        if (sr.isDisplayChartValues()) {
            drawValues(canvas, plot, range, series, sr, null, index);
        }
    }

    /** Value texts over the points (or bars) of a series; barIndex is the series' index for bars, else -1. */
    private void drawValues(Canvas canvas, RectF plot, double[] range, XYSeries series, SimpleSeriesRenderer sr,
                            XYSeriesRenderer lr, int barIndex) {
        XYMultipleSeriesRenderer r = xyRenderer;
        int n = series.getItemCount();
        int maxIndex = 0, minIndex = 0;
        for (int k = 1; k < n; k++) {
            if (series.getY(k) > series.getY(maxIndex)) {
                maxIndex = k;
            }
            if (series.getY(k) < series.getY(minIndex)) {
                minIndex = k;
            }
        }
        float spacing = lr == null ? 5f : lr.getChartValuesSpacing();
        float distance = lr == null ? 0f : lr.getDisplayChartValuesDistance();
        boolean below = series.getTextDriection() == 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(sr.getChartValuesTextSize());
        paint.setTextAlign(Align.CENTER);
        paint.setColor(barIndex >= 0 ? r.getBarColor() : sr.getColor());
        float lastX = -Float.MAX_VALUE;
        for (int k = 0; k < n; k++) {
            if (r.isMaxMinAble() && k != maxIndex && k != minIndex) {
                continue;
            }
            float x = toX(plot, range, series.getX(k)) - series.getmChartLeftSpacing();
            if (Math.abs(x - lastX) < distance) {
                continue;
            }
            String text;
            if (r.isSkin() && barIndex == 0) {
                if (k >= r.getmDiffValues().size() || r.getmDiffValues().get(k) == null) {
                    continue;
                }
                double diff = r.getmDiffValues().get(k);
                text = (diff > 0 && r.getmValueSymbol() != null ? r.getmValueSymbol() : "") + format(diff);
            } else {
                text = format(series.getY(k));
            }
            float y = toY(plot, range, series.getY(k));
            float offset = spacing + series.getmChartUpSpacing();
            y = below ? y + offset + sr.getChartValuesTextSize() : y - offset;
            canvas.drawText(text, x, y, paint);
            lastX = x;
        }
    }
}
