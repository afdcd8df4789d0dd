/*
 * Shows today's horoscope for the signed-in user and lets them change their birthday. onCreate
 * builds the views and calls loadLuck. Its response fills in the sign name, lucky colour and
 * number, the summary, four rating bars and the sign icon. Picking a date in the birthday dialog
 * posts the new birthday. Only a non-empty reply updates the cached user info and reloads the
 * horoscope. The loading dialog opened by that update stays up through the reload and is closed by
 * showLuck or by the reload's own callbacks.
 */
package com.jalsaria.hardware.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.dialog.TimeSelectDialog;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.XingZuoLuckInfo;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.LockScoreLayout;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests;

import java.util.HashMap;

public class UserXingZuoLuckActivity extends BaseFragmentActivity {
    private ImageView logoView;
    private TextView nameView;
    private TextView colorView;
    private TextView numberView;
    private TextView contentView;
    private LockScoreLayout allLuckLayout;
    private LockScoreLayout loveLuckLayout;
    private LockScoreLayout studyLuckLayout;
    private LockScoreLayout moneyLuckLayout;

    private TimeSelectDialog datePicker; //日历选择框
    private LoadingDialog loadingDialog;
    /**
     * Last loaded or saved birthday string; used to set the start date each time the reused date
     * dialog opens.
     */
    private String birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_xingzuo_luck);
        ViewGroupUtils.attachToActivity((ViewGroup)findViewById(R.id.main), this);
        loadingDialog = new LoadingDialog(this);
        initViews();
        loadLuck();
    }

    private void initViews() {
        initToolBar(res.getString(R.string.horoscope));
        initLoadingView();
        logoView = (ImageView) findViewById(R.id.iv_logo);
        nameView = (TextView) findViewById(R.id.tv_name);
        colorView = (TextView) findViewById(R.id.tv_color);
        numberView = (TextView) findViewById(R.id.tv_number);
        contentView = (TextView) findViewById(R.id.tv_content);
        allLuckLayout = (LockScoreLayout) findViewById(R.id.ls_all_luck);
        allLuckLayout.setTitleTv(res.getString(R.string.horoscope_total));
        loveLuckLayout = (LockScoreLayout) findViewById(R.id.ls_love_luck);
        loveLuckLayout.setTitleTv(res.getString(R.string.horoscope_love));
        studyLuckLayout = (LockScoreLayout) findViewById(R.id.ls_study_luck);
        studyLuckLayout.setTitleTv(res.getString(R.string.horoscope_study));
        moneyLuckLayout = (LockScoreLayout) findViewById(R.id.ls_money_luck);
        moneyLuckLayout.setTitleTv(res.getString(R.string.horoscope_money));
        findViewById(R.id.tv_setdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    /**
     * 加载星座运势
     */
    private void loadLuck() {
        // No parameters are sent; the response alone decides which sign and ratings are shown.
        VolleyRequests.RequestManager.getInstance().get(this, "http://new.app.beautyapp.example/api/astro/todayinfo/", null,
                XingZuoLuckInfo.class, false, new Response.Listener<XingZuoLuckInfo>() {
                    @Override
                    public void onResponse(XingZuoLuckInfo res) {
                        if (res != null) {
                            showLuck(res);
                        } else {
                            // A null response closes the dialog but leaves the loading layout
                            // visible.
                            loadingDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadLayout.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 显示星座运势
     */
    private void showLuck(XingZuoLuckInfo info) {
        // Both indicators are hidden here, covering the first load and the reload after a birthday
        // change.
        mLoadLayout.setVisibility(View.GONE);
        loadingDialog.dismiss();
        if (info != null) {
            nameView.setText(info.getName());
            // The lucky colour and lucky number are each shown after a fixed label taken from
            // resources.
            colorView.setText(res.getString(R.string.lucky_color) + info.getColor());
            numberView.setText(res.getString(R.string.lucky_number) + info.getNumber());
            // The summary is passed through convertToTraditional with this context before it is
            // shown.
            contentView.setText(CommonUtils.convertToTraditional(this,info.getSummary()));
            setLuckLevel(info.getAll(), allLuckLayout);
            setLuckLevel(info.getLove(), loveLuckLayout);
            // The work rating fills the bar titled for study.
            setLuckLevel(info.getWork(), studyLuckLayout);
            setLuckLevel(info.getMoney(), moneyLuckLayout);
            setAstroIcon(CommonUtils.parseIntegerOrZero(info.getAstro_id()));
        }
    }

    /**
     * 设置星座图标
     */
    private void setAstroIcon(int star_id) {
        // Ids 1 to 12 map to the signs in order starting with Capricorn; any other id keeps 0,
        // which setBackgroundResource treats as removing the background.
        int iconId = 0;
        switch (star_id) {
            case 1:
                iconId = R.drawable.img_capricorn;
                break;
            case 2:
                iconId = R.drawable.img_aquarius;
                break;
            case 3:
                iconId = R.drawable.img_pisces;
                break;
            case 4:
                iconId = R.drawable.img_aries;
                break;
            case 5:
                iconId = R.drawable.img_taurus;
                break;
            case 6:
                iconId = R.drawable.img_gemini;
                break;
            case 7:
                iconId = R.drawable.img_cancer;
                break;
            case 8:
                iconId = R.drawable.img_leo;
                break;
            case 9:
                iconId = R.drawable.img_virgo;
                break;
            case 10:
                iconId = R.drawable.img_libra;
                break;
            case 11:
                iconId = R.drawable.img_scorpio;
                break;
            case 12:
                iconId = R.drawable.img_sagittarius;
                break;
        }
        logoView.setBackgroundResource(iconId);
    }

    /**
     * 设置运势
     */
    private void setLuckLevel(String scoreStr, LockScoreLayout layout) {
        // Whatever parseIntegerOrZero returns for the string decides the level shown on the bar.
        int score = CommonUtils.parseIntegerOrZero(scoreStr);
        if (score == 0) {
            layout.setImageBg(0);
        }
        // Each band covers 20 points, so 55 selects level 3 and 100 selects level 5; a negative
        // score or one above 100 matches no band and leaves the layout unchanged.
        if (score > 0 && score < 21) {
            layout.setImageBg(1);
        }
        if (score > 20 && score < 41) {
            layout.setImageBg(2);
        }
        if (score > 40 && score < 61) {
            layout.setImageBg(3);
        }
        if (score > 60 && score < 81) {
            layout.setImageBg(4);
        }
        if (score > 80 && score < 101) {
            layout.setImageBg(5);
        }
    }

    /**
     * 选择生日
     */
    private void showDatePicker() {
        // After the first call the dialog is reused and only its start date is reset from
        // birthday, which updateBirthday refreshes after a successful save.
        if (datePicker != null) {
            if (!TextUtils.isEmpty(birthday))
                datePicker.setInitialDate(DateUtils.dateToSeconds(birthday));
            datePicker.show();
            return;
        }
        UserInfo user = UIApplication.getInstance().getUserInfo();
        String sbirthday = "" + DateUtils.parseDateTimeSeconds(user.getBirthday());
        LogUtils.d("devuser", "brithday = " + sbirthday);
        if (TextUtils.isEmpty(sbirthday)) {
            sbirthday = "631224000"; // 默认生日（秒）
        }
        datePicker = new TimeSelectDialog(this,sbirthday);
        // Years run from 1900 to the current year, and today or any later date cannot be chosen.
        datePicker.setMaxYear(DateUtils.getCurrentYear());
        datePicker.setMinYear(1900);
        datePicker.setTodayOrFutureDisallowed(true);
        datePicker.setOnDateSelectedListener(new TimeSelectDialog.DateSelectListener() {

            @Override
            public void onDateSelected(String birthday) {
                if (!TextUtils.isEmpty(birthday)){
                    // A midnight time is added to the picked date, and this full string is both
                    // sent to the server and cached.
                    updateBirthday(birthday + " 00:00:00");
                }
            }
        });
        // Cached so that the next opening of the reused dialog starts from the same date.
        birthday = user.getBirthday();
        datePicker.setInitialDate(DateUtils.dateToSeconds(birthday));
        datePicker.show();
    }

    /**
     * 修改生日
     */
    private void updateBirthday(final String date) {
        // Closed by the error callback, by an empty reply, or after the reload by showLuck or
        // loadLuck's own callbacks.
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("birthday", date);
        VolleyRequests.RequestManager.getInstance().post(this, "http://user.beautyapp.example/api/my/updateinfo/bucket/ms/", params, String.class, false, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // RequestParams.isEmptyValue decides success; the cached user and the birthday
                // field are updated before loadLuck, so the dialog next opens at the new date.
                if (!RequestParams.isEmptyValue(result)) {
                    UIApplication.getInstance().getUserInfo().setBirthday(date);
                    birthday = date;
                    loadLuck();
                } else {
                    loadingDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(VolleyRequests.RequestManager.getErrorMessage(error));
            }
        });
    }
}
