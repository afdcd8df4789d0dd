package com.jalsaria.hardware.skin;

import android.os.Bundle;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.SkinDataUtils;

import java.util.Date;
import java.util.List;

/**
 * Host of {@link SkinHealthySunshineFragment} (health sunshine: the SKINII tester's UV minutes of
 * the day), started from SkinMenuPopubWindow and SkinEnvironmentAnalyzeActivity. When the sync
 * ends it lists each record's time with its UV minutes under the fragment.
 */
public class SkinHealthySunshineActivity extends BaseFragmentActivity
        implements SkinHealthySunshineFragment.OnHeadlineSelectedListener {

    private TextView recordsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_healthy_sunshine);
        setTitle(R.string.healthy_sunshine);
        recordsTv = (TextView) findViewById(R.id.sunshine_records);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sunshine_container, SkinHealthySunshineFragment.newInstance(0))
                    .commit();
        }
    }

    @Override
    public void onArticleSelected(double zhishu, List<String> timeList, List<Integer> ziwaiList) {
        StringBuilder records = new StringBuilder();
        for (int i = 0; i < timeList.size() && i < ziwaiList.size(); i++) {
            Date time = new Date(SkinDataUtils.parseHexLong(timeList.get(i)) * 1000);
            records.append(SkinDataUtils.formatDate(time, "HH:mm")).append("  ")
                    .append(ziwaiList.get(i)).append(" min\n");
        }
        recordsTv.setText(records.toString().trim());
    }
}
