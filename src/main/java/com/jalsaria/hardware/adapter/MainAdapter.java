/*
 * Renders the home-screen list, where every row is one BindInfo from the caller's list and the row
 * kind is that entry's getProgress value. onCreateViewHolder turns the kind into one of seven
 * holders, and onBindViewHolder fills the holder from the BindInfo at the same position. Several
 * BindInfo fields carry other data here: getStepIndex, getLevel and getVersion feed the
 * environment readings. Click handlers cast the context to MainActivity, so the adapter must live
 * in that activity; most actions run only when isAlreadyLogined is true. A long press on a device
 * card confirms unbinding, removes the device from DeviceStore and posts a BindBleEvent.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.balance.BalanceBigSmallView;
import com.jalsaria.hardware.ble.bind.BindDeviceHelper;
import com.jalsaria.hardware.ble.bind.BindInfo;
import com.jalsaria.hardware.ble.bind.BindManagerActivity;
import com.jalsaria.hardware.ble.bind.BindSearchActivity;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.entity.NewHomeInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.skin.SkinTestActivity;
import com.jalsaria.hardware.user.UserPerfectInformationActivity;
import com.jalsaria.hardware.user.UserSkinMyDataActivity;
import com.jalsaria.hardware.user.UserSkinTestActivity;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.SkinDataUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.view.UnScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter {

	private Context context;

	/**
	 * Kept by reference, not copied. getItemCount, getItemViewType, binding and every click
	 * handler read the caller's list, so any change to it needs a matching RecyclerView notify
	 * call on this adapter.
	 */
	private List<BindInfo> devices;

	private List<NewHomeInfo.ProductItem> productItems;

	private boolean editMode, metricUnits;

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	private OnDeviceActionListener listener;

	public interface OnDeviceActionListener {
	}

	public void setListener(OnDeviceActionListener listener) {
		this.listener = listener;
	}

	public MainAdapter(Context context, List<BindInfo> devices) {
		this.context = context;
		this.devices = devices;
		productItems = new ArrayList<NewHomeInfo.ProductItem>();
		metricUnits = CommonUtils.isEnglish(context);
	}

	/**
	 * Maps the row kind from getItemViewType: 5 is the skin summary, 1 the environment card, 2 and
	 * 3 the two title rows, 6 the empty-device prompt and 4 the product grid. Any other value,
	 * including 7, gets a device card. Three layouts are inflated with a null root, so their XML
	 * root layout params are not resolved against the RecyclerView; the matching lint warning is
	 * suppressed above.
	 */
	@SuppressLint("InflateParams")
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == 5 ? new SkinHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_skin, parent, false))
				: viewType == 1
						? new EnvironmentHolder(LayoutInflater.from(parent.getContext())
								.inflate(R.layout.adapter_main_environment, parent, false))
						: viewType == 2
								? new ExperienceTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_experience_title, null))
								: viewType == 3
										? new BindTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_bind_device_title, null))
										: (viewType == 6) ? new EmptyDeviceHolder(LayoutInflater.from(parent.getContext())
												.inflate(R.layout.adapter_main_empty_device, parent, false))
												: (viewType == 4) ? new ProductHolder(
														LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_re_product, null))
														: new DeviceHolder(LayoutInflater.from(parent.getContext())
																.inflate(R.layout.adapter_main_bind_device_new, parent, false));
	}

	/**
	 * Branches on the holder class, not on the view type again. BindTitleHolder and
	 * EmptyDeviceHolder match no branch, so binding leaves them as created.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BindInfo bindInfo = devices.get(position);
		if (holder instanceof SkinHolder) {
			SkinHolder skinHolder = (SkinHolder) holder;
			// The avatar comes from the application's current user on every bind, not from
			// bindInfo.
			loadAvatar(skinHolder.avatarView);
			if (bindInfo.getUserSkin() != null) {
				// If isEnglish is true, only getSkin_type is shown. Otherwise a non-empty
				// getSkin_type_cn goes in front with a hyphen, so "A" and "B" display as "A-B"; an
				// empty one falls back to getSkin_type alone.
				if(CommonUtils.isEnglish(context)){
					skinHolder.skinTypeView.setText(bindInfo.getUserSkin().getSkin_type());
				}else{
					if(TextUtils.isEmpty(bindInfo.getUserSkin().getSkin_type_cn())){
						skinHolder.skinTypeView.setText(bindInfo.getUserSkin().getSkin_type());
					}else{
						skinHolder.skinTypeView.setText(bindInfo.getUserSkin().getSkin_type_cn() + "-" + bindInfo.getUserSkin().getSkin_type());
					}
				}
				skinHolder.skinTagView.setText(bindInfo.getUserSkin().getTags_cn());
			}
		} else if (holder instanceof DeviceHolder) {
			DeviceHolder deviceHolder = (DeviceHolder) holder;
			// The skin type picks the card content: 3 and 7 give three scale readings, 1, 2 and 5
			// up to three moisture readings, 4 two spray totals, and 6 steam text with the
			// readings row hidden.
			int type = bindInfo.getSkinType();
			// The steam views are hidden first because holders are recycled. A holder last bound
			// as type 6 would otherwise keep steam text on another card, and only the type 6
			// branch shows them again.
			deviceHolder.steamTitle.setVisibility(View.GONE);
			deviceHolder.steamDesc.setVisibility(View.GONE);
			// scales: weight, fat and BMI
			if (type == 7 || type == 3) {
				deviceHolder.nameOne.setText(context.getResources().getString(R.string.blance_weight));
				deviceHolder.nameTwo.setText(context.getResources().getString(R.string.blance_fat));
				deviceHolder.nameThree.setText("BMI");
				if (bindInfo.getBalanceItem() != null) {
					// Appending "" turns each numeric record into its decimal string before
					// setValue splits it from the unit.
					deviceHolder.valueOne.setValue(bindInfo.getBalanceItem().getRecord_weight()+"", "kg");
					deviceHolder.valueTwo.setValue(bindInfo.getBalanceItem().getRecord_fat()+"", "%");
					// A null BMI is shown as "0", because concatenating null with "" would display
					// the text "null".
					if(bindInfo.getBalanceItem().getRecord_bmi() == null){
						deviceHolder.valueThree.setValue("0", " ");
					}else{
						deviceHolder.valueThree.setValue(bindInfo.getBalanceItem().getRecord_bmi()+"", " ");
					}
				}
				deviceHolder.llOne.setVisibility(View.VISIBLE);
				deviceHolder.llTwo.setVisibility(View.VISIBLE);
				deviceHolder.llThree.setVisibility(View.VISIBLE);
				deviceHolder.llItem.setVisibility(View.VISIBLE);
				deviceHolder.itemTitle.setText(context.getResources().getString(R.string.blance_test_late));
				if (type == 3) {
					deviceHolder.productImage.setImageResource(R.drawable.icon_main_blance);
				} else {
					deviceHolder.productImage.setImageResource(R.drawable.icon_main_balance_three);
				}
			} else if (type == 1 || type == 2 || type == 5) {
				// skin meters: moisture per skin area
				if (bindInfo.getSkinItems() != null) {
					// Reads entries 0, 1 and 2; a slot is filled only when its entry is there and non-null.
					if(bindInfo.getSkinItems().size() > 0 && bindInfo.getSkinItems().get(0) != null){
						// The name labels take each entry's getTag_name instead of fixed strings.
						// With fewer than three entries, the slots without data are not written on
						// this bind.
						deviceHolder.valueOne.setValue(bindInfo.getSkinItems().get(0).getMoisture()+"", "%");
						deviceHolder.nameOne.setText(bindInfo.getSkinItems().get(0).getTag_name());
					}
					if(bindInfo.getSkinItems().size() > 1 && bindInfo.getSkinItems().get(1) != null){
						deviceHolder.valueTwo.setValue(bindInfo.getSkinItems().get(1).getMoisture()+"", "%");
						deviceHolder.nameTwo.setText(bindInfo.getSkinItems().get(1).getTag_name());
					}
					if(bindInfo.getSkinItems().size() > 2 && bindInfo.getSkinItems().get(2) != null){
						deviceHolder.valueThree.setValue(bindInfo.getSkinItems().get(2).getMoisture()+"", "%");
						deviceHolder.nameThree.setText(bindInfo.getSkinItems().get(2).getTag_name());
					}
				}
				deviceHolder.llOne.setVisibility(View.VISIBLE);
				deviceHolder.llTwo.setVisibility(View.VISIBLE);
				deviceHolder.llThree.setVisibility(View.VISIBLE);
				deviceHolder.llItem.setVisibility(View.VISIBLE);
				if (type == 5) {
					deviceHolder.productImage.setImageResource(R.drawable.icon_skin_mini);
				} else if (type == 1) {
					deviceHolder.productImage.setImageResource(R.drawable.icon_main_skin);
				} else {
					deviceHolder.productImage.setImageResource(R.drawable.icon_main_skin_one);
				}
			} else if (type == 4) {
				// Only two slots are used, so the third row is hidden below. The second value uses
				// the localized count string as its unit.
				deviceHolder.nameOne.setText(context.getResources().getString(R.string.blance_today_water));
				deviceHolder.nameTwo.setText(context.getResources().getString(R.string.blance_today_use));
				if (bindInfo.getSprayItem() != null) {
					deviceHolder.valueOne.setValue(bindInfo.getSprayItem().getTotal_water()+"", "ml");
					deviceHolder.valueTwo.setValue(bindInfo.getSprayItem().getTotal_num()+"", context.getResources().getString(R.string.blance_number));
				}
				deviceHolder.llOne.setVisibility(View.VISIBLE);
				deviceHolder.llTwo.setVisibility(View.VISIBLE);
				deviceHolder.llThree.setVisibility(View.GONE);
				deviceHolder.llItem.setVisibility(View.VISIBLE);
				deviceHolder.itemTitle.setText(context.getResources().getString(R.string.blance_today_use));
				deviceHolder.productImage.setImageResource(R.drawable.icon_main_spary);
			} else if (type == 6) {
				// The steam card only shows text and hides llItem; the name and value views are
				// not written in this branch.
				deviceHolder.steamTitle.setVisibility(View.VISIBLE);
				deviceHolder.steamDesc.setVisibility(View.VISIBLE);
				if (bindInfo.getSteamItem() != null) {
					deviceHolder.steamTitle.setText(bindInfo.getSteamItem().getCase_title());
					deviceHolder.steamDesc.setText(bindInfo.getSteamItem().getCase_desc());
				}
				deviceHolder.productImage.setImageResource(R.drawable.icon_steam_face);
				deviceHolder.itemTitle.setText(context.getResources().getString(R.string.blance_planing));
				deviceHolder.llItem.setVisibility(View.GONE);
			}
			// The device name is set for every skin type, including values no branch above
			// handles.
			deviceHolder.deviceName.setText(bindInfo.getDeviceModel());
		} else if (holder instanceof ProductHolder) {
			ProductHolder productHolder = (ProductHolder) holder;
			// A new MainProductAdapter is built on every bind from this row's getProductItems, not
			// from the productItems field.
			MainProductAdapter adapter = new MainProductAdapter(context, bindInfo.getProductItems());
			productHolder.gridView.setAdapter(adapter);
		} else if (holder instanceof EnvironmentHolder) {
			EnvironmentHolder environmentHolder = (EnvironmentHolder) holder;
			// Each description helper result is used only when it has at least two entries: [0] is
			// the value text and [1] its title. A null or shorter array leaves that pair as it
			// was.
			String[] uv = SkinDataUtils.getUvDescription(context, bindInfo.getStepIndex());
			String[] moisture = SkinDataUtils.getMoistureDescription(context, bindInfo.getLevel());
			String[] temperature = SkinDataUtils.getTemperatureDescription(context, bindInfo.getVersion());
			if (uv != null && uv.length > 1) {
				environmentHolder.uvValue.setText(uv[0]);
				environmentHolder.uvTitle.setText(uv[1]);
			}
			if (moisture != null && moisture.length > 1) {
				environmentHolder.moistureValue.setText(moisture[0]);
				environmentHolder.moistureTitle.setText(moisture[1]);
			}
			if (temperature != null && temperature.length > 1) {
				environmentHolder.tempValue.setText(temperature[0]);
				environmentHolder.tempTitle.setText(temperature[1]);
			}
		} else if (holder instanceof ExperienceTitleHolder) {
		}
	}

	/**
	 * Views are looked up once here, and the three value views get a fixed gray text color.
	 * Binding then only changes texts, icons and visibility.
	 */
	private class DeviceHolder extends RecyclerView.ViewHolder {

		TextView deviceName;

		ImageView productImage;

		TextView nameOne;
		BalanceBigSmallView valueOne;

		TextView nameTwo;
		BalanceBigSmallView valueTwo;

		TextView nameThree;
		BalanceBigSmallView valueThree;

		TextView itemTitle;

		LinearLayout llOne, llTwo, llThree, llItem;

		TextView steamTitle;

		TextView steamDesc;

		public DeviceHolder(View itemView) {
			super(itemView);
			deviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
			productImage = (ImageView) itemView.findViewById(R.id.iv_product);
			nameOne = (TextView) itemView.findViewById(R.id.tv_name_one);
			valueOne = (BalanceBigSmallView) itemView.findViewById(R.id.tv_value_one);
			valueOne.setTextColor(context.getResources().getColor(R.color.gray_shen_text));
			nameTwo = (TextView) itemView.findViewById(R.id.tv_name_two);
			valueTwo = (BalanceBigSmallView) itemView.findViewById(R.id.tv_value_two);
			valueTwo.setTextColor(context.getResources().getColor(R.color.gray_shen_text));
			nameThree = (TextView) itemView.findViewById(R.id.tv_name_three);
			valueThree = (BalanceBigSmallView) itemView.findViewById(R.id.tv_value_three);
			valueThree.setTextColor(context.getResources().getColor(R.color.gray_shen_text));
			itemTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
			llOne = (LinearLayout) itemView.findViewById(R.id.ll_one);
			llTwo = (LinearLayout) itemView.findViewById(R.id.ll_two);
			llThree = (LinearLayout) itemView.findViewById(R.id.ll_three);
			llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
			steamTitle = (TextView) itemView.findViewById(R.id.tv_steam_title);
			steamDesc = (TextView) itemView.findViewById(R.id.tv_steam_desc);
			// Opens the device's own main screen by skin type, but only for a logged-in user and a
			// BindInfo that reports connected. The position is read at click time because the row
			// may have moved since it was bound.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) context;
					if(activity.isAlreadyLogined()){
						int position = getAdapterPosition();
						// NO_POSITION (-1) is returned while the row is being removed or layout is
						// pending, and devices.get(-1) would throw.
						if (position == RecyclerView.NO_POSITION) {
							return;
						}
						BindInfo bindInfo = devices.get(position);
						if (bindInfo.isConnected()) {
							ActivityLauncher.startMainByType(context, bindInfo.getSkinType());
						}
					}
				}
			});
			// Unlike the click, the long press asks to unbind without a login check. Returning
			// true consumes the press, so the click listener does not fire as well.
			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int position = getAdapterPosition();
					if (position == RecyclerView.NO_POSITION) {
						return true;
					}
					BindInfo bindInfo = devices.get(position);
					confirmUnbind(bindInfo.getSkinType());
					return true;
				}
			});
		}
	}

	/**
	 * The skin type serves as the device id: it picks the tip text, the DeviceStore entry to
	 * remove and the id in the posted event. Removal happens only in onItemClick; onButtonClick
	 * does nothing here.
	 */
	private void confirmUnbind(final int deviceId) {
		String tip = BindDeviceHelper.getStepTips(context, deviceId);
		CommonDialogs.showConfirmDialog(context, tip, new CommonDialogs.DialogCallback() {
			@Override
			public void onItemClick(String item, Dialog dialog) {
				DeviceStore.removeDevice(context, deviceId);
				dialog.dismiss();
				// The event with type 1 is posted on the default EventBus after the store update,
				// so subscribers already see the device as removed.
				BindBleEvent bindBleEvent = new BindBleEvent();
				bindBleEvent.setType(1);
				bindBleEvent.setDeviceId(deviceId);
				de.greenrobot.event.EventBus.getDefault().post(bindBleEvent);
			}

			@Override
			public void onButtonClick() {
			}
		});
	}

	private class ProductHolder extends RecyclerView.ViewHolder {
		UnScrollGridView gridView;

		public ProductHolder(View itemView) {
			super(itemView);
			gridView = (UnScrollGridView) itemView.findViewById(R.id.grid_view);
		}
	}

	/**
	 * The whole row opens the device search screen for a logged-in user; it has no bind-time data.
	 */
	private class EmptyDeviceHolder extends RecyclerView.ViewHolder {

		public EmptyDeviceHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) context;
					if(activity.isAlreadyLogined()){
						ActivityLauncher.startActivity(context, BindSearchActivity.class);
					}
				}
			});
		}
	}

	private class BindTitleHolder extends RecyclerView.ViewHolder {
		
		public BindTitleHolder(View itemView) {
			super(itemView);
			ViewGroupUtils.prepareViewGroup((ViewGroup)itemView);
			// The view with id iv_manager_device opens BindSearchActivity, while tv_title below
			// opens BindManagerActivity; both require login.
			itemView.findViewById(R.id.iv_manager_device).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) context;
					if(activity.isAlreadyLogined()){
						ActivityLauncher.startActivity(context, BindSearchActivity.class);
					}
				}
			});
			itemView.findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) context;
					if(activity.isAlreadyLogined()){
						ActivityLauncher.startActivity(context, BindManagerActivity.class);
					}
				}
			});
		}

	}

	private class SkinHolder extends RecyclerView.ViewHolder {

		ImageView avatarView;

		TextView skinTagView;
		
		TextView skinTypeView;

		public SkinHolder(View itemView) {
			super(itemView);
			avatarView = (ImageView) ViewUtils.findView(itemView, R.id.user_head_image);
			skinTagView = (TextView) ViewUtils.findView(itemView, R.id.tv_main_skin_content_one);
			skinTypeView = (TextView) ViewUtils.findView(itemView, R.id.tv_main_skin_content_two);
			// Reads devices.get(0), not the clicked position, so the skin row's data must be the
			// first list entry. With a non-empty skin_type_cn it opens the user's skin data,
			// passing the tags as result_cn and the skin type as result_zh; otherwise it starts
			// the skin test.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) context;
					BindInfo bindInfo = devices.get(0);
					if(activity.isAlreadyLogined()){
						if (bindInfo != null && bindInfo.getUserSkin() != null && !TextUtils.isEmpty(bindInfo.getUserSkin().getSkin_type_cn())) {
							Intent intent = new Intent(activity, UserSkinMyDataActivity.class);
							intent.putExtra("result_cn", bindInfo.getUserSkin().getTags_cn());
							intent.putExtra("result_zh", bindInfo.getUserSkin().getSkin_type());
							activity.startActivity(intent);
						} else {
							ActivityLauncher.startActivity(activity, UserSkinTestActivity.class);
						}
					}
				}
			});
			// Because the avatar has its own listener, taps on it are handled here and do not
			// reach the row listener.
			avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) context;
					if(activity.isAlreadyLogined()){
						ActivityLauncher.startActivity(activity, UserPerfectInformationActivity.class);
					}
				}
			});
		}
	}

	private class ExperienceTitleHolder extends RecyclerView.ViewHolder {

		public ExperienceTitleHolder(View itemView) {
			super(itemView);
		}
	}

	private class EnvironmentHolder extends RecyclerView.ViewHolder {

		TextView uvValue;

		TextView uvTitle;

		TextView moistureValue;

		TextView moistureTitle;

		TextView tempValue;

		TextView tempTitle;

		public EnvironmentHolder(View itemView) {
			super(itemView);
			ViewGroupUtils.prepareViewGroup((ViewGroup)itemView);
			tempValue = (TextView) ViewUtils.findView(itemView, R.id.tv_main_temp_value);
			moistureValue = (TextView) ViewUtils.findView(itemView, R.id.tv_main_moisture_value);
			uvValue = (TextView) ViewUtils.findView(itemView, R.id.tv_main_uv_value);

			uvTitle = (TextView) ViewUtils.findView(itemView, R.id.tv_main_uv_title);
			moistureTitle = (TextView) ViewUtils.findView(itemView, R.id.tv_main_moisture_title);
			tempTitle = (TextView) ViewUtils.findView(itemView, R.id.tv_main_temp_title);
			// Opens SkinTestActivity with is_test_ev set to true and type 1 for a logged-in user.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) context;
					if(activity.isAlreadyLogined()){
						Intent intent = new Intent(context, SkinTestActivity.class);
						intent.putExtra("is_test_ev", true);
						intent.putExtra("type", 1);
						context.startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return devices.size();
	}

	/**
	 * The view type is the BindInfo's progress value, so whoever builds the list must store one of
	 * the codes handled in onCreateViewHolder there. Any other value is drawn as a device card.
	 */
	@Override
	public int getItemViewType(int position) {
		return devices.get(position).getProgress();
	}

	/**
	 * A missing user or an empty avatar gives the round no-face drawable. Otherwise the URL goes
	 * through appendImageSuffix with "!appavatar" and is loaded as a circle.
	 */
	private void loadAvatar(ImageView avatarView) {
		String avatar = "";
		UserInfo userInfo = UIApplication.getInstance().getUserInfo();
		if (userInfo != null) {
			avatar = userInfo.getAvatar();
		}
		if (TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().loadCircleResource(context, R.drawable.no_face_circle, avatarView);
		} else {
			ImageLoader.getInstance().loadCircleUrl(context, CommonUtils.appendImageSuffix(avatar, "!appavatar"), avatarView);
		}
	}

}
