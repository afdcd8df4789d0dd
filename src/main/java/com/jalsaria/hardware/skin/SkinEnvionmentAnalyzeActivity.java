/*
 * Shows the environment analysis screen: three items for UV, humidity and temperature plus one
 * text area whose content follows a three-way switch. On creation it either loads bundled sample
 * JSON, when the "come_experitence" extra is true, or calls SkinDataLoader.analyzeEnvironment with
 * "w". A time switch later repeats that choice, using "w" or "m". showHistory parses JSON into the
 * shared history field, fills the three items and shows the UV text. The switch listener reads
 * that same field, so taps do nothing until a parse has succeeded.
 */
package com.jalsaria.hardware.skin;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.skin.EvnHistoryEntity;
import com.jalsaria.hardware.skin.experience.SkinExperienceSampleData;
import com.jalsaria.hardware.skin.view.SkinEnvAnalyzeItem;
import com.jalsaria.hardware.skin.view.SkinEnvSwitchTime;
import com.jalsaria.hardware.skin.view.SkinEnvThreeTvSwitch;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

/**
 * 环境检测界面
 */
public class SkinEnvionmentAnalyzeActivity extends BaseFragmentActivity {

    /**
     * Each item is always shown with a fixed index: 1 for UV, 2 for humidity and 3 for
     * temperature, both in showHistory and clearItems.
     */
    private SkinEnvAnalyzeItem uvItem, mosItem, temItem;

    private TextView contentText;
    private SkinEnvThreeTvSwitch tvSwitch;
    /**
     * Holds the result of the last showHistory call. It is null before any data arrives and after
     * a parse that yields nothing, and the switch listener checks for null before reading it.
     */
    private EvnHistoryEntity history;
    private LoadingDialog loadingDialog;

    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_env_anaylize);

        ViewGroup mainContainer = (ViewGroup) findViewById(R.id.main);
        ViewGroupUtils.attachToActivity(mainContainer, this);

        initViews();
        // Both loading paths receive or dismiss this dialog, so it must exist before the branch
        // below runs.
        loadingDialog = new LoadingDialog(this);

        // The experience flag is read again in the time switch listener rather than cached, with
        // the key spelled as it stands.
        boolean comeFromExperience = getIntent().getBooleanExtra(
                "come_experitence", false);
        if (comeFromExperience) {
            loadExperience();
        } else {
            SkinDataLoader.analyzeEnvironment(this, "w", loadingDialog);
        }
    }

    /**
     * 体验模式加载环境检测
     */
    private void loadExperience() {
        // No request is made in experience mode, so the dialog is dismissed at once before the
        // sample data is shown.
        loadingDialog.dismiss();
        if (CommonUtils.isEnglish(this)) {
            showHistory(SkinExperienceSampleData.environmentJsonEn);
        } else {
            showHistory(SkinExperienceSampleData.environmentJson);
        }
    }

    private void initViews() {
        initToolBar(res.getString(R.string.environment_analy));

        scrollView = (ScrollView) findViewById(R.id.sv_evn_annlyze);

        uvItem = (SkinEnvAnalyzeItem) findViewById(R.id.seai_uv);
        mosItem = (SkinEnvAnalyzeItem) findViewById(R.id.seai_mos);
        temItem = (SkinEnvAnalyzeItem) findViewById(R.id.seai_tem);

        contentText = (TextView) findViewById(R.id.tv_analyse_content);

        tvSwitch = (SkinEnvThreeTvSwitch) findViewById(R.id.sets_swtich);
        // Titles are listed in the same order as the listener's branches 1, 2 and 3: UV, humidity,
        // temperature.
        tvSwitch.setValueTitle(new String[]{
                res.getString(R.string.uv_analyse),
                res.getString(R.string.moisture_analyse),
                res.getString(R.string.temperature_analyse)});
        tvSwitch.setOnClickListener(new SkinEnvThreeTvSwitch.OnSwitchListener() {

            @Override
            public void onSwitched(int selected) {
                if (history != null) {
                    // Scrolls to a fixed vertical offset of 150 px before the text is replaced.
                    scrollView.smoothScrollTo(0, 150);
                    // Selection values are 1-based here; any value outside 1 to 3 leaves the text
                    // unchanged.
                    if (selected == 1) {

                        contentText.setText(CommonUtils.convertToTraditional(SkinEnvionmentAnalyzeActivity.this, history.getUv().getText()));

                    } else if (selected == 2) {
                        contentText.setText(CommonUtils.convertToTraditional(SkinEnvionmentAnalyzeActivity.this, history.getHumidity().getText()));
                    } else if (selected == 3) {
                        contentText.setText(CommonUtils.convertToTraditional(SkinEnvionmentAnalyzeActivity.this, history.getTemperature().getText()));
                    }

                }
            }
        });

        SkinEnvSwitchTime swtTime = (SkinEnvSwitchTime) findViewById(R.id.swt_time);

        swtTime.setOnClickListener(new SkinEnvSwitchTime.OnTimeSwitchListener() {

            @Override
            public void onSwitch(int selected) {
                boolean comeFromExperience = getIntent().getBooleanExtra(
                        "come_experitence", false);
                // In experience mode both time choices reload the same sample data, so switching
                // time changes nothing visible.
                if (comeFromExperience) {
                    loadExperience();
                } else {
                    // Selection 1 requests with "w"; every other selection requests with "m".
                    if (selected == 1) {
                        SkinDataLoader.analyzeEnvironment(
                                SkinEnvionmentAnalyzeActivity.this, "w",
                                loadingDialog);
                    } else {
                        SkinDataLoader.analyzeEnvironment(
                                SkinEnvionmentAnalyzeActivity.this, "m",
                                loadingDialog);
                    }
                }

            }
        });

        // Runs last because it uses the three item fields assigned above, so the items start out
        // in their no-data state.
        clearItems();
    }

    public void showHistory(String historyJson) {
        // Uses fastjson to map the JSON onto EvnHistoryEntity. A null result goes to the else
        // branch below.
        history = com.alibaba.fastjson.JSON.parseObject(historyJson, EvnHistoryEntity.class);
        if (history != null) {
            // Resets the switch to 1 so the selected tab matches the UV text set a few lines down.
            tvSwitch.setSelectSwitch(1);
            uvItem.showItem(1, history.getUv());
            mosItem.showItem(2, history.getHumidity());
            temItem.showItem(3, history.getTemperature());

            // Every text shown in this class goes through convertToTraditional with the activity
            // as context.
            contentText.setText(CommonUtils.convertToTraditional(this, history.getUv().getText()));
        } else {
            // history is now null, so switch taps are ignored until a later call parses
            // successfully.
            clearItems();
        }
    }

    /**
     * Passes null data with the same indices 1 to 3 that showHistory uses.
     */
    public void clearItems() {
        uvItem.showItem(1, null);
        mosItem.showItem(2, null);
        temItem.showItem(3, null);
    }
}
