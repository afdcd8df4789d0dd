/*
 * Shows the body-fat-scale users of a BalanceUsersActivity in a list, where each row switches
 * between a normal mode (select marker and order button) and an edit mode (manage button). getView
 * reuses rows through a ViewHolder, and bindItem fills each row and attaches click listeners. A
 * listener either opens another activity, posts a BalanceEvent on EventBus and closes the host, or
 * starts a delete. A delete goes from confirmDelete to deleteUser, which sends a request through
 * the activity; on success it shifts selectedPosition, saves it, removes the row and posts a
 * second event. selectedPosition and editMode are shared by every row, and both setters redraw the
 * list.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.balance.BalanceGuideActivity;
import com.jalsaria.hardware.balance.BalanceUsersActivity;
import com.jalsaria.hardware.balance.two.BalanceTwoAnalyseActivity;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.balance.BalanceEvent;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;
import de.greenrobot.event.EventBus;

import java.util.List;

/** 体脂秤用户列表适配器
 */
@SuppressLint("InflateParams")
public class BalanceUserAdapter extends BaseAdapter {

	/**
	 * Same object as context, cast once in the constructor; used for calls that need the concrete
	 * activity, such as queuing requests, updating the footer and loading images.
	 */
	private BalanceUsersActivity activity;
	private List<BalancePeopleListEntity> peopleList;
	private Context context;
	private boolean editMode;//是否编辑模式
	/**
	 * Index into peopleList of the highlighted row; it starts at 0, and each change made by a
	 * click or a delete is saved to preferences under "mushu_current_position".
	 */
	private int selectedPosition;

	public BalanceUserAdapter(Context context, List<BalancePeopleListEntity> peopleList) {
		this.context = context;
		this.peopleList = peopleList;
		// The cast requires the context to be a BalanceUsersActivity; any other context throws
		// ClassCastException when the adapter is built.
		this.activity = (BalanceUsersActivity) context;
	}
	/**
	 * Setting the position redraws every row, so the select marker moves at once.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Redrawing is needed because bindItem decides each row's buttons from this flag.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return peopleList.size();
	}

	/**
	 * Rows are not looked up through getItem or getItemId; getView and the listeners read
	 * peopleList directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder {
		ImageView headerImage;
		TextView nameText;
		ImageButton selectButton,manageButton;
        ImageView markImage;
		Button orderButton;
	}

	/**
	 * Finds the row's child views once and stores the holder as the view's tag, so getView can
	 * take it back from a reused row without searching again.
	 */
	private void initViews(ViewHolder holder, View view){
        RelativeLayout users_layout = (RelativeLayout) view.findViewById(R.id.adapter_users);
        ViewGroupUtils.prepareViewGroup(users_layout);
		holder.manageButton = (ImageButton) view.findViewById(R.id.manage_image_button);//管理按钮
		holder.headerImage = (ImageView) view.findViewById(R.id.use_header_image);//头像
        holder.markImage = (ImageView) view.findViewById(R.id.user_mark);//主体标记
		holder.selectButton =  (ImageButton) view.findViewById(R.id.select_imagebutton);//选择按钮
		holder.nameText = (TextView) view.findViewById(R.id.user_name);//名字
		holder.orderButton=(Button) view.findViewById(R.id.order_btn);//预约按钮
		
		view.setTag(holder);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout parameters on the row's root element are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.balance_adapter_user, null);
			initViews(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BalancePeopleListEntity entity = peopleList.get(position);
		bindItem(entity, holder, position);
		// The listener is replaced on every bind; otherwise a reused row would keep the entity and
		// position of the row it last showed.
		convertView.setOnClickListener(createItemClickListener(entity, position));
		return convertView;
	}

	/**
	 * Sets the visibility of every child view on each call, so a reused row never keeps the state
	 * of its previous entity.
	 */
	private void bindItem(BalancePeopleListEntity entity, ViewHolder holder, int position) {
		if(editMode){
			holder.manageButton.setVisibility(View.VISIBLE);
            // Entries whose people_type is "1" get the edit drawable and, when clicked, open the
            // guide; all others get the delete drawable and lead to the delete confirmation.
            if (("1").equals(entity.getPeople_type())) {
				holder.manageButton.setBackgroundResource(R.drawable.btn_bianii);
			} else {
				holder.manageButton.setBackgroundResource(R.drawable.btn_shanchu);
			}
			holder.manageButton.setOnClickListener(createGuideClickListener(entity, position));
			holder.orderButton.setVisibility(View.GONE);
			holder.selectButton.setVisibility(View.GONE);
		}else{
			holder.selectButton.setVisibility(View.VISIBLE);
			holder.orderButton.setVisibility(View.VISIBLE);
			holder.manageButton.setVisibility(View.GONE);
		}
		// Overrides the select button visibility set above: it is shown only on the selected row
		// outside edit mode. Example: selectedPosition 2 and editMode false, so row 2 shows it
		// while rows 0, 1 and 3 hide it.
		if(position == selectedPosition && !editMode){	
			holder.selectButton.setVisibility(View.VISIBLE);
		}else{			
			holder.selectButton.setVisibility(View.GONE);
		}
        if (("1").equals(entity.getPeople_type())) {
            holder.markImage.setVisibility(View.VISIBLE);
        } else {
            holder.markImage.setVisibility(View.GONE);
        }
        holder.nameText.setText(entity.getPeople_name());
		holder.orderButton.setOnClickListener(createAnalyseClickListener(entity, position));
		String url = entity.getPeople_avatar();
		LogUtils.debug("balance_user", "url === "+url);
		// A null or empty avatar URL falls back to the bundled no-face image; otherwise a fixed
		// suffix is appended to the URL before the image is loaded as a circle.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().loadCircleUrl(activity, url+"!appsharesmall", holder.headerImage);
		}else {
			ImageLoader.getInstance().loadCircleResource(activity, R.drawable.no_face_circle, holder.headerImage);
		}
	}

	/**
	 * Attached only in edit mode, by bindItem, to the manage button.
	 */
	private View.OnClickListener createGuideClickListener(final BalancePeopleListEntity entity, final int position) {
		return new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                if (("1").equals(entity.getPeople_type())) {
                    Intent intent = new Intent(context, BalanceGuideActivity.class);
					intent.putExtra("Balance_Guide_Intent", entity);
					context.startActivity(intent);
				} else {
					confirmDelete(entity, position);
				}
			}
		};
	}

	/**
	 * Passes only the people_id to the analysis screen; if the entity is null the click does
	 * nothing.
	 */
	private View.OnClickListener createAnalyseClickListener(final BalancePeopleListEntity entity, final int position) {
		return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity != null) {
                    Intent intent = new Intent(context, BalanceTwoAnalyseActivity.class);
				 	intent.putExtra("people_id", entity.getPeople_id());
					context.startActivity(intent);
				}
			}
		};
	}

	/**
	 * A row click, even on the row that is already selected, posts a BalanceEvent with code 8 that
	 * carries the entity and then closes the host activity; the saved position is written only
	 * when it changes.
	 */
	private View.OnClickListener createItemClickListener(final BalancePeopleListEntity entity, final int position) {
		return new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                if (selectedPosition != position) {
                    selectedPosition = position;
                    UIApplication.preferences.put("mushu_current_position", String.valueOf(selectedPosition));
                }
                BalanceEvent balanceEvent = new BalanceEvent(8);
                balanceEvent.setBalance(entity);
                EventBus.getDefault().post(balanceEvent);
                ((Activity)context).finish();
			}
		};
	}

	/**
	 * Only onItemClick acts; the other dialog button does nothing, so dismissing the dialog leaves
	 * the list unchanged.
	 */
	private void confirmDelete(final BalancePeopleListEntity entity, final int position) {
		CommonDialogs.showConfirmDialog(activity, activity.getResources().getString(R.string.delete_account_tips), new CommonDialogs.DialogCallback() {
			@Override
			public void onItemClick(String name, Dialog dialog) {
				dialog.dismiss();
				deleteUser(entity, position);
			}

			@Override
			public void onButtonClick() {

			}
		});
	}

	/**
	 * The list changes only in the success callback, after the server answers; the loading dialog
	 * is closed on both the success path and the error path.
	 */
	private void deleteUser(final BalancePeopleListEntity entity, final int position) {
		if (entity == null) {
			return;
		}
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		loadingDialog.setTip(activity.getResources().getString(R.string.deleteing));
		loadingDialog.show();
		RequestParams params = RequestParams.getInstance();
		params.setBaseUrl("http://forwarded.example:8005/api/people/delete/");
		params.addParam("people_id", entity.getPeople_id());
		StringRequest request = new StringRequest(params.buildQueryUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
                // Keeps selectedPosition on the same person after the removal: deleting the
                // selected row resets it to 0, and deleting a row above it moves it up by one.
                // Example: with selectedPosition 3, deleting position 1 gives 2, while deleting
                // position 5 leaves 3.
                if (selectedPosition == position) {
                    selectedPosition = 0;
                } else if (position < selectedPosition) {
                    selectedPosition = selectedPosition - 1;
                }
                UIApplication.preferences.put("mushu_current_position", String.valueOf(selectedPosition));
                // Removal happens after the position adjustment, which compares against the
                // indexes from before the removal.
                peopleList.remove(position);
				notifyDataSetChanged();
				// The activity's footer is refreshed only outside edit mode.
				if (!editMode) {
					activity.updateFooterVisibility();
				}
				// A BalanceEvent with code 5 carries the removed entity to any subscribers.
				BalanceEvent balanceEvent = new BalanceEvent(5);
				balanceEvent.setBalance(entity);
				EventBus.getDefault().post(balanceEvent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	loadingDialog.dismiss();
            	String errorMessage = "" ;
				// The server's error message is preferred; a null error or an empty message falls
				// back to the network-failure string.
				if(error != null && !TextUtils.isEmpty(error.getErrMsg())){
					errorMessage = error.getErrMsg() ;
				}else{
					errorMessage = activity.getResources().getString(R.string.network_fail);
				}
				ToastUtils.showToast(errorMessage);
			}
		});
		// The request is not sent from here; it is handed to the activity under a fixed tag.
		activity.addRequest("BalanceUserAdapter_doDelUser", request);
	}

}
