// Replacement for AChartEngine's org.achartengine.ChartFactory (chart library, not served by Maven Central), with
// the factory method this app added (getLineChartLeeBalanceView): makes the views that draw a dataset.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, dataset, renderer, null, null);
    }

    /** The line chart of the balance screens: lines with the renderer's target line and max/min values. */
    public static GraphicalView getLineChartLeeBalanceView(Context context, XYMultipleSeriesDataset dataset,
                                                           XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, dataset, renderer, null, null);
    }

    /** A line chart whose x values are times, labelled with the given SimpleDateFormat pattern. */
    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer, String format) {
        return new GraphicalView(context, dataset, renderer, null, format == null ? "" : format);
    }

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                                XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new GraphicalView(context, dataset, renderer, type, null);
    }

    public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
        return new GraphicalView(context, series, renderer);
    }

    /**
     * An intent for showing a line chart on a screen of its own. This replacement has no such screen, so the
     * intent names no component; it carries the title only.
     */
    public static Intent getLineChartIntent(Context context, XYMultipleSeriesDataset dataset,
                                            XYMultipleSeriesRenderer renderer, String activityTitle) {
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_TITLE, activityTitle);
        return intent;
    }
}
