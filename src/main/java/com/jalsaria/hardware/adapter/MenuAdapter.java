/*
 * Builds the settings menu rows and routes each tap by MenuInfo id to a screen, a shop page or an
 * update check. Each row shows an icon and a title, plus a version label on the update entry and a
 * divider whose position depends on whether the row is last. The constructor registers with the
 * WeChat SDK and creates one UpdateChecker that every update tap reuses. Most ids cast the context
 * to MainActivity and id 5 casts it to UserMoreSetingActivity, so each menu list must only hold
 * ids that suit its hosting Activity. Login-gated entries open their target only when
 * isAlreadyLogined() returns true.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cosmetic.CosmeticsAddByScanActivity;
import com.jalsaria.hardware.cosmetic.CosmeticsRankingActivity;
import com.jalsaria.hardware.entity.MenuInfo;
import com.jalsaria.hardware.helper.UpdateChecker;
import com.jalsaria.hardware.main.AboutActivity;
import com.jalsaria.hardware.main.AppRecommendActivity;
import com.jalsaria.hardware.main.ContactWeActivity;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.skin.SkinHelpActivity;
import com.jalsaria.hardware.user.UserMoreSetingActivity;
import com.jalsaria.hardware.user.UserPerfectInformationActivity;
import com.jalsaria.hardware.user.UserPushSettingActivity;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.PermissionUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.materialdesign.MaterialRippleLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private Context context;
	private List<MenuInfo> menus;
	/**
	 * Created once in the constructor and shared by every tap on the update entry.
	 */
	private UpdateChecker updateChecker;
	private Handler handler = new Handler();

	public MenuAdapter(Context context, List<MenuInfo> menus) {
		this.context = context;
		this.menus = menus;
		// The app is registered with the WeChat SDK each time an adapter is constructed.
		IWXAPI api = WXAPIFactory
				.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		updateChecker = new UpdateChecker(context);
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Looks up the row's views once at inflation time, and the same ripple layout that
	 * prepareViewGroup receives becomes the row's click target.
	 */
	private void initHolder(MenuViewHolder holder, View view) {
		holder.icon = (ImageView) view.findViewById(R.id.item_image);
		holder.titleView = (TextView) view.findViewById(R.id.item_name);
		holder.versionView = (TextView) view
				.findViewById(R.id.tv_item_number);
		holder.topDivider = view.findViewById(R.id.v_bottom_one);
		holder.bottomDivider = view.findViewById(R.id.v_bottom_two);
		ViewGroupUtils.prepareViewGroup((MaterialRippleLayout) view
				.findViewById(R.id.item_main));
		holder.rippleLayout = (MaterialRippleLayout) view
				.findViewById(R.id.item_main);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built only for freshly inflated rows; recycled rows reuse the one stored in
		// their tag.
		if (convertView == null) {
			MenuViewHolder viewHolder = new MenuViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_user_center, null);
			initHolder(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		MenuViewHolder holder = (MenuViewHolder) convertView.getTag();
		final MenuInfo menuInfo = menus.get(position);
		holder.icon.setImageResource(menuInfo.getIcon());
		holder.titleView.setText(menuInfo.getTitle());
		// The listener is rebuilt on every bind, so a recycled row dispatches for its current
		// MenuInfo rather than the one it showed before.
		holder.rippleLayout.setOnClickListener(createItemClickListener(menuInfo));
		// Id 6, the update entry, also shows the current version. Every other row hides the label
		// so a recycled row never keeps it. If building the version text throws, the error is
		// printed and the label keeps its previous text.
		if (menuInfo.getId() == 6) {
			holder.versionView.setVisibility(View.VISIBLE);
			try {
				holder.versionView.setText(context.getResources().getString(
						R.string.current_version_number)
						+ PermissionUtils.getVersionName(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.versionView.setVisibility(View.GONE);
		}
		// Only the last row uses the bottom divider; for example, with five menus, position 4
		// shows the bottom one and positions 0 to 3 show the top one.
		if (position == menus.size() - 1) {
			holder.topDivider.setVisibility(View.GONE);
			holder.bottomDivider.setVisibility(View.VISIBLE);
		} else {
			holder.topDivider.setVisibility(View.VISIBLE);
			holder.bottomDivider.setVisibility(View.GONE);
		}
		return convertView;
	}

	private View.OnClickListener createItemClickListener(final MenuInfo menuInfo) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				// Ids not listed here, such as 1 or 2, make the tap do nothing.
				switch (menuInfo.getId()) {

				case 3:// 个人信息
					if (((MainActivity) context).isAlreadyLogined()) {
						ActivityLauncher.startActivity(context,
								UserPerfectInformationActivity.class);
					}
					break;
				case 4:// 我的订单
					if (((MainActivity) context).isAlreadyLogined()) {
						((MainActivity) context)
								.toShopDetails("http://m.vendor.example/order/mylist/?app_ver=1");
					}
					break;

				case 5:// 推送设置
					// This entry casts to UserMoreSetingActivity, so it only works in a menu
					// hosted by that screen.
					if (((UserMoreSetingActivity) context).isAlreadyLogined()) {
						ActivityLauncher.startActivity(context,
								UserPushSettingActivity.class);
					}
					break;
				case 6:// 检查更新
					updateChecker.checkUpdate(true);

					break;
				case 7:// 使用帮助
					ActivityLauncher.startActivity(context,
							SkinHelpActivity.class);
					break;
				case 8:// 关于
					intent = new Intent(context, AboutActivity.class);
					context.startActivity(intent);
					break;
				case 9:// 联系我们
					intent = new Intent(context, ContactWeActivity.class);
					context.startActivity(intent);
					break;
				case 10:
					if (((MainActivity) context).isAlreadyLogined()) {
						intent = new Intent(context,
								CosmeticsRankingActivity.class);
						context.startActivity(intent);
					}
					break;
				case 11:
					if (((MainActivity) context).isAlreadyLogined()) {
						intent = new Intent(context,
								CosmeticsAddByScanActivity.class);
						intent.putExtra("cometype", 1);
						context.startActivity(intent);
					}
					break;
				case 12:// 应用推荐
					ActivityLauncher.startActivity(context,
							AppRecommendActivity.class);
					break;
				case 13:// 更多设置
					ActivityLauncher.startActivity(context,
							UserMoreSetingActivity.class);
					break;
				}
			}
		};
	}

	class MenuViewHolder {
		ImageView icon;
		TextView titleView;
		TextView versionView;
		View bottomDivider;
		View topDivider;
		MaterialRippleLayout rippleLayout;
	}
}
