/*
 * Chart marker view that shows the value of the highlighted entry in its text view. Each time it
 * is refreshed for an entry, it also reports that entry and its data-set index to an optional
 * LineChartItemClick listener.
 */
package com.jalsaria.hardware.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;
import com.jalsaria.hardware.R;

import java.util.List;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    private List<String> lineMonthCharts;

    private List<String>  lineYearCharts;

    /**
     * Stores the two label lists that the caller provides, both at once.
     */
    public void setLineMonths(List<String> lineMonthCharts,List<String>  lineYearCharts) {
        this.lineMonthCharts = lineMonthCharts;
        this.lineYearCharts = lineYearCharts;
    }

    public void setLineChartItemClick(LineChartItemClick listener) {
        this.listener = listener;
    }

    private LineChartItemClick listener;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, int dataSetIndex) {
        if(e != null) {
            // The marker text is "￥" followed by the entry's value, for example "￥12.5".
            tvContent.setText("￥" + e.getVal());
            // The listener fires on every refresh with a non-null entry, so it can be called
            // repeatedly for the same entry. A null entry leaves the text unchanged and calls
            // nothing.
            if(listener != null) {
                listener.onLineChartItemClick(e, dataSetIndex);
            }
        }
    }

    public interface LineChartItemClick {
        void onLineChartItemClick(Entry e, int dataSetIndex);
    }
}
