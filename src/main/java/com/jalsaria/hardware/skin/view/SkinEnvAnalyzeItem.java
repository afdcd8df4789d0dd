/*
 * Card for one environment measure (UV, humidity or temperature). It shows three labelled values
 * and a three-slice pie chart drawn with AChartEngine. showItem is the entry point: it picks
 * titles and icon by type and reads entries 0 to 2 of the entity's data list through the text
 * helpers. It then rebuilds the chart from the same numbers with buildSeries and buildRenderer.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.skin.EvnHistoryItemEntity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DisplayUtils;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class SkinEnvAnalyzeItem extends LinearLayout implements View.OnClickListener {

    private TextView titleText;
    private TextView valueOne;
    private TextView titleOne;
    private TextView valueTwo;
    private TextView titleTwo;
    private TextView valueThree;
    private TextView titleThree;
    private double[] pieValues = new double[3];
    private Context context;
    private LinearLayout chartContainer;


    public SkinEnvAnalyzeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_skin_env_analyze, this, true);
        titleText = (TextView) findViewById(R.id.tv_env_title);
        valueOne = (TextView) findViewById(R.id.tv_item_one_value);
        titleOne = (TextView) findViewById(R.id.tv_item_one_title);
        valueTwo = (TextView) findViewById(R.id.tv_item_two_value);
        titleTwo = (TextView) findViewById(R.id.tv_item_two_title);
        valueThree = (TextView) findViewById(R.id.tv_item_three_value);
        titleThree = (TextView) findViewById(R.id.tv_item_three_title);
        chartContainer = (LinearLayout) findViewById(R.id.ll_chart);
    }

    public SkinEnvAnalyzeItem(Context context) {
        this(context, null);
    }

    /**
     * Returns "0" when the entity is null, its data is null or empty, or the entry at index is
     * empty; otherwise it returns the entry as stored.
     */
    private String getValueText(EvnHistoryItemEntity entity, int index) {
        return entity == null || entity.getData() == null || entity.getData().size() == 0 ? "0"
                : TextUtils.isEmpty(entity.getData().get(index)) ? "0" : entity.getData().get(index);
    }

    /**
     * Parses the text with Double.valueOf, so a non-numeric entry throws NumberFormatException.
     */
    private double getValue(EvnHistoryItemEntity entity, int index) {
        return Double.valueOf(getValueText(entity, index));
    }

    /**
     * Treats the entry as a count of minutes and returns whole hours by integer division, e.g.
     * "135" gives "2". Integer.valueOf throws on a decimal value such as "2.5".
     */
    private String getHoursText(EvnHistoryItemEntity entity, int index) {
        return entity == null || entity.getData() == null || entity.getData().size() == 0 ? "0"
                : TextUtils.isEmpty(entity.getData().get(index)) ? "0" : String.valueOf(Integer.valueOf(entity.getData().get(index)) / 60);
    }

    /**
     * Returns the minutes left over after whole hours, e.g. "135" gives "15", which matches the
     * "2" from getHoursText.
     */
    private String getMinutesText(EvnHistoryItemEntity entity, int index) {
        return entity == null || entity.getData() == null || entity.getData().size() == 0 ? "0"
                : TextUtils.isEmpty(entity.getData().get(index)) ? "0" : String.valueOf(Integer.valueOf(entity.getData().get(index)) % 60);
    }

    // type: 1 UV, 2 humidity, 3 temperature
    public void showItem(int type, EvnHistoryItemEntity entity) {
        // UV values are shown as raw counts with the unit 次; humidity and temperature values are
        // shown as hours and minutes. Any other type leaves the texts unchanged but still redraws
        // the chart.
        switch (type) {
            case 1:
                titleText.setText(context.getString(R.string.uv));
                CommonUtils.setLeftDrawable(context, R.drawable.icon_hj_zwx, titleText);
                titleOne.setText(context.getString(R.string.morning));
                titleTwo.setText(context.getString(R.string.midday));
                titleThree.setText(context.getString(R.string.afternoon));

                valueOne.setText(DisplayUtils.buildRedGrayTextSpan(context, getValueText(entity, 0), "次"));
                valueTwo.setText(DisplayUtils.buildRedGrayTextSpan(context, getValueText(entity, 1), "次"));
                valueThree.setText(DisplayUtils.buildRedGrayTextSpan(context, getValueText(entity, 2), "次"));
                break;
            case 2:
                titleText.setText(context.getString(R.string.moisture));
                CommonUtils.setLeftDrawable(context, R.drawable.icon_hj_shidu, titleText);
                titleOne.setText(context.getString(R.string.moist));
                titleTwo.setText(context.getString(R.string.moist_mid));
                titleThree.setText(context.getString(R.string.dry));

                valueOne.setText(DisplayUtils.buildRedGrayFourPartSpan(context, getHoursText(entity, 0), "h", getMinutesText(entity, 0), "min"));
                valueTwo.setText(DisplayUtils.buildRedGrayFourPartSpan(context, getHoursText(entity, 1), "h", getMinutesText(entity, 1), "min"));
                valueThree.setText(DisplayUtils.buildRedGrayFourPartSpan(context, getHoursText(entity, 2), "h", getMinutesText(entity, 2), "min"));
                break;
            case 3:
                titleText.setText(context.getString(R.string.temperature));
                CommonUtils.setLeftDrawable(context, R.drawable.icon_hj_wendu, titleText);
                titleOne.setText(context.getString(R.string.cold_mid));
                titleTwo.setText(context.getString(R.string.cosy));
                titleThree.setText(context.getString(R.string.hot_mid));

                valueOne.setText(DisplayUtils.buildRedGrayFourPartSpan(context, getHoursText(entity, 0), "h", getMinutesText(entity, 0), "min"));
                valueTwo.setText(DisplayUtils.buildRedGrayFourPartSpan(context, getHoursText(entity, 1), "h", getMinutesText(entity, 1), "min"));
                valueThree.setText(DisplayUtils.buildRedGrayFourPartSpan(context, getHoursText(entity, 2), "h", getMinutesText(entity, 2), "min"));
                break;
        }

        // For every type the slices are sized by the raw numbers, which are minutes for humidity
        // and temperature.
        pieValues[0] = getValue(entity, 0);
        pieValues[1] = getValue(entity, 1);
        pieValues[2] = getValue(entity, 2);

        // When all three values are zero they are set to 1 each, so the chart shows three equal
        // slices rather than an all-zero series.
        if (pieValues[0] == 0
                && pieValues[1] == 0
                && pieValues[2] == 0) {
            pieValues[0] = 1;
            pieValues[1] = 1;
            pieValues[2] = 1;
        }

        CategorySeries categorySeries = buildSeries("饼图", pieValues);

        // Colours match slices by position: red for entry 0, app_bg for entry 1, yellow for entry
        // 2.
        DefaultRenderer renderer = buildRenderer(new int[]{
                context.getResources().getColor(R.color.red_bg),
                context.getResources().getColor(R.color.app_bg),
                context.getResources().getColor(R.color.yellow_bg)
        });

        GraphicalView view = ChartFactory.getPieChartView(context, categorySeries, renderer);
        // Removing the old chart first means that calling showItem again replaces the chart
        // instead of stacking a second one.
        chartContainer.removeAllViews();
        chartContainer.addView(view);
    }

    /**
     * Only the first three elements of the array are added, in order, as unnamed slices.
     */
    protected CategorySeries buildSeries(String name, double[] pieValues) {
        CategorySeries series = new CategorySeries(name);
        series.add(pieValues[0]);
        series.add(pieValues[1]);
        series.add(pieValues[2]);
        return series;
    }

    /**
     * Builds a renderer that contains the settings for the pie chart.
     */
    protected DefaultRenderer buildRenderer(int[] colors) {
        // With labels, values, legend, zoom, pan and clicks all switched off, the chart is a fixed
        // coloured disc with no text.
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setShowAxes(false);
        renderer.setShowLabels(false);
        renderer.setFitLegend(false);
        renderer.setDisplayValues(false);
        renderer.setShowLegend(false);
        renderer.setZoomEnabled(false);
        renderer.setLabelsTextSize(0);
        renderer.setPanEnabled(false);
        renderer.setClickEnabled(false);

        // One series renderer is added per colour, in array order; this order is what ties each
        // colour to its slice.
        for (int color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }

        return renderer;
    }

    @Override
    public void onClick(View v) {

    }
}
