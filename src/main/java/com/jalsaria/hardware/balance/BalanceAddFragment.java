/*
 * Collects a person's name and avatar for the BalanceGuideActivity that hosts it. onAttach keeps
 * the host, and onCreate reads it to fill the name field and avatar from its guidePeople, or from
 * the app's current user nickname when isMainUser is set. Tapping the head image asks the host to
 * show its avatar picker. The view is inflated once in onCreate and returned again by each
 * onCreateView, while the host reads the results through getInputName and getAvatar.
 */
package com.jalsaria.hardware.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class BalanceAddFragment extends BaseFragment {

	/**
	 * Set in onAttach and read from onCreate onward; the cast throws ClassCastException under any
	 * other host activity.
	 */
	private BalanceGuideActivity guideActivity;
	private View rootView;
	private EditText nameEdit;
	private ImageView headImage;
	
	private String avatar;

	public static BalanceAddFragment newInstance(String type) {
		BalanceAddFragment fragment = new BalanceAddFragment();
		Bundle args=new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		guideActivity = (BalanceGuideActivity) activity;
	}

	public String getInputName() {
		return nameEdit.getText().toString();
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating here with no parent builds the view once, so edits survive later onCreateView
		// calls; headImage must exist before setAvatar can display anything.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.balance_fragment_add, null);
		ViewGroupUtils.prepareViewGroup((LinearLayout) rootView.findViewById(R.id.edit));
		nameEdit = (EditText) rootView.findViewById(R.id.name_edit);
		headImage = (ImageView) rootView.findViewById(R.id.head_image);
		if(guideActivity.guidePeople!=null){
			if(!TextUtils.isEmpty(guideActivity.guidePeople.getPeople_name())){
				nameEdit.setText(guideActivity.guidePeople.getPeople_name());
				// Puts the cursor after the prefilled name.
				nameEdit.setSelection(guideActivity.guidePeople.getPeople_name().length());
			}
			setAvatar(guideActivity.guidePeople.getPeople_avatar());
		}
		// Runs after the guidePeople prefill, so when both apply the main user's nickname replaces
		// the name set above.
		if(guideActivity.isMainUser) {
			UserInfo userInfo = UIApplication.getInstance().getUserInfo();
			if (userInfo != null) {
				nameEdit.setText(userInfo.getNickname());
			}
		}
		headImage.setOnClickListener(headClickListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The reused view may still sit in an earlier container, and adding a view that already
		// has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void setAvatar(String url){
		// A null or empty url is ignored and the previous avatar stays; before onCreate headImage
		// is null, so the url is only stored. The loader gets the url with "!appavatar" appended,
		// while getAvatar returns it without the suffix.
		if (!TextUtils.isEmpty(url)){
			this.avatar=url;
			if(headImage!=null){
				ImageLoader.getInstance().loadCircleUrl(guideActivity, url+"!appavatar", headImage);
			}
		}
	}

    public String getAvatar() {
        return avatar;
    }

	private View.OnClickListener headClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			guideActivity.showAvatarPicker();
		}
	};
}
