/*
 * Builds the user-centre tab: a fixed menu list below a header that shows the stored user's avatar
 * and nickname, or a default picture and a login prompt when no user is stored. The root view is
 * inflated once in onCreate and reused across onCreateView calls by detaching it from any earlier
 * parent. Header taps open profile editing for logged-in users. The horoscope button opens the
 * luck screen directly, or first asks for a birthday with TimeSelectDialog, posts it, and then
 * opens the screen. The host activity must be a MainActivity, because onAttach casts to it.
 */
package com.jalsaria.hardware.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.MenuAdapter;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.dialog.TimeSelectDialog;
import com.jalsaria.hardware.entity.MenuInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户（个人信息）
 */
public class UserCentreFragment extends BaseFragment implements View.OnClickListener{

    private View rootView;
    private List<MenuInfo> menuItems = new ArrayList<>();
    private   View headerView;
    private ImageView avatarView;
    private TextView nameView;
    /**
     * Set in onAttach; the cast fails if the fragment is attached to any other activity.
     */
    private MainActivity mainActivity;
    private Resources resources;
    private MenuAdapter menuAdapter;
    private TimeSelectDialog dialog;
    /**
     * True when CommonUtils.isEnglish reports so; the header then hides the horoscope button.
     */
    private boolean isWideScreen;

    /**
     * Parallel arrays read at the same index; buildMenuItems loops over MENU_IDS.length, so the
     * other two must be at least as long. Index 1, for example, gives id 4, my_order and
     * icon_user_myorder.
     */
    private static final int[] MENU_IDS = new int[]{3, 4, 7, 10, 11, 13};
    private static final int[] MENU_TITLES = new int[]{R.string.user_setting, R.string.my_order, R.string.operate_guide,
            R.string.consume_rank, R.string.cosmetic_pef,  R.string.more};
    private static final int[] MENU_ICONS = new int[]{R.drawable.icon_sidebar_lock, R.drawable.icon_user_myorder,
            R.drawable.icon_czzy, R.drawable.icon_slide_xiaofei,
            R.drawable.icon_per_cosmetic,  R.drawable.icon_user_more};

    public static UserCentreFragment newInstance() {
        return new UserCentreFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
        resources = getResources();
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here with no parent instead of in onCreateView, so the same view survives view
        // recreation; it needs mainActivity, which onAttach has already set.
        rootView = LayoutInflater.from(mainActivity).inflate(R.layout.fragment_menu, null);
        ViewGroupUtils.prepareViewGroup((LinearLayout)rootView.findViewById(R.id.main));
        // Must be set before initViews, because initHeader reads it.
        isWideScreen= CommonUtils.isEnglish(getActivity());
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews(){
        initTitleViewForNoRightNoBack(rootView, resources.getString(R.string.user_center_title));
        initHeader();
        ListView listView = (ListView) rootView.findViewById(R.id.listview);
        // On older Android versions, ListView requires header views to be added before the adapter
        // is set.
        listView.addHeaderView(headerView);
        menuAdapter = new MenuAdapter(mainActivity, menuItems);
        listView.setAdapter(menuAdapter);
        // Runs after menuAdapter exists, so buildMenuItems can notify it and the first menu
        // appears.
        refreshHeader();
    }

    @SuppressLint("InflateParams")
    private void initHeader(){
        headerView = LayoutInflater.from(mainActivity).inflate(R.layout.header_menu, null);
        ViewGroupUtils.prepareViewGroup((ViewGroup) headerView.findViewById(R.id.header_menu_main));
        avatarView = (ImageView) headerView.findViewById(R.id.header_image);
        nameView = (TextView) headerView.findViewById(R.id.header_name);
        avatarView.setOnClickListener(this);
        headerView.findViewById(R.id.xingzuo_btn).setOnClickListener(this);
        headerView.findViewById(R.id.header_menu_main).setOnClickListener(this);
        if (isWideScreen){
            headerView.findViewById(R.id.xingzuo_btn).setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent; adding rootView to a new container while it is still
        // attached to the old one would throw IllegalStateException.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 刷新顶部昵称和头像
     */
    public void refreshHeader(){
        // avatarView is null until onCreate has run, so earlier calls do nothing, including the
        // menu rebuild.
        if (avatarView != null) {
            UserInfo userInfo = UIApplication.getInstance().getUserInfo();
            if (userInfo != null) {
                loadAvatar(userInfo.getAvatar());
                nameView.setText(userInfo.getNickname());
            } else {
                ImageLoader.getInstance().loadCircleResource(mainActivity, R.drawable.no_face_circle, avatarView);
                nameView.setText(resources.getString(R.string.to_login));
            }
            buildMenuItems();
        }
    }

    private void loadAvatar(String avatarUrl) {
        // The avatar URL gets the "!appavatar" suffix from CommonUtils.appendImageSuffix before it
        // is loaded as a circle.
        ImageLoader.getInstance().loadCircleUrl(mainActivity, CommonUtils.appendImageSuffix(avatarUrl, "!appavatar"), avatarView);
    }

    private void buildMenuItems() {
        // Cleared first so each refresh yields exactly six entries; without this a second refresh
        // would leave twelve.
        menuItems.clear();

        for (int i = 0; i < MENU_IDS.length; i++) {
            MenuInfo menuInfo = new MenuInfo();
            menuInfo.setId(MENU_IDS[i]);
            menuInfo.setTitle(resources.getString(MENU_TITLES[i]));
            menuInfo.setIcon(MENU_ICONS[i]);
            menuItems.add(menuInfo);
        }

        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_image:
            case R.id.header_menu_main:
                // When the user is not logged in, the tap does nothing.
                if (mainActivity.isAlreadyLogined()){
                    startActivity(new Intent(mainActivity, UserPerfectInformationActivity.class));
                }
                break;
            case R.id.xingzuo_btn:// 星座运势
                if (mainActivity.isAlreadyLogined()){
                    // An empty or null birthday opens the picker; any stored value goes straight
                    // to the luck screen.
                    if (UIApplication.getInstance().getUserInfo()!=null){
                        String birthday = UIApplication.getInstance().getUserInfo().getBirthday();
                        if (TextUtils.isEmpty(birthday)) {
                            showBirthdayPicker();
                        } else {
                            Intent intent =new Intent(getActivity(), UserXingZuoLuckActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 显示选择生日Dialog
     */
    private void showBirthdayPicker() {
        // The dialog is built and configured only once, then reused on later taps.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new TimeSelectDialog(getActivity(),"631224000");
            dialog.setInitialDate(String.valueOf(DateUtils.getCurrentYear()));
            dialog.setMinYear(1970);
            dialog.setTodayOrFutureDisallowed(true);
            dialog.setOnDateSelectedListener(new TimeSelectDialog.DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    if (!TextUtils.isEmpty(date)) {
                        // The picked date gets a midnight time suffix before it is sent; an empty
                        // selection sends nothing.
                        updateBirthday(date + " 00:00:00");
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 更新生日
     *
     * @param birthday
     */
    private void updateBirthday(final String birthday) {
        // A new loading dialog is made for each call and dismissed by whichever listener runs.
        final LoadingDialog loadingDialog = new LoadingDialog(mainActivity);
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("birthday", birthday);

        RequestManager.getInstance().post(mainActivity, "http://user.service.example/api/my/updateinfo/bucket/ms/",
                params, String.class, false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        // Local user info is changed only after the server accepts, so after a
                        // failure the birthday stays empty and the next tap reopens the picker;
                        // the stored value includes the time suffix.
                        UIApplication.getInstance().getUserInfo().setBirthday(birthday);
                        Intent intent = new Intent(getActivity(), UserXingZuoLuckActivity.class);
                        mainActivity.startActivity(intent);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(RequestManager.getErrorMessage(error));
            }
        });
    }
}
