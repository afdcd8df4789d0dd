/*
 * Shared base for the app's screens: it configures the SDK and registers the page on create, then
 * offers helpers that subclasses call to build the toolbar or title bar, show a loading animation
 * and a blank page, track network requests and Rx subscriptions, check login, and hide or show the
 * keyboard. Toolbar setup stores a menu icon, text or layout and a click listener in fields that
 * the options-menu callbacks read later, so initToolBar has to run before the menu is created.
 * Requests added with addRequest and subscriptions added with addSubscription are cancelled
 * together in onDestroy, which also sets isDestory and hides the keyboard. The blank page and the
 * loading layout work as a pair: a click on the blank page can swap it back to the loading layout
 * before the loadBlankClick hook runs.
 */
package com.jalsaria.hardware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.config.SdkConfig;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.entity.UpyunBean;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.user.UserLoginActivity;
import com.jalsaria.hardware.view.BackLinearLayout;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity的基类
 *
 */
@SuppressLint({"InlinedApi", "NewApi"})
public class BaseFragmentActivity extends AppCompatActivity {
    public static final String TAG = "BaseBalanceTwoActivity";
    // Becomes true in onDestroy and stays true; callbacks that outlive the screen can test it
    // before touching views.
    public boolean isDestory = false;
    /**
     * 菜单点击事件
     */
    private ActionListener onMenuClickListener;
    // Null until initLoadingView runs; started there and stopped in stopLoading.
    private AnimationDrawable mLoadAnimationDrawable;
    public LinearLayout mLoadLayout;
    public ViewStub mBlankViewStub;
    public RelativeLayout mBlankLayout;
    public TextView mBlankText;
    public TextView mBlackIntentTv;
    // Read by onCreateOptionsMenu: a non-zero layout id replaces the default menu, otherwise a
    // non-zero image id wins over the text; 0 and null mean unset.
    private int mMenuImageId;
    private String mTextMenuValue;
    private int mMenuLayoutId;

    public Resources res;
    // Created in onCreate and unsubscribed in onDestroy; it holds every subscription passed to
    // addSubscription.
    public CompositeSubscription mCompositeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK flags are set before addPage, so the page is registered with debug mode and
        // logging already off; res and the subscription holder are ready for subclasses once this
        // super call returns.
        super.onCreate(savedInstanceState);
        //SDK参数配置
        SdkConfig.setDebugMode(false);
        SdkConfig.setLogEnabled(false);
        //添加SDK页面
        SdkConfig.addPage(this, this.getClass().getSimpleName());
        res = getResources();
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * 初始化头部Tab的各个控件
     */
    protected TextView initTab(String title, boolean isShowTextRight, String textRight, int headTitleId, int headRightId) {
        // Returns the right-hand TextView only when isShowTextRight is true and null otherwise, so
        // callers must check before using it; with false the right view is not touched at all.
        TextView textView = (TextView) findViewById(headTitleId);
        textView.setText(title);
        TextView textViewRight = null;
        if (isShowTextRight) {
            textViewRight = (TextView) findViewById(headRightId);
            textViewRight.setText(textRight);
            textViewRight.setVisibility(View.VISIBLE);
        }

        return textViewRight;
    }

    public void initLoadingView() {
        mLoadLayout = (LinearLayout) findViewById(R.id.loading_layout);
        ImageView mLoadImageView = (ImageView) ViewUtils.findActivityView(this, R.id.iv_loading);
        // The cast assumes the iv_loading image holds an AnimationDrawable; the animation starts
        // right away and runs until stopLoading.
        mLoadAnimationDrawable = (AnimationDrawable) mLoadImageView.getDrawable();
        mLoadAnimationDrawable.start();
    }

    /**
     * 停止加载等待动画
     */
    public void stopLoading() {
        // Both null checks make stopLoading a no-op when initLoadingView was never called.
        if (mLoadAnimationDrawable != null) {
            mLoadAnimationDrawable.stop();
        }
        if (mLoadLayout != null) {
            mLoadLayout.setVisibility(View.GONE);
        }
    }


    /**
     * viewStub的方式，用于加载显示空白等的页面
     */
    public void initStubBlankView() {
        // A ViewStub can be inflated only once, so the first call inflates it and caches its
        // views, and later calls just make the cached blank layout visible again. If initBlackView
        // already filled mBlankLayout, the stub is skipped here.
        if (mBlankLayout == null) {
            mBlankViewStub = (ViewStub) ViewUtils.findActivityView(this, R.id.bank_viewstub_id);
            View view = mBlankViewStub.inflate();
            mBlankLayout = (RelativeLayout) ViewUtils.findView(view, R.id.blank_view_main);
            mBlankText = (TextView) ViewUtils.findView(view, R.id.blank_text);
            mBlackIntentTv = (TextView) ViewUtils.findView(view, R.id.blank_intent);
            if (blankListener != null) {
                mBlankLayout.setOnClickListener(blankListener);
            }
        } else {
            mBlankLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化空白页面
     */
    public void initBlackView() {
        // Looks the blank page views up directly in the layout instead of through the stub, for
        // screens whose blank page is not behind a ViewStub.
        mBlankLayout = (RelativeLayout) ViewUtils.findActivityView(this, R.id.blank_view_main);
        mBlankText = (TextView) ViewUtils.findActivityView(this, R.id.blank_text);
        mBlackIntentTv = (TextView) ViewUtils.findActivityView(this, R.id.blank_intent);
        if (blankListener != null) {
            mBlankLayout.setOnClickListener(blankListener);
        }
    }

    // Needs initBlackView or initStubBlankView first, since both TextViews are filled there. An
    // empty or null argument leaves that view unchanged, and a non-empty intentContent also shows
    // the intent line, which changes how blankListener reacts to clicks.
    public void setBlackTv(String textContent, String intentContent) {
        if (!TextUtils.isEmpty(textContent)) {
            mBlankText.setText(textContent);
        }
        if (!TextUtils.isEmpty(intentContent)) {
            mBlackIntentTv.setVisibility(View.VISIBLE);
            mBlackIntentTv.setText(intentContent);
        }

    }

    /**
     * 空白页点击事件
     */
    View.OnClickListener blankListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // While the intent line is hidden, a click is treated as a retry and the blank page
            // gives way to the loading layout; once setBlackTv has shown the intent line, the
            // blank page stays and only loadBlankClick runs.
            if (mBlackIntentTv.getVisibility() == View.GONE) {
                mBlankLayout.setVisibility(View.GONE);
                if (mLoadLayout != null) {
                    mLoadLayout.setVisibility(View.VISIBLE);
                }
            }
            loadBlankClick();
        }
    };

    // Empty hook for subclasses, called on every click of the blank page after any swap to the
    // loading layout.
    public void loadBlankClick() {

    }

    /**
     * @Title: addSubscription
     * @Description: 添加订阅者
     */
    public void addSubscription(Subscription s) {
        // After onDestroy has unsubscribed the composite, RxJava unsubscribes any newly added
        // subscription at once instead of keeping it.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(s);
        }
    }

    /**
     * 处理KITKAT透明导航栏效果
     */
    public void changeStatusBarWhenKITKAT() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        try {
            // Reads the platform's internal status_bar_height dimension id by reflection and
            // converts it to pixels; any failure on the way, such as the class or field not being
            // found, is printed and leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            String heightStr = c.getField("status_bar_height").get(o).toString();
            int resId = Integer.parseInt(heightStr);
            result = getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    public int getActionBarHeight() {
        // A fixed 45dp converted to pixels for the current screen, not read from the theme.
        return DisplayUtils.dpToPx(BaseFragmentActivity.this, 45.0F);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
        //取消volley请求
        if (mRequestMap != null && !mRequestMap.isEmpty()) {
            // This class removes no request from the list, so every request ever passed to
            // addRequest is cancelled here, whether finished or not.
            for (Request request : mRequestMap) {
                request.cancel();
                LogUtils.info(TAG, "--- 取消了一条Volley Request ---");
            }
        }
        //取消RX订阅
        if (mCompositeSubscription != null) {
            // Ends all subscriptions added through addSubscription and makes the composite drop
            // any added later.
            mCompositeSubscription.unsubscribe();

        }
        // Closes the soft keyboard if a view still has focus, so it does not stay open after the
        // screen goes away.
        hideKeyword();
    }

    // Callback for the toolbar's menu item, stored by initToolBar and invoked from
    // onOptionsItemSelected.
    public interface ActionListener {

        void onMenuClick();
    }

    /**
     * 获取Volley错误信息
     *
     * @param isShowToast
     * @return
     */
    public Response.ErrorListener getErrorListener(final boolean isShowToast) {
        // With isShowToast false the listener ignores the error. Otherwise it shows the error's
        // own message when that is non-empty, and the black_content string when the error is null
        // or its message empty.
        return (new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isShowToast) {
                    String errorStr = res.getString(R.string.black_content);
                    if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
                        errorStr = error.getErrMsg();
                    }
                    ToastUtils.showToast(errorStr);
                }
            }
        });
    }

    /**
     * 上传解析成JSONArray
     */
    public String upyunBeanToJson(UpyunBean bean) {
        // Wraps the upload result as a one-row JSON array of url, content, width and height; a
        // null or empty content becomes "". For example a bean with url "a.jpg", no content,
        // numeric width 640 and height 480 gives [["a.jpg","",640,480]].
        JSONArray retArray = new JSONArray();
        JSONArray array = new JSONArray();
        array.put(bean.getUrl());
        String path = "";
        if (!TextUtils.isEmpty(bean.getContent())) {
            path = bean.getContent();
        }
        array.put(path);
        array.put(bean.getImage_width());
        array.put(bean.getImage_height());
        retArray.put(array);
        return retArray.toString();
    }

    /**
     * 设置跳转转换了
     *
     * @return true:登录过了, false:没有登录过
     */
    public boolean isAlreadyLogined() {
        // The user counts as logged in when the "sso" preference is non-empty; otherwise the login
        // screen is opened on top of this one, which stays open, and false is returned.
        if (TextUtils.isEmpty(UIApplication.appHelper.getString("sso"))) {
            startActivity(new Intent(BaseFragmentActivity.this, UserLoginActivity.class));
            return false;
        } else {
            return true;
        }
    }

    /**
     * 没有跳转到登录页面
     *
     * @return true:登录过了, false:没有登录过
     */
    public boolean isAlreadyLoginedNoDialog() {
        // Same test as isAlreadyLogined, but no login screen is opened.
        if (TextUtils.isEmpty(UIApplication.appHelper.getString("sso"))) {
            return false;
        } else {
            return true;
        }
    }

    // 添加请求队列
    public List<Request<?>> mRequestMap = new ArrayList<>();
    /** The older activities' name for the same list, so that onDestroy cancels their requests too. */
    public List<Request<?>> requestList = mRequestMap;

    /**
     * 把请求添加到volley，同时添加到集合，在destroy的时候同时销毁所有的请求
     *
     * @param tag
     * @param request
     */
    public void addRequest(String tag, Request<?> request) {
        // The request is tracked before it is queued, so onDestroy can cancel it while it is still
        // in flight; the tag is set, but the cancellation in onDestroy goes through the list, not
        // by tag.
        request.setTag(tag);
        mRequestMap.add(request);
        RequestManager.getRequestQueue().add(request);
    }

    // 键盘显示与隐藏类
    InputMethodManager manager;

    // 隐藏虚拟键盘的一个方法
    public void hideKeyword() {
        // The InputMethodManager is looked up once and cached in manager for all three keyboard
        // helpers.
        if (manager == null) {
            manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (manager != null && getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void hideKeyword(View view) {
        if (manager == null) {
            manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Hides the keyboard through the given view's window token; a null view does nothing.
        if (view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 打开虚拟键盘
    public void showKeyword() {
        if (manager == null) {
            manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Shows the keyboard for the focused view; a keyboard already showing stays shown.
        if (getCurrentFocus() != null) {
            manager.showSoftInput(getCurrentFocus(), 0);
        }
    }

    public void initTitleViewForNoRight(String title) {
        // Assumes the layout has head_title; only the title is set, and the back control and right
        // side are left as they are.
        TextView titleTv = (TextView) findViewById(R.id.head_title);
        titleTv.setText(title);
    }

    public void initTitleViewForNoRight(String title, BackLinearLayout.OnBackListener listener) {
        TextView titleTv = (TextView) findViewById(R.id.head_title);
        titleTv.setText(title);
        // The view with id back_layout must be a BackLinearLayout; the listener is handed to it
        // for back clicks.
        BackLinearLayout layout = (BackLinearLayout) findViewById(R.id.back_layout);
        layout.setOnBackLinearLayoutListener(listener);
    }

    /**
     * 初始化带文字的右侧标题
     *
     * @param title
     * @param rightValue
     */
    public void initTitleViewForTextRight(String title, String rightValue, View.OnClickListener listener) {
        // Sets the title first, then shows head_right with the given text and click listener.
        initTitleViewForNoRight(title);
        TextView rightTv = (TextView) findViewById(R.id.head_right);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(rightValue);
        rightTv.setOnClickListener(listener);
    }

    /**
     * 初始化带图片的右侧标题
     *
     * @param title
     * @param imgResId
     */
    public void initTitleViewForImageRight(String title, int imgResId, View.OnClickListener listener) {
        // Sets the title first, then shows head_right_image with the given image and click
        // listener.
        initTitleViewForNoRight(title);
        ImageView rightImage = (ImageView) findViewById(R.id.head_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(imgResId);
        rightImage.setOnClickListener(listener);
    }

    /******************* 下面开始是创建的Toolbar **************/
    public void initToolBar(String title) {
        // Every initToolBar overload funnels into the five-argument version, passing 0 and null
        // for the menu settings it lacks, so each call overwrites the icon, text and listener left
        // by an earlier one; mMenuLayoutId is only set by initToolBar(int, int) and stays set.
        initToolBar(title, false, 0, null, null);
    }

    public void initToolBar(int titleId) {
        initToolBar(res.getString(titleId), false, 0, null, null);
    }

    public void initToolBar(String title, boolean isHiddenBack) {
        initToolBar(title, isHiddenBack, 0, null, null);
    }

    public void initToolBar(int titleId, int imageId, ActionListener listener) {
        initToolBar(res.getString(titleId), false, imageId, null, listener);
    }

    public Toolbar initToolBar(String title, int imageId, ActionListener listener) {
        return initToolBar(title, false, imageId, null, listener);
    }

    public void initToolBar(int titleId, String menuEd, ActionListener listener) {
        initToolBar(res.getString(titleId), false, 0, menuEd, listener);
    }

    public void initToolBar(String title, String menuEd, ActionListener listener) {
        initToolBar(title, false, 0, menuEd, listener);
    }

    /**
     * 创建带返回按钮的点击事件的toolBar
     *
     * @param title
     * @param listener
     */
    public void initToolBarBacClick(String title, View.OnClickListener listener) {
        // Unlike initToolBar, the navigation click runs the given listener instead of finishing
        // the activity, and the menu fields are left as they were.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // The listener is attached after setSupportActionBar so that the action bar setup does not
        // replace it with its own navigation handling.
        toolbar.setNavigationOnClickListener(listener);

    }

    /**
     * 创建带返回按钮的点击事件的toolBar
     */
    public void initToolBarBacClick(String title, int menuImageId, View.OnClickListener listener, ActionListener rightActionListener) {
        // Only the icon and listener are stored here; menu text left by an earlier call stays in
        // place and is used by onCreateOptionsMenu when the icon id is 0.
        mMenuImageId = menuImageId;
        onMenuClickListener = rightActionListener;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(listener);
    }

    public Toolbar initToolBar(int titleId, int menuLayoutId) {
        // A non-zero menuLayoutId makes onCreateOptionsMenu inflate that layout instead of the
        // default menu; no listener is set for its items.
        mMenuLayoutId = menuLayoutId;
        return initToolBar(res.getString(titleId), false, 0, null, null);
    }

    public Toolbar initToolBar(String title, boolean isHiddenBack, int menuImageId, String menuTextName, ActionListener listener) {
        mMenuImageId = menuImageId;
        mTextMenuValue = menuTextName;
        onMenuClickListener = listener;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        // Clearing the icon before setSupportActionBar removes the back arrow, though the
        // finishing click listener is still attached below.
        if (isHiddenBack) {
            toolbar.setNavigationIcon(null);
        }
        setSupportActionBar(toolbar);
        setNavigationClick(toolbar);
        return toolbar;
    }

    /**
     * 设置返回图标的点击事件
     */
    private void setNavigationClick(Toolbar toolbar) {
        // The default back action finishes the activity; initToolBarBacClick is the way to attach
        // a custom one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("devuser", "edddddd");
                BaseFragmentActivity.this.finish();
            }
        });
    }

    /**
     * 实现居中显示
     *
     * @param toolbar
     */
    private void centerToolbarTitle(final @NonNull Toolbar toolbar) {
        // Finds the toolbar's own title TextView by searching for views that show the title text,
        // then centres the text and stretches the view to the full toolbar width; if no view
        // matches, nothing changes.
        final CharSequence title = toolbar.getTitle();
        final ArrayList outViews = new ArrayList(1);
        toolbar.findViewsWithText(outViews, title, View.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            TextView titleTextView = (TextView) outViews.get(0);
            titleTextView.setGravity(Gravity.CENTER);
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT;
            toolbar.requestLayout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Priority is a custom menu layout, then the default menu with an icon, then the default
        // menu with text; with none set, the default item keeps its own look.
        if (mMenuLayoutId != 0) {
            menuInflater.inflate(mMenuLayoutId, menu);
        } else {
            menuInflater.inflate(R.menu.toobar_menu, menu);
            if (mMenuImageId != 0) {
                menu.findItem(R.id.item_rignt).setIcon(mMenuImageId);
            } else if (!TextUtils.isEmpty(mTextMenuValue)) {
                menu.findItem(R.id.item_rignt).setTitle(mTextMenuValue);
            }

        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The listener runs for any selected item, not only item_rignt, and the event is still
        // passed on to super.
        if (onMenuClickListener != null) {
            onMenuClickListener.onMenuClick();
        }
        return super.onOptionsItemSelected(item);
    }

}
