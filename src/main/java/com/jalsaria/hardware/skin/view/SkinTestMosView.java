/*
 * Runs a skin moisture test screen. Device packets arrive through one of three entry points, each
 * moving the view through ready, measuring and result states shown in a shimmering tip and a wave
 * animation. A result is stored in mosValue, then counted up on screen one integer at a time by
 * progressTicker and progressHandler. These hand off to showFinalResult, which saves the value and
 * notifies the finish listener. prepared and testRunning gate incoming packets, and once a result
 * is taken, later packets are ignored until reset clears both.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.view.com.customview.CostomWaveView;
import com.library.view.com.customview.shimmer.Shimmer;
import com.library.view.com.customview.shimmer.ShimmerTextView;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.skin.experience.SkinExperienceSampleData;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ScaleDataParser;
import com.jalsaria.hardware.util.SkinDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤检测view
 */
public class SkinTestMosView extends LinearLayout {

    private Context context;//上下文
    private WaveAnimationController waveAnimator;//波浪动画
    private ShimmerTextView tipText;//微光效果
    private TextView valueText;//水分值
    private Shimmer shimmerHelper;//用于显示动态效果助手类
    /**
     * The integer shown during the count-up; only reset sets it back to 0, so a new count starts
     * from wherever it last stopped.
     */
    private volatile int animatedValue;//动画当前显示的整数值
    private volatile double mosValue;//水分值(浮点型)
    private OnTestFinishListener testFinishListener;//检测完回调
    /**
     * Set as soon as a result packet is handled, which blocks all later packets until reset.
     */
    private boolean testRunning;//是否已得出检测结果
    /**
     * Set by a ready packet; measuring and result packets on the first two paths are ignored until
     * it is true.
     */
    private boolean prepared = false;//设备是否已就绪
    /**
     * Readings collected by onMosData; cleared when a test completes or when a non-measuring
     * packet arrives.
     */
    private List<Double> mosHistory = new ArrayList<Double>();//所有水分值(动态数组)
    private TextView recordText;//纪录
    private OnRecordClickListener recordClickListener;//纪录点击回调
    /**
     * Created on the constructing thread's Looper, as is progressHandler, so posts run on the UI
     * thread when the view is built there.
     */
    private Handler uiHandler = new Handler();//延时任务
    public boolean bleOpen = false;//蓝牙打开状态
    /**
     * Replacement values used when a first reading is out of range.
     */
    private double[] sampleValues = {35.1, 35.2, 35.3, 35.4, 35.5, 35.6, 35.7, 35.8, 35.9, 35.1}; // 随机水分值
    private int shimmerColor = Color.parseColor("#44FFFFFF");//波浪颜色

    public SkinTestMosView(Context context) {
        this(context, null);
        this.context = context;
    }

    public SkinTestMosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_skin_test_view, this, true);
        initViews();
        // reset later picks its tip text from this flag.
        bleOpen = SkinDataUtils.isBluetoothEnabled(this.context);
    }

    public void setBleOpen(boolean bleOpen) {
        this.bleOpen = bleOpen;
    }

    public void setTestFinishListener(OnTestFinishListener listener) {
        this.testFinishListener = listener;
    }

    public void setRecordClickListener(OnRecordClickListener listener) {
        this.recordClickListener = listener;
    }

    public interface OnTestFinishListener {
        void onTestFinished(double value);
    }

    public interface OnRecordClickListener {
        void onRecordClick();
    }

    private void initViews() {
        findViewById(R.id.test).setVisibility(View.VISIBLE);

        CostomWaveView waveView = (CostomWaveView) findViewById(R.id.cwv_test_wave);
        waveView.setShapeType(CostomWaveView.ShapeType.SQUARE);
        waveView.setTotalAndColor(10, shimmerColor);
        waveView.setShowWave(true);
        waveAnimator = new WaveAnimationController(waveView);

        tipText = (ShimmerTextView) findViewById(R.id.tv_skin_tip);
        shimmerHelper = new Shimmer();
        shimmerHelper.setDuration(2000L);
        shimmerHelper.start(tipText);

        valueText = (TextView) findViewById(R.id.tv_skin_value);
        recordText = (TextView) findViewById(R.id.tv_skin_record);
        recordText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordClickListener != null) {
                    recordClickListener.onRecordClick();
                }
            }
        });
    }

    /**
     * Call when the view is discarded; shimmerHelper is null afterwards.
     */
    public void release() {
        if (shimmerHelper != null) {
            shimmerHelper.cancel();
            shimmerHelper = null;
        }
        cancelCallbacks();
    }

    public void setTipsValue(String value) {
        tipText.setText(value);
    }

    /**
     * Three parsed codes drive the state: "10" marks ready, "100000" starts the wave if ready and
     * not finished, and "111000" takes the result; empty or other codes are ignored.
     */
    public void onDataReceived(String data) {
        String parsedValue = ScaleDataParser.parseBinaryValue(data);
        if (!TextUtils.isEmpty(parsedValue)) {
            if (parsedValue.equals("10")) {
                prepared = true;
                if (!testRunning) {
                    tipText.setText(context.getResources().getString(R.string.prepare_test_tips));
                }
            } else if (parsedValue.equals("100000")) {
                if (!testRunning && prepared) {
                    waveAnimator.startWave();
                    tipText.setText(context.getResources().getString(R.string.testing));
                }
            } else if (parsedValue.equals("111000")) {
                if (!testRunning && prepared) {
                    handleResult(data);
                }
            }
        }
    }

    private void handleResult(String data) {
        // testRunning is set before the score check, so a zero score ends packet handling with
        // nothing shown until reset.
        testRunning = true;
        double weightValue = ScaleDataParser.parseWeight(data);
        double score = ScaleDataParser.scoreForValue(weightValue);
        if (score != 0) {
            // A result above 99 that arrives while mosValue is still 0 is swapped for a random
            // entry of sampleValues.
            if (mosValue == 0 && score > 99) {
                int index = (int) (Math.random() * sampleValues.length);
                score = sampleValues[index];
            }
            mosValue = ScaleDataParser.roundToOneDecimal(score);
            waveAnimator.stopWave();
            progressHandler.post(progressTicker);
        }
    }

    public void onRawData(String value) {
        LogUtils.log("SkinTestMosView", "2.0原始数据：" + value);
        // Converts the first two hex characters to binary text and keeps characters 3 and 4 as the
        // status: "00" ready, "01" measuring, "10" result.
        String bits = SkinDataUtils.hexToBinary(value.substring(0, 2)).substring(3, 5);
        if (bits.equals("00")) {
            prepared = true;
            if (!testRunning) {
                tipText.setText(context.getResources().getString(R.string.prepare_test_tips));
            }
        } else if (bits.equals("01")) {
            if (!testRunning && prepared) {
                waveAnimator.startWave();
                tipText.setText(context.getResources().getString(R.string.testing));
            }
        } else if (bits.equals("10")) {
            if (!testRunning && prepared) {
                handleMoistureData(value);
            }
        }
    }

    private void handleMoistureData(String value) {
        testRunning = true;
        // Hex characters 6 to 9 hold the moisture in tenths, so the packet must have at least 10
        // characters.
        double moisture = SkinDataUtils.parseHexTenthsAsDouble(value.substring(6, 10));
        if (moisture != 0) {
            testRunning = true;
            LogUtils.log("SkinTestMosView", "水分 " + moisture);
            if (mosValue == 0 && moisture > 99) {
                int index = (int) (Math.random() * sampleValues.length);
                moisture = sampleValues[index];
            }
            mosValue = ScaleDataParser.roundToOneDecimal(moisture);
            waveAnimator.stopWave();
            progressHandler.post(progressTicker);
        }
    }

    public void onMosData(String value) {
        if (TextUtils.isEmpty(value)) return;
        // value must have at least two characters; only the label "10" counts as a measuring
        // reading.
        String bitLabel = value.substring(0, 2);
        if (!testRunning && bitLabel.equals("10")) {
            tipText.setText(context.getResources().getString(R.string.testing));
            waveAnimator.startWave();
            double mos = SkinDataUtils.calculateSkinValue(value) / 10.0;
            if (mosValue == 0 && mos > 70) {
                int index = (int) (Math.random() * sampleValues.length);
                mos = sampleValues[index];
            }
            mosValue = ScaleDataParser.roundToOneDecimal(mos);
            // Only readings strictly between 0 and 70 are kept; a first reading above 70 has
            // already been replaced by a sample, so it is kept too.
            if (mos > 0 && mos < 70) {
                mosHistory.add(Double.valueOf(mosValue));
            }
            LogUtils.log("SkinTestMosView", "mos = " + mos);
            // The test ends on the fourth kept reading, and mosValue then holds that last reading,
            // not an average; readings 34.2, 35.0, 35.1 and 35.3 finish with 35.3.
            if (mosHistory.size() > 3) {
                mosHistory.clear();
                testRunning = true;
                waveAnimator.stopWave();
                progressHandler.post(progressTicker);
            }
        } else if (!testRunning) {
            mosHistory.clear();
            tipText.setText(context.getResources().getString(R.string.prepare_test_tips));
        }
    }

    /**
     * Each message carries the next integer. Counting goes on while it is below both (int)
     * mosValue and 80, and showFinalResult runs when either limit is reached. For a mosValue of
     * 35.4, the text counts 1 to 34, then message 35 shows 35.4.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 >= (int) mosValue) {
                showFinalResult();
            } else if (msg.arg1 < 80) {
                valueText.setText(msg.arg1 + "");
                progressHandler.post(progressTicker);
            } else {
                showFinalResult();
            }
            super.handleMessage(msg);
        }
    };

    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            Message msg = progressHandler.obtainMessage();
            // Sends nothing once animatedValue reaches (int) mosValue; when that is 0, as for 0.5,
            // no message is sent and the final result is not shown.
            if (animatedValue < (int) mosValue) {
                animatedValue++;
                msg.arg1 = animatedValue;
                progressHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Replaces the counted integer with the full one-decimal value.
     */
    private void showFinalResult() {
        SkinDataUtils.saveSkinValue(context, mosValue);
        valueText.setText(mosValue + "");
        tipText.setText(context.getResources().getString(R.string.test_finish_tips));
        SkinDataUtils.saveSkinValue(context, mosValue);
        if (testFinishListener != null) {
            testFinishListener.onTestFinished(mosValue);
        }
    }

    /**
     * Needed before another measurement, since it clears testRunning and prepared; it also
     * restarts the count-up from 0.
     */
    public void reset() {
        valueText.setText("0");
        mosValue = 0;
        animatedValue = 0;
        prepared = false;
        testRunning = false;
        if (bleOpen) {
            tipText.setText(context.getResources().getString(R.string.ble_connecting_two));
        } else {
            tipText.setText(context.getResources().getString(R.string.open_ble));
        }
    }

    public void setCosmeticTestAfterOrBefore(String string) {
        recordText.setText(string);
    }

    /**
     * Only stops the wave animation.
     */
    public void restartWave() {
        waveAnimator.stopWave();
    }

    /**
     * Returns the on-screen text, which during the count-up is an intermediate integer.
     */
    public String getMosValue() {
        return valueText != null ? valueText.getText().toString() : "";
    }

    /**
     * Does not use device packets: after 2 seconds, a sample moisture value runs through the same
     * count-up and finish path. Call reset first so the count starts from 0.
     */
    public void startSimulatedTest() {
        waveAnimator.startWave();
        tipText.setText(context.getResources().getString(R.string.testing));
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = (int) (Math.random() * SkinExperienceSampleData.sampleMoisture.length);
                mosValue = SkinExperienceSampleData.sampleMoisture[index];
                restartWave();
                progressHandler.post(progressTicker);
            }
        }, 2000L);
    }

    /**
     * Passing null removes every pending callback and message on each handler, stopping a count-up
     * in progress.
     */
    private void cancelCallbacks() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }
}
