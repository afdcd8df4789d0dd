/*
 * Shows an environment score screen built from a SkinMainTestInfo passed in the intent under
 * "testinfo". It fills the score, temperature, humidity and UV views, rates the score into one of
 * three levels, and asks the server for a descriptive text, with a local fallback. The title's
 * right button shares the result. The first share POSTs the readings to get a share id and opens
 * the share popup from that response, and later taps reuse the stored id. On creation it also
 * makes sure a share image exists on external storage, downloading it and recording its path in
 * the local cache when no cached file is found.
 */
package com.jalsaria.hardware.skin;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.dao.ShareDao;
import com.jalsaria.hardware.entity.ShareConfig;
import com.jalsaria.hardware.entity.ShareInfo;
import com.jalsaria.hardware.entity.SkinMainTestInfo;
import com.jalsaria.hardware.image.ImageUtils;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.SkinUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 环境分析
 *
 */
public class SkinEnvironmentAnalyzeActivity extends BaseFragmentActivity {

    private TextView tvPingji;
    private TextView vTotalScoreTv;
    private TextView mTemScoreTv;
    private TextView mZiWaiScoreTv;
    private TextView vSiduScoreTv;
    private TextView vContentTv;

    /**
     * Read once from the intent in onCreate. The view filling and both requests read it, and
     * setData skips everything when it is null.
     */
    private SkinMainTestInfo mInfo;
    /**
     * Set in setData from mInfo, then read by setHuanjingLeve for the level text and by share for
     * the share title and content.
     */
    private int mScore;

    /**
     * Holds the raw response body of the share-id POST. While it is null or empty, the share
     * button fetches an id instead of sharing.
     */
    private String mShareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_environment_analyze);
        ViewGroup mainView = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(mainView, this);
        // Must be read before initView, because initView ends by calling setData, which reads
        // mInfo.
        mInfo =  (SkinMainTestInfo) getIntent().getSerializableExtra("testinfo");
        initView();
        // The cache is obtained before loadImage, which reads and writes it.
        mACache = CacheUtils.getLoacalCache(this);
        loadImage();
    }

    private void initView() {
        initTitleViewForTextRight(
                res.getString(R.string.environment_analy),
                res.getString(R.string.share),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Taps do nothing when no test info arrived, since the share-id request
                        // builds its body from mInfo.
                        if (SkinEnvironmentAnalyzeActivity.this.mInfo != null){
                            // share once the share id has been generated
                            if (TextUtils.isEmpty(mShareId)){
                                doGetShareData();
                            } else {
                                share();
                            }
                        }


                    }
                });
        vTotalScoreTv = (TextView) ViewFinder.findViewById(this, R.id.score_value);
        mTemScoreTv = (TextView) ViewFinder.findViewById(this, R.id.tem_score);
        mZiWaiScoreTv = (TextView) ViewFinder.findViewById(this, R.id.ziwai_score);
        vSiduScoreTv = (TextView) ViewFinder.findViewById(this, R.id.sidu_score);
        vContentTv = (TextView) ViewFinder.findViewById(this, R.id.content_tv);

        tvPingji = (TextView) ViewFinder.findViewById(this, R.id.score_value_two);

        // 日照
        findViewById(R.id.btn_rizhao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sunshine screen opens only on devices that report Bluetooth Low Energy
                // support; other devices get a toast instead.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    ActivityUtil.toIntentActivity(SkinEnvironmentAnalyzeActivity.this, SkinHealthySunshineActivity.class);
                } else {
                    ToastUtil.show("您的手机不支持");
                }

            }
        });

        setData();

    }

    private void setData() {
        if (mInfo != null) {
            mScore = mInfo.getScore();
            vTotalScoreTv.setText("" + mInfo.getScore());
            // Temperature and humidity get units and are styled through DisplayUtil, so 23 and 45
            // become "23°C" and "45 %". The UV value is shown as a plain number.
            DisplayUtil.setTextviewRedStyle(SkinEnvironmentAnalyzeActivity.this, mTemScoreTv, mInfo.getTemperature() + "°C", 2);
            DisplayUtil.setTextviewRedStyle(SkinEnvironmentAnalyzeActivity.this, vSiduScoreTv, mInfo.getMoisture() + " %", 2);
            mZiWaiScoreTv.setText("" + mInfo.getZiweixian());

            doGetTempSubject();
            setHuanjingLeve();
        }
    }

    /**
     * Maps mScore to a level: 1 to 49 gives the poor text and 50 to 89 the normal text. Everything
     * else, including 0, negatives and 90 or more, gives the good text. For example, 49 is poor,
     * 50 is normal and 0 is good.
     */
    private void setHuanjingLeve() {
        if (mScore < 50 && mScore > 0) {
            tvPingji.setText(res.getString(R.string.environment_diffent));
        } else if (mScore > 49 && mScore < 90) {
            tvPingji.setText(res.getString(R.string.environment_normal));
        } else {
            tvPingji.setText(res.getString(R.string.environment_good));
        }
    }


    /**
     * 获取天气描述信息
     *
     */
    private void doGetTempSubject() {
        // The text returned for the current readings fills vContentTv. Unusable data and network
        // errors both fall back to SkinUtil.getEnvironmentAnalyse, built from moisture and UV.
        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        vrp.setHost("http://skin.vendor.example/api/text/bodytemperature/");
        vrp.addParam("t", String.valueOf(mInfo.getTemperature()));
        vrp.addParam("f", String.valueOf(mInfo.getMoisture()));

        // A GET, with temperature as "t" and moisture as "f" in the query string.
        StringRequest request = new StringRequest(Request.Method.GET,
                vrp.getUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtil.i("linwb", "res == " + response);
                if (!VolleyRequestParams.isResultUnableData(response)) {
                    // Inserts a space after each full-width comma and full stop in the server
                    // text, so a full-width comma becomes ", " and a full stop is followed by a
                    // space.
                    response = response.replaceAll("，", ", ");
                    response = response.replaceAll("。", "。 ");
                    vContentTv.setText(response);
                } else {
                    vContentTv.setText(SkinUtil.getEnvironmentAnalyse(mInfo.getMoisture(), mInfo.getZiweixian()));
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                vContentTv.setText(SkinUtil.getEnvironmentAnalyse(mInfo.getMoisture(), mInfo.getZiweixian()));
            }
        });

        VolleyDao.getRequestQueue().add(request);
    }

    /**
     * 生成share id
     */
    private void doGetShareData() {
        // The body comes from getParams(), and the ziweixian value is sent under the "uv" key.
        StringRequest request = new StringRequest(Request.Method.POST,
                "http://skin.vendor.example/api/share/add/", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtil.i("test", "res == " + response);
                // The whole response body is stored as the id, which share() appends to the share
                // link, so later taps skip this request.
                mShareId = response;
                share();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast uses the server's error message when there is one, and otherwise the
                // generic load-failure text.
                String msg = res.getString(R.string.load_fail);
                if (!TextUtils.isEmpty(error.getErrMsg())) {
                    msg = error.getErrMsg();
                }
                ToastUtil.show(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("score", "" + mInfo.getScore());
                params.put("temperature", "" + mInfo.getTemperature());
                params.put("uv", "" + mInfo.getZiweixian());
                params.put("humidity", "" + mInfo.getMoisture());
                return params;
            }
        };

        VolleyDao.getRequestQueue().add(request);
    }

    private ACache mACache;
    private String imagePath;

    private void loadImage() {

        // Skips the download when the cache holds a path to a file that still exists. A missing
        // path, or a cached path whose file was deleted, triggers a new download.
        imagePath = mACache.getAsString(CacheContent.SHARE_IMAGE_PATH);
        if (!TextUtils.isEmpty(imagePath)) {
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                return;
            }
        }
        try {
            URL url = new URL("http://images.vendor.example/2015/m.vendor.example/images/cosmetic/share.jpg");
            ImageUtils.onLoadImage(url, new ImageUtils.OnLoadImageListener() {
                @Override
                public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
                    // The bitmap goes to a fixed file name at the external storage root. The path
                    // is put into the cache before the JPEG is written, and an IOException from
                    // the write is only printed.
                    imagePath = Environment.getExternalStorageDirectory() + File.separator
                            + "mushu_share.jpg";
                    mACache.put(CacheContent.SHARE_IMAGE_PATH, imagePath);
                    LogUtil.i("linwb", "url == " + imagePath);
                    try {
                        ImageUtils.saveBitmap2Jpeg(imagePath, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }


    private void share() {

        // One ShareInfo is reused for all four channels, with title and content both set to the
        // same sentence around mScore. The link ends with mShareId, so this must run only once the
        // share id is known.
        ShareConfig config = new ShareConfig();
        ShareInfo weiBoInfo = new ShareInfo();
        weiBoInfo.setShare_content(res.getString(R.string.environment_score_tip1) + mScore + res.getString(R.string.environment_score_tip2));
        weiBoInfo.setShare_title(res.getString(R.string.environment_score_tip1) + mScore + res.getString(R.string.environment_score_tip2));


        weiBoInfo.setShare_pic("http://images.vendor.example/2015/m.vendor.example/images/cosmetic/share.jpg");
        weiBoInfo.setShare_url("http://m.vendor.example/skin/share/id/" + mShareId);
        config.setQq_space(weiBoInfo);
        config.setWeibo(weiBoInfo);
        config.setWeixin_friend(weiBoInfo);
        config.setWeixin_friends(weiBoInfo);
        ShareDao mShareDao = new ShareDao(this, config);
        mShareDao.showPopupWindow(findViewById(R.id.main));

    }



}
