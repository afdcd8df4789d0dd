/*
 * Shows the day's horoscope. On creation it requests a record from the astro endpoint and fills in
 * the sign name, lucky color and number, the summary, a sign image and four score rows (overall,
 * love, work shown in the study row, and money). Each row shows one of six levels derived from a
 * 0–100 score. Tapping the set-date view opens a date picker seeded with the user's stored
 * birthday. A chosen date is posted to the profile endpoint; on success the cached user info is
 * updated and the horoscope is fetched again, with the LoadDialog covering the save and the
 * refresh.
 */
package com.jalsaria.hardware;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.dialog.DateSelectDialog;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.XingZuoLuckInfo;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.Dateutil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.view.LockScoreLayout;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.FastJsonRequest;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class XingZuoLuckActivity extends BaseFragmentActivity {
	private LoadDialog loadDialog;
    private LockScoreLayout allLayout;
    private LockScoreLayout loveLayout;
    private LockScoreLayout studyLayout;
    private LockScoreLayout moneyLayout;
    private TextView titleTv;
    private TextView colorTv;
    private TextView numberTv;
    private TextView contentTv;
    private ImageView logoIv;
    private RequestQueue queue;

    /**
     * Holds the birthday last known to this screen: first the profile value, and after a save the
     * posted "date 00:00:00" string; it seeds the picker on later openings.
     */
    private String mBrithyDate;
    /**
     * Built lazily on the first tap and reused afterwards, so its year range and result listener
     * are set only once.
     */
    private DateSelectDialog selectTimeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xingzuo_luck);
		ViewGroup view = (ViewGroup) this.findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		// The shared queue that carries both the horoscope fetch and the birthday update.
		queue = VolleyDao.getRequestQueue();
		loadDialog = new LoadDialog(this);
		initView();
		doGetData();
	}

	private void initView() {
		initTitleViewForNoRight(res.getString(R.string.horoscope));
		initLoadingView();
		logoIv=(ImageView) findViewById(R.id.iv_logo);
		titleTv=(TextView) findViewById(R.id.tv_name);
		colorTv=(TextView) findViewById(R.id.tv_color);
		numberTv=(TextView) findViewById(R.id.tv_number);
		contentTv=(TextView) findViewById(R.id.tv_content);
		allLayout=(LockScoreLayout) findViewById(R.id.ls_all_luck);
		allLayout.setTitleTv(res.getString(R.string.horoscope_total));
		loveLayout=(LockScoreLayout) findViewById(R.id.ls_love_luck);
		loveLayout.setTitleTv(res.getString(R.string.horoscope_love));
		studyLayout=(LockScoreLayout) findViewById(R.id.ls_study_luck);
		studyLayout.setTitleTv(res.getString(R.string.horoscope_study));
		moneyLayout=(LockScoreLayout) findViewById(R.id.ls_money_luck);
		moneyLayout.setTitleTv(res.getString(R.string.horoscope_money));
		
		findViewById(R.id.tv_setdate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initTimeWheelView();
			}
		});
	}
	
	/**
	 * Called on create and again after each accepted birthday save. A null parsed result only
	 * dismisses the dialog, while a network error also hides the loading layout.
	 */
	private void doGetData(){
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.example/api/astro/todayinfo/");
		FastJsonRequest<XingZuoLuckInfo> request = new FastJsonRequest<XingZuoLuckInfo>(vrp.getUrl(),
				XingZuoLuckInfo.class, new Response.Listener<XingZuoLuckInfo>() {
					@Override
					public void onResponse(XingZuoLuckInfo data) {
						if(data!=null){
							getScucess(data);
						}else{
							loadDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadLayout.setVisibility(View.GONE);
						loadDialog.dismiss();
					}
				});
		// The tag names this call site, and the request is recorded in the inherited mRequestMap
		// before it is queued.
		request.setTag("XingZuoLuckActivity_doGetData");
		mRequestMap.add(request);
		queue.add(request);
	}
	
	private void getScucess(XingZuoLuckInfo data){
		mLoadLayout.setVisibility(View.GONE);
		loadDialog.dismiss();
		if(data!=null){
			titleTv.setText(data.getName());
			colorTv.setText(res.getString(R.string.lucky_color)+data.getColor());
			numberTv.setText(res.getString(R.string.lucky_number)+data.getNumber());
			contentTv.setText(data.getSummary());
			setLuckNumber(data.getAll(),allLayout);
			setLuckNumber(data.getLove(),loveLayout);
			setLuckNumber(data.getWork(),studyLayout);
			setLuckNumber(data.getMoney(), moneyLayout);
			// astro_id arrives as a string and is converted to an int; values 1 to 12 pick a sign
			// image as listed in setLuckLogo.
			setLuckLogo(Utility.stringToIntger(data.getAstro_id()));
		}
	}
	
	private void setLuckLogo(int id){
		/**1:摩羯座 2水瓶座 3双鱼座 4牡羊座 5金牛座 6双子座 7巨蟹座 8狮子座 9处女座 10天秤座 11天蝎座 12射手座**/
		int resId=0;
		switch (id) {
		case 1:
			resId=R.drawable.img_capricorn;
			break;
		case 2:
			resId=R.drawable.img_aquarius;
			break;
		case 3:
			resId=R.drawable.img_pisces;
			break;
		case 4:
			resId=R.drawable.img_aries;
			break;
		case 5:
			resId=R.drawable.img_taurus;
			break;
		case 6:
			resId=R.drawable.img_gemini;
			break;
		case 7:
			resId=R.drawable.img_cancer;
			break;
		case 8:
			resId=R.drawable.img_leo;
			break;
		case 9:
			resId=R.drawable.img_virgo;
			break;
		case 10:
			resId=R.drawable.img_libra;
			break;
		case 11:
			resId=R.drawable.img_scorpio;
			break;
		case 12:
			resId=R.drawable.img_sagittarius;
			break;
		default:
			break;
		}
		logoIv.setBackgroundResource(resId);
	}
	
	/**
	 * Maps a score to a level from 0 to 5: 0 gives 0, 1–20 gives 1, 21–40 gives 2, 41–60 gives 3,
	 * 61–80 gives 4 and 81–100 gives 5. For example, "57" converts to 57, falls in 41–60 and sets
	 * level 3. The ranges do not overlap, so at most one branch fires; negative values and values
	 * above 100 leave the row unchanged.
	 */
	private void setLuckNumber(String luckNumber,LockScoreLayout lockScoreLayout){
		int number = Utility.stringToIntger(luckNumber);
		if(number == 0){
			lockScoreLayout.setImageBg(0);;
		}if(number>0 && number<21){
			lockScoreLayout.setImageBg(1);
		}if(number>20 && number<41){
			lockScoreLayout.setImageBg(2);
		}if(number>40 && number<61){
			lockScoreLayout.setImageBg(3);
		}if(number>60 && number<81){
			lockScoreLayout.setImageBg(4);
		}if(number>80 && number<101){
			lockScoreLayout.setImageBg(5);
		}
	}
	
	 /**
     * 选择生日
     */
    private void initTimeWheelView(){
        // On reuse the wheel is re-seeded from mBrithyDate, which after a successful save holds
        // the newly posted date, so the picker opens on it.
        if(selectTimeDialog != null){
            if(!TextUtils.isEmpty(mBrithyDate)) {
                selectTimeDialog.setTimeItem(Dateutil.changeTimeToMills(mBrithyDate));
            }
            selectTimeDialog.show();
        }else {
            // First tap: the dialog is seeded from the birthday in the cached profile.
            UserInfo user = UIApplication.getInstance().getUserInfo();
            String brithDay =  "" + Dateutil.getStringToDate(user.getBirthday());
            LogUtil.i("linwb","brithday = " + brithDay);
            if(TextUtils.isEmpty(brithDay)){
                brithDay = "631224000";
            }
            selectTimeDialog= new DateSelectDialog(XingZuoLuckActivity.this, brithDay);
            // The selectable years run from 1900 through the current year.
            selectTimeDialog.setmEndYeay(Dateutil.getCurrentYear());
            selectTimeDialog.setStartYear(1900);
            selectTimeDialog.setFromBrithDay(true);
            selectTimeDialog.setTimeWheelResultListener(new DateSelectDialog.TimeWheelResultListener() {
                @Override
                public void getTimeFromWheel(String time) {
                    // An empty pick is ignored; otherwise " 00:00:00" is appended to the picked
                    // date string before it is posted.
                    if(!TextUtils.isEmpty(time)){
                        doSetBrithDay(time + " 00:00:00");
                    }
                }
            });
            // Recorded here so that later reopenings have a value to seed the wheel from.
            mBrithyDate = user.getBirthday();
            selectTimeDialog.setTimeItem(Dateutil.changeTimeToMills(mBrithyDate));
            selectTimeDialog.show();
        }

    }

    private void doSetBrithDay(final String birthText){
        // The dialog stays up across the follow-up doGetData, whose handlers dismiss it; it is
        // dismissed here only on a rejected response or an error.
        loadDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST,"http://user.example/api/my/updateinfo/bucket/ms/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // An unusable response leaves the cached user and mBrithyDate unchanged.
                        if (VolleyRequestParams.isResultUnableData(data)) {
                            loadDialog.dismiss();
                            return;
                        }
                        // Local state changes only after the server accepts the update, and then
                        // the horoscope is fetched again.
                        UserInfo usrInfo = UIApplication.getInstance().getUserInfo();
                        usrInfo.setBirthday(birthText);
                        mBrithyDate = birthText;
                        doGetData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadDialog.dismiss();
                // The toast uses the error's own message when there is one, and falls back to the
                // network_fail_update string otherwise.
                ToastUtil.show(error!=null&&!TextUtils.isEmpty(error.getErrMsg())?error.getErrMsg():res.getString(R.string.network_fail_update));
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                map.put("birthday",birthText);
                return map;
            }
        };
        request.setTag("XingZuoLuckActivity_doSetBrithDay");
        mRequestMap.add(request);
        queue.add(request);
    }
}
