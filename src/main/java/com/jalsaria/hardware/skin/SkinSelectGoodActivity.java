/*
 * Lets the user pick one cosmetic product from five category tabs before a skin review screen
 * opens. onCreate clears the shared selection map, registers with EventBus and fetches every
 * category with its products. The response fills mList, and setCategoer copies one category's
 * products into datalist, which is the list the adapter shows. Tab clicks, first loads and
 * MANAGE_ADD reloads all end in setCategoer, with isRefresh and topId deciding which tab opens
 * after a reload. The confirm button checks UIApplication.mSkinSelectGoods, which the adapter's
 * row clicks fill, before moving on to a review screen.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.cosmetic.CosmeticsAddByScanActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.CosmeticsManagerEntity;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择化妆品的界面
 *
 */
public class SkinSelectGoodActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private static final String TAG = SkinSelectGoodActivity.class
            .getSimpleName();
    /**
     * Holds the button of the highlighted tab so that setSelecter4Tab can clear its selected state
     * before selecting another one; mLastView does the same for that tab's underline.
     */
    private Button mLastButton;// 结果listview页面导航上一个选定的button
    private View mLastView;
    /**
     * Request code that onActivityResult treats as a signal to close this screen, whatever the
     * result code is.
     */
    public static final int RESULT_ACION = 456;
    private View blankView;
    private ListView mListView;
    private LinearLayout mTabLayout;
    private SkinSelectGoodAdapter goodAdapter;

    private int mType;// 决定确认后跳转到哪个测肤结果界面

    private RequestQueue queue;
    /**
     * Every category returned by the server, each with its own product list; only one entry at a
     * time is copied into datalist.
     */
    private List<CosmeticsManagerEntity> mList = new ArrayList<CosmeticsManagerEntity>();
    private String category_id;// 当前选中tab的分类id
    private String topId;// 选中的top tab
    private boolean isRefresh = false;// 是否事件传递过来要执行刷新
    /**
     * This same list object is handed to the adapter in initView, so it is only changed in place
     * with clear and addAll; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<CosmeticsPruductsEntity> datalist = new ArrayList<CosmeticsPruductsEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_select_good);
        // 更换字体
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view, this);

        queue = VolleyDao.getRequestQueue();

        // Defaults to 0 when the extra is absent; onClick compares it with CacheContent.SKIN_ONE,
        // and any other value leads to SkinTwoReviewActivity.
        mType = getIntent().getIntExtra("type", 0);
        initView();

        // The selection map is application-wide, so a choice left over from an earlier visit is
        // dropped before any row can show it highlighted.
        UIApplication.mSkinSelectGoods.clear();

        // Registered before the first fetch so that MANAGE_ADD events posted while this screen
        // lives reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);// 注册这个订阅者
        getData();

    }

    private void initView() {
        // The right-hand title button opens CosmeticsAddByScanActivity with plain startActivity,
        // not for a result.
        initTitleViewForTextRight(
                res.getString(R.string.select_product),
                res.getString(R.string.add),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent addIntent = new Intent(
                                SkinSelectGoodActivity.this,
                                CosmeticsAddByScanActivity.class);
                        startActivity(addIntent);
                    }
                });
        blankView = findViewById(R.id.blank_layout);
        findViewById(R.id.blank_intent).setVisibility(View.GONE);
        TextView blackTv = (TextView) findViewById(R.id.blank_text);

        blackTv.setText(res.getString(R.string.no_cosmetics));
        initLoadingView();
        mListView = (ListView) findViewById(R.id.shop_content_listView);
        goodAdapter = new SkinSelectGoodAdapter(this, datalist);
        mListView.setAdapter(goodAdapter);
        findViewById(R.id.btn_selected_good).setOnClickListener(this);
        mTabLayout = (LinearLayout) findViewById(R.id.tab_linearlayout);
        // Highlights the first tab before any data arrives; the list stays empty until the
        // response handler calls setCategoer.
        drawHeadeTab(0);

    }

    private void getData() {
        doGetData();
    }

    /*************************************************
     * 检查到数据刷新，根据添加的id选定到相应的tab
     *************************************************/
    public void onEventMainThread(CosmeticsManageEvent event) {
        if (event != null) {
            // Only MANAGE_ADD events reload. topId must be a decimal integer string, since it is
            // parsed with Integer.valueOf. isRefresh tells the response handler to open this tab
            // instead of the first one.
            if (event.getType() == CosmeticsManageEvent.MANAGE_ADD) {
                topId = event.getTopId();
                LogUtil.i("linwb4", "top id == " + topId);
                goodAdapter.setSelectTopId(Integer.valueOf(topId));
                isRefresh = true;
                getData();

            }

        }

    }

    /**
     * Maps a top id to a tab index: "10" gives 0, "20" gives 1, up to "50" gives 4, and empty
     * or "0" gives 0. Any other number gives 5, which matches none of the five tabs, so after the redraw
     * no tab is highlighted.
     */
    private void setTopShow(String topId) {
        if (TextUtils.isEmpty(topId) || topId.equals("0")) {
            drawHeadeTab(0);
        } else {
            switch (Integer.valueOf(topId)) {
                case 10:
                    drawHeadeTab(0);
                    break;
                case 20:
                    drawHeadeTab(1);
                    break;
                case 30:
                    drawHeadeTab(2);
                    break;
                case 40:
                    drawHeadeTab(3);
                    break;
                case 50:
                    drawHeadeTab(4);
                    break;

                default:
                    drawHeadeTab(5);
                    break;
            }
        }
    }



    /**
     * A Volley GET. A parsed list replaces mList completely. A null parse result keeps
     * the old mList and only shows the blank view.
     */
    private void doGetData() {
        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        vrp.setHost("http://app.vendor.example/api/cosmeticmanage/list/");// 设置请求的host

        StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The loading view is hidden on both the success and the error path.
                        mLoadLayout.setVisibility(View.GONE);
                        List<CosmeticsManagerEntity> plist = PaseJsonUtil
                                .paseManagerInfo(response);
                        if (plist != null) {
                            mList.clear();//先将原来数据清除
                            mList.addAll(plist);
                            // isRefresh stays true until a tab is clicked, so a later reload also
                            // reopens topId's tab. Example: topId "30" highlights the third tab
                            // and calls setCategoer("30"); an empty topId or "0" highlights the
                            // first tab and shows "10".
                            if (isRefresh) {//事件触发的刷新，按topId选定tab
                                setTopShow(topId);
                                if (!TextUtils.isEmpty(topId)
                                        && !topId.equals("0")) {
                                    setCategoer(topId);// 显示top对应的数据
                                } else {
                                    setCategoer("10");// 显示top对应的数据
                                }
                            } else {//否则默认显示第一个
                                setCategoer("10");//默认先显示第一个
                            }

                        } else {
                            blankView.setVisibility(View.VISIBLE);

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadLayout.setVisibility(View.GONE);
                blankView.setVisibility(View.VISIBLE);
            }
        });
        request.setTag("UserInfoActivity_doGetUserInfoData");// 设置为这一类请求Tag
        mRequestMap.add(request);// 加入对应的集合中
        queue.add(request);// 加入队列

    }

    /**
     * Categories are matched by display name, not by id: the id picks a string resource, and the
     * first mList entry whose category name equals that string supplies the products. Any id other
     * than "10" to "40", "50" included, maps to R.string.qita. If no category matches, datalist
     * stays empty and the blank view is shown.
     */
    private void setCategoer(String id) {
        String name;
        if (id.equals("10")) {
            name = res.getString(R.string.caizhuang);
        } else if (id.equals("20")) {
            name = res.getString(R.string.hufu);
        } else if (id.equals("30")) {
            name = res.getString(R.string.shenti);
        } else if (id.equals("40")) {
            name = res.getString(R.string.xihu);
        } else {
            name = res.getString(R.string.qita);
        }
        datalist.clear();
        for (int i = 0; i < mList.size(); i++) {
            if (name.equals(mList.get(i).getCategory_name())) {
                datalist.addAll(mList.get(i).getDatalist());
                // Stops at the first match, so a second category with the same name adds nothing.
                break;
            }
        }
        if (datalist.size() == 0) {
            blankView.setVisibility(View.VISIBLE);
        } else {
            blankView.setVisibility(View.GONE);
        }
        // Needed because datalist was changed in place; without it the ListView keeps drawing the
        // old rows.
        goodAdapter.notifyDataSetChanged();

    }

    /**
     * 结果listview页面导航栏显示
     */
    @SuppressLint("InflateParams")
    private void drawHeadeTab(int index) {
        // topId and topName are parallel arrays, so each tab's tag is the id that BtnClickListener
        // later reads back; this local topId hides the field of the same name.
        String[] topId = new String[]{"10", "20", "30", "40", "50"};
        String[] topName = new String[]{res.getString(R.string.caizhuang),
                res.getString(R.string.hufu),res.getString(R.string.shenti),
                res.getString(R.string.xihu), res.getString(R.string.qita)};
        int size = topName.length;
        // Clearing first keeps repeated redraws from stacking a new set of tabs after the old
        // ones.
        mTabLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.upload_good_header, null);
            Button btn = (Button) view.findViewById(R.id.share_btn);
            btn.setTypeface(UIApplication.typeface);// 设置字体
            View line = view.findViewById(R.id.left_line);
            btn.setText(topName[i]);
            btn.setTag(topId[i]);
            // Each tab gets weight 1 and a 40 dp height, converted to pixels by DisplayUtil for
            // the current screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(
                    this, 40));
            params.weight = 1.0f;
            mTabLayout.addView(view, params);
            if (i == index) {
                setSelecter4Tab(btn, line);
            }
            // The same listener type is set on both the row and its button, so a tap on either
            // selects this tab.
            view.setOnClickListener(new BtnClickListener(view, btn, line));
            btn.setOnClickListener(new BtnClickListener(view, btn, line));
        }
    }

    /**
     * Captures one tab's views when the tabs are built; root is stored but onClick uses only btn
     * and line.
     */
    class BtnClickListener implements View.OnClickListener {
        View root;
        Button btn;
        View line;

        public BtnClickListener(View root, Button btn, View line) {
            super();
            this.root = root;
            this.btn = btn;
            this.line = line;
        }

        @Override
        public void onClick(View v) {
            // With isRefresh cleared, a later reload with no event opens the first tab instead of
            // topId's tab.
            isRefresh = false;
            category_id = btn.getTag().toString();
            setSelecter4Tab(btn, line);
            setCategoer(category_id);
            // The tag is always one of "10" to "50" from drawHeadeTab, so this parse always
            // succeeds.
            goodAdapter.setSelectTopId(Integer.valueOf(category_id));

        }

    }

    /**
     * Keeps at most one tab selected and underlined by undoing the previous pair before marking
     * the new one.
     */
    private void setSelecter4Tab(Button btn, View line) {
        if (mLastButton != null) {
            mLastButton.setSelected(false);
        }
        btn.setSelected(true);
        mLastButton = btn;
        if (mLastView != null) {
            mLastView.setVisibility(View.GONE);
        }
        line.setVisibility(View.VISIBLE);
        mLastView = line;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_selected_good:// 确认选定的化妆品
                // Confirm needs at least one entry in the shared map, and only the adapter's row
                // clicks add entries.
                if (UIApplication.mSkinSelectGoods.size() == 0) {
                    ToastUtil.show(res.getString(R.string.select_product_tips));
                    return;
                }
                if (mType == CacheContent.SKIN_ONE) {
                    ActivityUtil.toIntentActivity(SkinSelectGoodActivity.this,
                            SkinReviewActivity.class);
                } else {
                    ActivityUtil.toIntentActivity(SkinSelectGoodActivity.this,
                            SkinTwoReviewActivity.class);
                }
                // Finishing here removes this screen from the back stack once the review screen
                // has been started.
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_ACION) {
            LogUtil.e(TAG, "---close self---");
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);// 注销这个订阅者
        System.gc();
    }

}
