/*
 * Builds the user-centre side menu: a ListView whose header shows the current user's avatar and
 * nickname and a horoscope button, followed by a fixed set of menu entries. The view tree is
 * inflated once in onCreate and reattached by onCreateView. refreshMenuWhenLogined reloads the
 * user from UIApplication, updates the header and rebuilds the menu list the adapter shows. The
 * horoscope button opens XingZuoLuckActivity at once when a birthday is known; otherwise it
 * collects one with a date dialog, posts it to the server and opens the activity after a usable
 * reply.
 */
package com.jalsaria.hardware.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.MainActivity;
import com.jalsaria.hardware.MushuShopActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.UserPerfectInformationActivity;
import com.jalsaria.hardware.XingZuoLuckActivity;
import com.jalsaria.hardware.adapter.UserCenterAdapter;
import com.jalsaria.hardware.dialog.DateSelectDialog;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.MenuInfo;
import com.jalsaria.hardware.entity.UserBindInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.Dateutil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 侧栏
 * 
 */
public class UserCentreFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Assigned in onAttach together with res; both are set before onCreate, where initView reads
	 * strings through res.
	 */
	private MainActivity mActivity;

	private View mHeaderview;

	private ListView mListView;

	private IWXAPI api;

	private View view;

	private Resources res;

	private UserCenterAdapter adapter;

	/**
	 * Backs the adapter; setMenuInfos clears and refills this same list instead of replacing it.
	 */
	private List<MenuInfo> menus = new ArrayList<MenuInfo>();

	private ImageView mHeadImageView;

	private TextView mNameTextView;

	private UserInfo mUserInfo;
	/**
	 * Built on first use and then reused, so later taps show the same dialog.
	 */
	private DateSelectDialog selectTimeDialog;

	View.OnClickListener headerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"))) {
				Intent intent = new Intent(mActivity,
						UserPerfectInformationActivity.class);
				startActivity(intent);
			}
		}
	};

	public static UserCentreFragment newInstance(String type) {
		UserCentreFragment fragment = new UserCentreFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		// putString after setArguments still lands in the arguments, since the fragment holds that
		// same Bundle object.
		args.putString("type", type);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
		res = getResources();
	}

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent so onCreateView can hand back the same tree each time.
		view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_menu,
				null);
		LinearLayout main = (LinearLayout) view.findViewById(R.id.main);
		FontManager.changeFonts(main);
		initView();
		// Creates the WeChat API client and registers the app id with it.
		api = WXAPIFactory.createWXAPI(mActivity, "WECHAT_APP_ID");
		api.registerApp("WECHAT_APP_ID");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// The title bar's right icon opens MushuShopActivity only when isAlreadyLogined returns
		// true.
		initTitleViewForImageRightNoBack(view,
				res.getString(R.string.user_centre), R.drawable.icon_mall,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mActivity.isAlreadyLogined()) {
							Intent intent = new Intent(mActivity,
									MushuShopActivity.class);
							mActivity.startActivity(intent);
						}
					}
				});
		initHeaderView();
		mListView = (ListView) view.findViewById(R.id.listview);
		// The header is added before setAdapter, which older ListView versions require for headers
		// to show.
		mListView.addHeaderView(mHeaderview);
		adapter = new UserCenterAdapter(mActivity, menus);
		mListView.setAdapter(adapter);
		// Fills header and menu right away; initHeaderView has already set mHeadImageView, so the
		// guard in refreshMenuWhenLogined passes.
		refreshMenuWhenLogined();
	}

	@SuppressLint("InflateParams")
	private void initHeaderView() {
		mHeaderview = LayoutInflater.from(mActivity).inflate(
				R.layout.header_menu, null);
		LinearLayout main = (LinearLayout) mHeaderview
				.findViewById(R.id.header_menu_main);
		FontManager.changeFonts(main);
		mHeadImageView = (ImageView) mHeaderview
				.findViewById(R.id.header_image);
		mNameTextView = (TextView) mHeaderview.findViewById(R.id.header_name);
		// Avatar, the whole header block and the horoscope button all route to onClick.
		mHeadImageView.setOnClickListener(this);
		mHeaderview.findViewById(R.id.xingzuo_btn).setOnClickListener(this);
		mHeaderview.findViewById(R.id.header_menu_main)
				.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Detaches the reused tree from any earlier parent, since Android will not add a view that
		// already has one.
		ViewGroup vp = (ViewGroup) view.getParent();
		if (vp != null) {
			vp.removeView(view);
		}
		return view;
	}

	/**
	 * The header shows the user held by UIApplication, because refreshMenuWhenLogined reassigns
	 * mUserInfo from there.
	 */
	public void setUserInfo(UserInfo info) {
		mUserInfo = info;
		refreshMenuWhenLogined();
	}

	public void setBindInfo(UserBindInfo info) {
		refreshMenuWhenLogined();
	}

	public void refreshMenuWhenLogined() {
		// Null until onCreate has built the header, so calls arriving earlier do nothing.
		if (mHeadImageView != null) {
			mUserInfo = UIApplication.getInstance().getUserInfo();
			if (mUserInfo != null) {
				setImageViewUrl(mUserInfo.getAvatar());
				mNameTextView.setText(mUserInfo.getNickname());
			} else {
				// With no user, shows the round placeholder face and a to-login prompt.
				GlideManager.getInstance().loadRoundRes(mActivity,
						R.drawable.no_face_circle, mHeadImageView);
				mNameTextView.setText(res.getString(R.string.to_login));
			}
			setMenuInfos();
		}
	}

	/**
	 * Loads the avatar as a round image from the URL that Utility.getImageUrl builds with the
	 * "!appavatar" argument.
	 */
	private void setImageViewUrl(String url) {
		GlideManager.getInstance().loadRoundBitmap(mActivity,
				Utility.getImageUrl(url, "!appavatar"),
				mHeadImageView);
	}

	private void setMenuInfos() {
		// Rebuilds from ids 1 to 12, but getMenuInfo adds only 3, 4, 6, 7, 8, 9, 10 and 11, so the
		// list ends with eight entries in id order. Clearing first keeps repeated refreshes from
		// duplicating rows.
		menus.clear();
		for (int i = 1; i < 13; i++) {
			getMenuInfo(i);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds the entry to menus itself for the listed ids; any other id gets a MenuInfo with only
	 * its id, which is returned but never added.
	 */
	private MenuInfo getMenuInfo(int id) {
		MenuInfo info = new MenuInfo();
		info.setId(id);
		switch (id) {
		
		//用户设置
		case 3:
			info.setTitle(res.getString(R.string.user_setting));
			info.setIcon(R.drawable.icon_sidebar_lock);
			menus.add(info);
			break;
		//应用升级
		case 4:
			info.setTitle(res.getString(R.string.app_update));
			info.setIcon(R.drawable.icon_sidebar_sj);
			// Only the update entry carries extra content text.
			info.setContent(res.getString(R.string.app_update_content));
			menus.add(info);
			break;
		//操作指南
		case 6:
			info.setTitle(res.getString(R.string.operate_guide));
			info.setIcon(R.drawable.icon_czzy);
			menus.add(info);
			break;
		//关于
		case 7:
			info.setTitle(res.getString(R.string.about));
			info.setIcon(R.drawable.icon_sidebar_about);
			menus.add(info);
			break;
		//联系我们
		case 8:
			info.setTitle(res.getString(R.string.contact_we_title));
			info.setIcon(R.drawable.icon_contact);
			menus.add(info);
			break;
		//消费排名
		case 9:
			info.setTitle(res.getString(R.string.consume_rank));
			info.setIcon(R.drawable.icon_slide_xiaofei);
			menus.add(info);
			break;
		//化妆品档案
		case 10:
			info.setTitle(res.getString(R.string.cosmetic_pef));
			info.setIcon(R.drawable.icon_per_cosmetic);
			menus.add(info);
			break;
		//应用推荐
		case 11:
			info.setTitle(res.getString(R.string.app_recomend));
			info.setIcon(R.drawable.icon_record_app);
			menus.add(info);
			break;

		default:
			break;
		}
		return info;
	}

	/**
	 * 对条目的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//侧拉顶头个人信息
		case R.id.header_menu_main:
		// Both header taps open the profile editor, but only for a logged-in user.
		case R.id.header_image:
			if (mActivity.isAlreadyLogined()) {
				Intent preIntent = new Intent(mActivity,UserPerfectInformationActivity.class);
				startActivity(preIntent);
			}
			break;
		//侧拉十二星座运势
		case R.id.xingzuo_btn:
			// Does nothing without a logged-in user; with no stored birthday, the date dialog asks
			// for one before the horoscope opens.
			if (UIApplication.getInstance().getUserInfo() != null) {
				if (TextUtils.isEmpty(UIApplication.getInstance().getUserInfo().getBirthday())) {
					initTimeWheelView();
				} else {
					Intent intent = new Intent(getActivity(),XingZuoLuckActivity.class);
					getActivity().startActivity(intent);
				}
			}
			break;
		default:
			break;
		}

	}

	private void initTimeWheelView() {
		if (selectTimeDialog != null) {
			selectTimeDialog.show();
		} else {
			selectTimeDialog = new DateSelectDialog(getActivity(), "631224000");
			// The selectable years run from 1970 to the current year.
			selectTimeDialog.setmEndYeay(Dateutil.getCurrentYear());
			selectTimeDialog.setStartYear(1970);
			selectTimeDialog.setFromBrithDay(true);
			selectTimeDialog
					.setTimeWheelResultListener(new DateSelectDialog.TimeWheelResultListener() {
						@Override
						public void getTimeFromWheel(String time) {
							if (!TextUtils.isEmpty(time)) {
								// A midnight time of day is appended to the picked date before it
								// is sent.
								doSetBrithDay(time + " 00:00:00");
							}
						}
					});
			selectTimeDialog.show();
		}
	}

	private void doSetBrithDay(final String birthText) {
		// The loading dialog is dismissed on both the success and the error path.
		final LoadDialog loadDialog = new LoadDialog(getActivity());
		loadDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://api.example/api/my/updateinfo/bucket/ms/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadDialog.dismiss();
						// On a usable reply the cached user's birthday is updated, so the next
						// horoscope tap skips the dialog.
						if (!VolleyRequestParams.isResultUnableData(response)) {
							UIApplication.getInstance().getUserInfo()
									.setBirthday(birthText);
							Intent intent = new Intent(getActivity(),
									XingZuoLuckActivity.class);
							getActivity().startActivity(intent);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadDialog.dismiss();
						// Falls back to the network_fail string when the error or its message is
						// empty.
						String errMsg = (error == null || TextUtils
								.isEmpty(error.getErrMsg())) ? res
								.getString(R.string.network_fail) : error
								.getErrMsg();
						ToastUtil.show(errMsg);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sends the birthday as the single form field "birthday".
				Map<String, String> params = new HashMap<String, String>();
				params.put("birthday", birthText);
				return params;
			}
		};
		// The tag labels this request within the shared Volley queue.
		request.setTag("UserCentreFragment_doSetBrithDay");
		VolleyDao.getRequestQueue().add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks the runtime for a garbage collection after teardown; the JVM may ignore the
		// request.
		System.gc();
	}
}
