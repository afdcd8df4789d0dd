// Replacement for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset (chart library, not served by
// Maven Central): the series an XY chart draws, in order.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries s) {
        series.add(s);
    }

    public synchronized void addSeries(int index, XYSeries s) {
        series.add(index, s);
    }

    public synchronized void removeSeries(XYSeries s) {
        series.remove(s);
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }
}
