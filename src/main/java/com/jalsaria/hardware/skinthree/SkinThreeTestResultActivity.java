/*
 * Result screen that inflates activity_skinthree_test_result and sets its own toolbar title in
 * initData. It fills the bound LineChartView with the same ten sample values and pink gradient as
 * the main screen, then runs the same 2000 ms reveal. It has no click handling and no Handler.
 */
package com.jalsaria.hardware.skinthree;

import android.graphics.Color;
import android.os.Bundle;

import butterknife.Bind;

import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.skinthree.view.LineChartView;

import java.util.ArrayList;
import java.util.List;

public class SkinThreeTestResultActivity extends BaseRxActivity {

    @Bind(R.id.lcv)
    LineChartView mLineChartView;
    private int[] shadeColors;
    private List<LineChartView.DataPoint> dataPoints;

    @Override
    public int getLayoutId() {
        return R.layout.activity_skinthree_test_result;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // loadChartData dereferences mLineChartView, so the binding must be in place before this
        // call.
        initToolBar(R.string.skin_three_result_title);
        loadChartData();
    }


    /**
     * Points are placed by list position only. Values 10–99 stay inside the chart's default 0–100
     * range.
     */
    private void loadChartData() {
        dataPoints = new ArrayList<>();
        dataPoints.add(new LineChartView.DataPoint(1489507200, 23));
        dataPoints.add(new LineChartView.DataPoint(1489593600, 88));
        dataPoints.add(new LineChartView.DataPoint(1489680000, 60));
        dataPoints.add(new LineChartView.DataPoint(1489766400, 50));
        dataPoints.add(new LineChartView.DataPoint(1489852800, 70));
        dataPoints.add(new LineChartView.DataPoint(1489939200, 10));
        dataPoints.add(new LineChartView.DataPoint(1490025600, 33));
        dataPoints.add(new LineChartView.DataPoint(1490112000, 44));
        dataPoints.add(new LineChartView.DataPoint(1490198400, 99));
        dataPoints.add(new LineChartView.DataPoint(1490284800, 17));

        // Alpha runs 150, 30, 0 from the top of the view to the bottom.
        shadeColors = new int[]{
                Color.argb(150, 254, 113, 205),
                Color.argb(30, 254, 113, 205),
                Color.argb(0, 254, 113, 205)
        };
        // setItems and setShadeColors store these references. startAnimation then sweeps
        // percentage from 0 to 1 over 2000 ms.
        mLineChartView.setItems(dataPoints);
        mLineChartView.setShadeColors(shadeColors);
        mLineChartView.startAnimation(mLineChartView, 2000);
    }

}
