/*
 * Base for the scale screens. It sets up shared state in onCreate, loads people and target weight
 * over HTTP and hands the results to subclasses through selectUser and onTargetLoaded. Every
 * request goes through addRequest, which keeps it so onDestroy can cancel it, together with
 * unsubscribing the Rx subscriptions and hiding the keyboard. The Bluetooth and scale callbacks
 * are empty here so that subclasses can override them. onCreate must run before either loader,
 * since they use the loadingDialog, resources and currentPosition it sets.
 */
package com.jalsaria.hardware.balance.two;

import zalvotia.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;
import zalvotia.net.cn.iweightlibrary.wby.WBYService;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

@SuppressLint({ "InlinedApi", "NewApi" }) public abstract class BaseBalanceTwoActivity
		extends BleProfileServiceReadyActivity {

	public Resources resources;
	public CompositeSubscription subscriptions;
	// Set to true in onDestroy and never reset here.
	public boolean destroyed = false;
	// Every request sent through addRequest stays here until the activity is destroyed; finished
	// ones are not removed, so cancel runs on them too.
	public List<Request<?>> requests = new ArrayList<Request<?>>();
	InputMethodManager inputMethodManager;
	public TextView tipView;
	public RelativeLayout topLayout;
	public LinearLayout bottomLayout;
    private int rightIconRes;
    private String rightTitle;
    // A non-zero menuRes replaces the default toolbar menu. Otherwise rightIconRes, or failing
    // that rightTitle, is applied to the item_rignt entry.
    private int menuRes;
    // Called on every menu item selection, whichever item it is.
    private  MenuItemListener menuListener;
    private LoadingDialog loadingDialog;
    // Index of the person to select once the people list loads, read from stored app state in
    // onCreate.
    int currentPosition;
    protected Context context = this;
    List<BalancePeopleListEntity> peopleList = new ArrayList<BalancePeopleListEntity>();
    // Hides the top layout and shows the bottom one only when tipView is already gone, then always
    // calls onTipClicked.
    View.OnClickListener tipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tipView.getVisibility() == View.GONE) {
                topLayout.setVisibility(View.GONE);
                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
            onTipClicked();
        }
    };
    public interface MenuItemListener{
        void onMenuItemSelected();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.sdk.config.SdkConfig.setDebugMode(false);
		com.sdk.config.SdkConfig.setLogEnabled(false);
		com.sdk.config.SdkConfig.addPage(this,getClass().getSimpleName());
		resources = getResources();
		subscriptions = new CompositeSubscription();
        loadingDialog = new LoadingDialog(this);
        // An empty or missing stored value keeps position 0; text that is not an integer makes
        // parseInt throw NumberFormatException.
        String position = UIApplication.appHelper.getString("mushu_current_position");
         currentPosition = 0;
        if (!TextUtils.isEmpty(position)){
            currentPosition = Integer.parseInt(position);
        }

	}

	// Empty hook for subclasses, run after every tap handled by tipClickListener.
	public void onTipClicked() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Each kept request is cancelled, whether it has finished or not.
		if (requests != null && !requests.isEmpty()) {
			for (Request<?> r : requests) {
				r.cancel();
				LogUtils.info("BaseBalanceTwoActivity",
						"--- 取消了一条Volley Request ---");
			}
		}
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
		// hideKeyboard only acts while some view still has focus.
		hideKeyboard();
	}

	@Override
	protected void onServiceBound(WBYService.LocalBinder binder) {

	}

	@Override
	protected void onServiceUnbound() {

	}

	@Override
	protected void onDeviceFound(BluetoothDevice paramBluetoothDevice, int paramInt) {

	}


	// Tags the request with the given name, keeps it for cancellation in onDestroy, then queues it
	// on the shared request queue.
	public void addRequest(String saveJson, Request<?> request) {
		request.setTag(saveJson);
		requests.add(request);
		RequestManager.getRequestQueue().add(request);
	}

	public void hideKeyboard() {
		// The input method service is fetched once and reused by both hide methods.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (inputMethodManager != null && getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
	}

	// Hides the keyboard for the given view's window; a null view is ignored.
	public void hideKeyword(View view){
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (view!=null){
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void setHeadTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.head_title);
		tv.setText(title);
	}

	// Also sets the title, then shows the right image with its click listener.
	public void setHeadRight(String title, int image,
			View.OnClickListener listener) {
		setHeadTitle(title);
		ImageView imageView = (ImageView) findViewById(R.id.head_right_image);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(image);
		imageView.setOnClickListener(listener);
	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载菜单布局文件
        MenuInflater inflater = getMenuInflater();
       if (menuRes!=0){
           inflater.inflate(menuRes,menu);
       }else {
           inflater.inflate(R.menu.toobar_menu, menu);
           if (rightIconRes!=0){
              menu.findItem(R.id.item_rignt).setIcon(rightIconRes);
           }else if (!TextUtils.isEmpty(rightTitle)){
              menu.findItem(R.id.item_rignt).setTitle(rightTitle);
           }
       }
        return super.onCreateOptionsMenu(menu);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       if (menuListener!=null){
           menuListener.onMenuItemSelected();
       }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onGetWeightData(zalvotia.net.cn.iweightlibrary.model.WeightData data) {

	}

	@Override
	public void onUnitChanged(zalvotia.net.cn.iweightlibrary.util.UnitHelper.Unit state) {

	}

	@Override
	public void onGetResult(int code, String message) {

	}

	@Override
	public void onGetFatData(boolean flag, zalvotia.net.cn.iweightlibrary.model.BodyFatData data) {

	}

	@Override
	public void onStoredRecordTransfer(String text, int value) {

	}

	// Called by the listeners in loadDataTarget with the rounded target or 0.
	public abstract void onTargetLoaded(int targetValue);

	// Loads the people list; the stored position is then selected and its target loaded.
	public void initData() {
		loadPeopleList();
	}

	// Called with currentPosition after a fresh list is in peopleList; the position is not checked
	// against the list size here.
	public abstract void selectUser(int position);

	// The list is replaced only when parsing returns a non-null list, and selectUser(currentPosition)
	// then gets the stored position. On a network error, only the dialog is dismissed.
	public void loadPeopleList() {
		RequestParams params = RequestParams.getInstance();
		params.setBaseUrl("http://api.example/api/balance/peoplelist/");
		StringRequest request = new StringRequest(params.buildUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						 Log.i("jdoe","ddds = = "+response);
						loadingDialog.dismiss();
						// fastjson parses the body as a JSON array of people; a blank body only
						// logs an error and keeps the old list.
						if (!RequestParams.isEmptyValue(response)) {
							List<BalancePeopleListEntity> list = com.alibaba.fastjson.JSON
									.parseArray(response,
											BalancePeopleListEntity.class);
							if (list != null) {
								peopleList.clear();
								peopleList.addAll(list);
								selectUser(currentPosition);
							}
						} else {
							LogUtils.error("BaseBalanceTwoActivity",
									"--- 脂肪秤读取用户列表数据失败 ---");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
					}

				});
		addRequest("BaseBalanceMeasureActivity_doGetPeopleLists", request);

	}

	// A blank response, an empty target_weight or a network error all report 0. The weight must be
	// numeric text such as "55" or "55.5", rounded to an int.
	public void loadDataTarget(String people_id) {
		RequestParams params = RequestParams.getInstance();
		params.setBaseUrl("http://service.example:8005/api/target/get/");
		// people_id goes into the query string through buildQueryUrl, while the list request uses
		// buildUrl with no parameters added here.
		params.addParam("people_id", people_id);
		StringRequest request = new StringRequest(params.buildQueryUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (RequestParams.isEmptyValue(response)) {
							onTargetLoaded(0);
						} else {
							try {
								JSONObject obj = new JSONObject(response);
								String target = obj.optString("target");
								// The "target" field is parsed as a JSON object of its own. If it
								// is missing, optString gives "", the constructor throws
								// JSONException, and 0 is reported.
								JSONObject objTarget =new JSONObject(target);
								String target_weight = objTarget.optString("target_weight");
								if (!TextUtils.isEmpty(target_weight)) {
									// Math.round gives a long, which is cast down to int: 55.5
									// becomes 56 and 55.4 becomes 55.
									onTargetLoaded((int) Math.round(Double
											.parseDouble(target_weight)));
								} else {
									onTargetLoaded(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								onTargetLoaded(0);
							}

						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure is logged with the server message, then reported as 0 so
						// that the subclass still gets a callback.
						LogUtils.error(
								"BaseBalanceTwoActivity",
								resources
										.getString(R.string.get_target_failure)
										+ error.getErrMsg());
						onTargetLoaded(0);
					}

				});
		addRequest("BaseBalanceMeasureActivity_doGetDataTarget", request);
	}
}
