/*
 * Screen that inflates activity_skinthree_main and, in initData, sets the toolbar title and loads
 * ten fixed sample values into the bound LineChartView. It then starts the chart's 2000 ms reveal
 * animation. A tap on the head view, wired through the ViewBinder, opens
 * SkinThreeTestResultActivity. A Handler created with the activity turns message code 0 into a
 * toast.
 */
package com.jalsaria.hardware.skinthree;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import butterknife.Bind;
import butterknife.OnClick;

import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.skinthree.view.LineChartView;
import com.jalsaria.hardware.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SkinThreeMainActivity extends BaseRxActivity {

    @Bind(R.id.lcv)
    LineChartView mLineChartView;
    private int[] shadeColors;
    private List<LineChartView.DataPoint> dataPoints;

    /**
     * Built during field initialisation, so it uses the looper of the thread that constructs the
     * activity. Only what == 0 does anything; other codes fall through with no effect.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast("WIFI\u94fe\u63a5\u6210\u529f");
                    break;
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_skinthree_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title is set first, then the chart. loadChartData dereferences mLineChartView, so
        // the view binding must already be done.
        initToolBar(R.string.skin_three_title);
        loadChartData();
    }


    private void loadChartData() {
        // A point's horizontal position comes only from its index in this list. The values 10–99
        // fit the view's default 0–100 range, so every point lands inside the grid.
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

        // Three gradient stops, top to bottom, of one pink at alpha 150, 30 and 0. They replace
        // the view's default red shade.
        shadeColors = new int[]{
                Color.argb(150, 254, 113, 205),
                Color.argb(30, 254, 113, 205),
                Color.argb(0, 254, 113, 205)
        };
        // The view keeps these references, not copies, so later edits to dataPoints or shadeColors
        // show on the next redraw.
        mLineChartView.setItems(dataPoints);
        mLineChartView.setShadeColors(shadeColors);
        // Animates percentage from 0 to 1 over 2000 ms. The line is revealed from its start, while
        // the shade is drawn in full from the first frame.
        mLineChartView.startAnimation(mLineChartView, 2000);
    }

    /**
     * 头部点击，打开测试结果页
     */
    @OnClick(R.id.skinthree_main_head_view)
    void onHeadClick() {
        // Runs through the binder's debounced listener on the head view.
        startActivity(new Intent(this, SkinThreeTestResultActivity.class));
    }

}
