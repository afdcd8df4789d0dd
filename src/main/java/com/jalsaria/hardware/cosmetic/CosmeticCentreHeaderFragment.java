/*
 * Builds the cosmetics summary header, with three product counts, this month's spending and a
 * rank. The view tree is inflated once in onCreate and returned from onCreateView. A
 * CosmeticConsumePresenter fetches the data and calls back into showNumbers, showConsume or their
 * error variants. EventBus events reload the header after login or a cosmetic change and reset it
 * to "--" after logout. Each area shows loaded values, "0" or zero when no data came back, or "--"
 * for errors and the logged-out state.
 */
package com.jalsaria.hardware.cosmetic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cosmetic.contract.CosmeticConsumeContract;
import com.jalsaria.hardware.cosmetic.contract.CosmeticConsumePresenter;
import com.jalsaria.hardware.entity.CosmeticConsumeInfo;
import com.jalsaria.hardware.entity.CosmeticNumberInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.volley.VolleyError;
import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("NewApi")
public class CosmeticCentreHeaderFragment extends Fragment implements
		CosmeticConsumeContract.ConsumeView {

	private View rootView;
	private TextView noOpenView;
	private TextView overdueingView;
	// 过期
	private TextView overdueView;
	// 本月消耗
	private TextView monthConsumeView;
	// 消耗排名
	private TextView rankView;
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreate, so onCreate and the
	 * click listeners can use it.
	 */
	private MainActivity activity;
	private CosmeticConsumeContract.ConsumePresenter presenter;

	/**
	 * Delegates to bindPresenter; onCreate later assigns its own CosmeticConsumePresenter,
	 * replacing any presenter bound before it runs.
	 */
	@Override
	public void setPresenter(CosmeticConsumeContract.ConsumePresenter presenter) {
		bindPresenter(presenter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with a null parent in onCreate rather than in onCreateView, so one view tree
		// lives for the whole fragment instance and onCreateView only hands it back.
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_cosmetic_centre_header, null);
		ViewGroupUtils.attachToActivity(
				(ViewGroup) rootView.findViewById(R.id.main), activity);
		// bindViews must follow inflation because it looks up children of rootView. The presenter
		// created next reports results through the show callbacks, and those write into these
		// views.
		bindViews();
		presenter = new CosmeticConsumePresenter(this);
		presenter.setBaseFragmentActivity(activity);
		presenter.doGetData(0);
		// Registered for the fragment's whole lifetime and unregistered in onDestroy, so events
		// are handled even while the view is detached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (MainActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The reused rootView may still sit in an earlier container, and a view that already has a
		// parent cannot be added again. Only rootView is removed from that parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * EventBus delivers any posted BaseEvent here on the main thread, subclasses included, which
	 * lets the view updates below run directly.
	 */
	public void onEventMainThread(BaseEvent eventBase) {
		if(eventBase!=null){
			if(eventBase instanceof MainCosmeticsEvent){
				// LOGINSUCESS reloads and LOGINOUT resets both areas to "--". Other types leave the
				// header unchanged.
				if (((MainCosmeticsEvent) eventBase).getType() == MainCosmeticsEvent.LOGINSUCESS) {
					presenter.doGetData(0);
				} else if (((MainCosmeticsEvent) eventBase).getType() == MainCosmeticsEvent.LOGINOUT) {
					setCountTexts("--");
					setConsumeInfo(null);
				}
			}else if(eventBase instanceof CosmeticsManageEvent){
				// Any CosmeticsManageEvent reloads the data, whatever its type, for example the
				// MANAGE_SCORE that CosmeticDetailsActivity posts after a rating.
				presenter.doGetData(0);
			}
		}
	}

	private void bindViews() {
		noOpenView = (TextView) ViewUtils.findView(rootView, R.id.tv_no_open);
		overdueingView = (TextView) ViewUtils.findView(rootView,
				R.id.tv_cosmetic_overdueing);
		overdueView = (TextView) ViewUtils.findView(rootView, R.id.tv_cosmetic_overdued);
		monthConsumeView = (TextView) ViewUtils.findView(rootView,
				R.id.tv_currten_month_consume);
		rankView = (TextView) ViewUtils.findView(rootView, R.id.tv_cosmetic_rank);
		// Both screens launch only when isAlreadyLogined returns true; otherwise the tap does
		// nothing here.
		rootView.findViewById(R.id.rl_cosmetic_info).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.isAlreadyLogined()) {
							ActivityLauncher.startActivity(activity,
									CosmeticMyActivity.class);
						}
					}
				});
		rootView.findViewById(R.id.ll_consume_rank).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (activity.isAlreadyLogined()) {
							ActivityLauncher.startActivity(activity,
									CosmeticBillActivity.class);
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Writes the same text into all three counts: "0" when no list came back, and "--" on error or
	 * logout.
	 */
	private void setCountTexts(String str) {
		noOpenView.setText(str);
		overdueingView.setText(str);
		overdueView.setText(str);
	}

	/**
	 * Maps each entry by its type string: "4" goes to noOpenView, "2" to overdueingView and "3" to
	 * overdueView. Other types are skipped, and a later entry of the same type overwrites an
	 * earlier one. A view with no matching entry keeps its previous text.
	 */
	private void setNumberInfos(List<CosmeticNumberInfo> infoList) {
		if (infoList != null) {
			for (int i = 0; i < infoList.size(); i++) {
				CosmeticNumberInfo info = infoList.get(i);
				if (info.getType().equals("4")) {
					noOpenView.setText(info.getNum());
				} else if (info.getType().equals("2")) {
					overdueingView.setText(info.getNum());
				} else if (info.getType().equals("3")) {
					overdueView.setText(info.getNum());
				}
			}
		}
	}

	/**
	 * A null argument shows "--" in both fields. Otherwise the cost passes through
	 * CommonUtils.fenToYuan and the rank is shown as received.
	 */
	private void setConsumeInfo(CosmeticConsumeInfo info) {
		if (info == null) {
			monthConsumeView.setText("--");
			rankView.setText("--");
		} else {
			monthConsumeView
					.setText(CommonUtils.fenToYuan(info.getCost()));
			rankView.setText(info.getRank());
		}
	}

	@Override
	public void showNumbers(List<CosmeticNumberInfo> list) {
		if (list == null || list.isEmpty()) {
			setCountTexts("0");
		} else {
			setNumberInfos(list);
		}
	}

	@Override
	public void showConsume(CosmeticConsumeInfo info) {
		// A missing result shows zero cost and rank rather than "--", which is kept for errors and
		// the LOGINOUT reset.
		if (info == null) {
			info = new CosmeticConsumeInfo();
			info.setCost("0");
			info.setRank("0");
			setConsumeInfo(info);
		} else {
			setConsumeInfo(info);
		}
	}

	@Override
	public void showNumbersError(VolleyError error) {
		setCountTexts("--");
	}

	@Override
	public void showConsumeError(VolleyError error) {
		setConsumeInfo(null);
	}
	
	public void bindPresenter(CosmeticConsumeContract.ConsumePresenter presenter) {
		this.presenter = presenter;
	}
}
