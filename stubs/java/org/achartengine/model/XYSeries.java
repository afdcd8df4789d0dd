// Replacement for AChartEngine's org.achartengine.model.XYSeries (chart library, not served by Maven Central),
// with the members this app added to it (value text direction and spacing): a titled list of x/y points on
// one of the renderer's y scales.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final String title;
    private final int scaleNumber;
    private final List<double[]> points = new ArrayList<double[]>();
    private int textDirection = 1;
    private float chartLeftSpacing;
    private float chartUpSpacing;

    public XYSeries(String title) {
        this(title, 0);
    }

    public XYSeries(String title, int scaleNumber) {
        this.title = title;
        this.scaleNumber = scaleNumber;
    }

    public String getTitle() {
        return title;
    }

    public int getScaleNumber() {
        return scaleNumber;
    }

    public synchronized void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public synchronized void clear() {
        points.clear();
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }

    public synchronized double getMinX() {
        double min = Double.MAX_VALUE;
        for (double[] p : points) {
            min = Math.min(min, p[0]);
        }
        return min;
    }

    public synchronized double getMaxX() {
        double max = -Double.MAX_VALUE;
        for (double[] p : points) {
            max = Math.max(max, p[0]);
        }
        return max;
    }

    public synchronized double getMinY() {
        double min = Double.MAX_VALUE;
        for (double[] p : points) {
            min = Math.min(min, p[1]);
        }
        return min;
    }

    public synchronized double getMaxY() {
        double max = -Double.MAX_VALUE;
        for (double[] p : points) {
            max = Math.max(max, p[1]);
        }
        return max;
    }

    /** Where the value texts go: 1 above their points, 2 below them. */
    public void setTextDriection(int direction) {
        this.textDirection = direction;
    }

    public int getTextDriection() {
        return textDirection;
    }

    /** How far the value texts are moved left of their points, in pixels. */
    public void setmChartLeftSpacing(float spacing) {
        this.chartLeftSpacing = spacing;
    }

    public float getmChartLeftSpacing() {
        return chartLeftSpacing;
    }

    /** How far the value texts are moved away from their points, in pixels. */
    public void setmChartUpSpacing(float spacing) {
        this.chartUpSpacing = spacing;
    }

    public float getmChartUpSpacing() {
        return chartUpSpacing;
    }
}
