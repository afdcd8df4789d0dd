/*
 * Guides a user through a five-page ViewPager (name and avatar, sex, height, birthday, notice)
 * using one next button that advances a page at a time. On the last page it gathers the step
 * fragments' values into a BalancePeopleListEntity and posts it to the server, either as a new
 * person or as an update of the person passed in the intent. Swipes and button presses both end in
 * setStepTitle, so the header and button text follow the current page. Avatar selection chains the
 * picker popup, the system crop activity and a PhotoUploadTask, whose callback stores the uploaded
 * URL in the add fragment. Results are broadcast as EventBus BalanceEvents before the activity
 * finishes, and onDestroy deletes the temporary images it created.
 */
package com.jalsaria.hardware.balance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.ViewPageAdapter;
import com.jalsaria.hardware.balance.two.BalanceTwoMeasureActivity;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.Photo;
import com.jalsaria.hardware.entity.UpyunBean;
import com.jalsaria.hardware.entity.balance.BalanceEvent;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.PhotoUploadTask;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.UpyunEditTextCallback;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.StorageUtils;
import com.jalsaria.hardware.util.Constants;
import com.jalsaria.hardware.view.PhotoPopupWindow;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the page-change listener, the next-button click listener and the upload callback, so all
 * three flows share this activity's state.
 */
public class BalanceGuideActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		UpyunEditTextCallback {
	private ViewPager viewPager;
	private BalanceAddFragment addFragment;
	private BalanceSexFragment sexFragment;
	private BalanceHightFragment heightFragment;
	private BalanceBirthFragment birthFragment;
	private BalanceNoticeFragment noticeFragment;
	private Button nextButton;
	private TextView titleView;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Person being edited, read from the intent; null means a new person is being added.
	 * BalanceHightFragment reads this field directly to prefill its wheel.
	 */
	BalancePeopleListEntity guidePeople;
	/**
	 * Decides the people_type sent when adding ("1" when true, "2" otherwise) and which events
	 * follow a successful add.
	 */
	boolean isMainUser;
    private LoadingDialog loadingDialog;
	private PhotoPopupWindow avatarPicker;
	private PhotoUploadTask uploadTask;
	/**
	 * Latest cropped avatar; the previous one is recycled before it is replaced and again in
	 * onDestroy.
	 */
	private Bitmap avatarBitmap;
	/**
	 * Every temporary image path recorded here is deleted in onDestroy, whether or not its save or
	 * upload succeeded.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * After a main-user add, value 7 opens BalanceTwoMeasureActivity and any other value opens
	 * BalanceMeasureActivity.
	 */
	private int balanceType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_activity_guide);
		ViewGroupUtils.prepareViewGroup((LinearLayout) findViewById(R.id.balance_sex));
		guidePeople = getIntent().getParcelableExtra("Balance_Guide_Intent");
		isMainUser = getIntent().getBooleanExtra("Balance_MainUser_Intent", false);
		// A missing extra yields 7, so the two-scale measure screen is the default.
		balanceType = getIntent().getIntExtra("blance_type", 7);
		initViews();
		// Created after initViews but before any request or upload can start, since those need a
		// click first.
		loadingDialog = new LoadingDialog(this);
	}

	private void initViews() {
		titleView = (TextView)findViewById(R.id.head_title);
		// This text is replaced by setStepTitle(0) at the end of the method.
		titleView.setText(res.getString(R.string.you_sex));
		viewPager = (ViewPager)findViewById(R.id.center_viewpager);
		// A limit of 5 covers all five pages, so no step fragment is torn down and submitPeople
		// can read every one of them.
		viewPager.setOffscreenPageLimit(5);
		nextButton = (Button)findViewById(R.id.next_btn);
		nextButton.setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(backClickListener);
		addFragment = BalanceAddFragment.newInstance("add");
		sexFragment = BalanceSexFragment.newInstance("sex");
		heightFragment = BalanceHightFragment.newInstance("height");
		birthFragment = BalanceBirthFragment.newInstance("birth");
		noticeFragment = BalanceNoticeFragment.newInstance("notice");
		// The order of these adds fixes the page indexes used by setStepTitle and by the last-page
		// check in onClick.
		fragments.add(addFragment);
		fragments.add(sexFragment);
		fragments.add(heightFragment);
		fragments.add(birthFragment);
		fragments.add(noticeFragment);
		ViewPageAdapter adapter = new ViewPageAdapter(this);
		adapter.setFragments(fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		setStepTitle(0);
	}
	
	/**
	 * Maps a page index to its header and button text; indexes outside 0 to 4 leave both
	 * unchanged.
	 */
	private void setStepTitle(int position) {
		switch (position) {
		case 0:
			setTitleAndButtonText(res.getString(R.string.add_user), res.getString(R.string.next));
			break;
		case 1:
			setTitleAndButtonText(res.getString(R.string.you_sex), res.getString(R.string.next));
			break;
		case 2:
			setTitleAndButtonText(res.getString(R.string.you_height), res.getString(R.string.next));
			break;
		case 3:
			setTitleAndButtonText(res.getString(R.string.you_brithday), res.getString(R.string.next));
			break;
		case 4:
			// Only the last page shows the start label instead of next, marking that the next
			// click submits.
			setTitleAndButtonText(res.getString(R.string.zhuyi), res.getString(R.string.start_tiyan));
			break;
		default:
			break;
		}
	}

	private void setTitleAndButtonText(String top, String button) {
		titleView.setText(top);
		nextButton.setText(button);
	}

	/**
	 * Back steps one page toward the start; on the first page it closes the guide.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int current = viewPager.getCurrentItem();
			if (current == 0) {
				// A main user leaving from the first page posts event 1 with a null person before
				// finishing.
				if (isMainUser) {
					BalanceEvent balanceEvent = new BalanceEvent(1);
					balanceEvent.setBalance(null);
					de.greenrobot.event.EventBus.getDefault().post(balanceEvent);
				}
				finish();
			} else {
				// onPageSelected then updates the title for the earlier page.
				viewPager.setCurrentItem(current - 1);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		hideKeyword();
		int current = viewPager.getCurrentItem();
		// With five fragments the submit happens on index 4; from index 3, for example, the click
		// moves to 4 and sets its title.
		if (current == fragments.size() - 1) {
			submitPeople();
		} else {
			viewPager.setCurrentItem(current + 1);
			int showIndex = current + 1;
			// onPageSelected also fires for this change and writes the same text, so the two calls
			// agree.
			setStepTitle(showIndex);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		setStepTitle(index);
	}
	
	/**
	 * Builds the entity from the current state of every step fragment; it does not check that any
	 * field was filled.
	 */
	private void submitPeople () {
	    final BalancePeopleListEntity entity = new BalancePeopleListEntity();
	    // The sex value is turned into a string because the entity stores all fields as strings.
	    entity.setPeople_sex(String.valueOf(sexFragment.getSex()));
	    entity.setPeople_height(heightFragment.getHeight());
	    entity.setPeople_birthday(birthFragment.getBirthday());
	    entity.setPeople_name(addFragment.getInputName());
	    entity.setPeople_avatar(addFragment.getAvatar());
	    // With no guidePeople a new person is added; with a guidePeople of type "1" it is updated;
	    // any other guidePeople sends no request.
	    if (guidePeople == null) {
	        addPeople(entity);
	    } else if (guidePeople != null && "1".equals(guidePeople.getPeople_type())) {
	        // The form has no id or type field, so both are copied from the person being edited.
	        entity.setPeople_id(guidePeople.getPeople_id());
	        entity.setPeople_type(guidePeople.getPeople_type());
	        updatePeople(entity);
	    }
	    Log.i("jdoe", "ddd = " + birthFragment.getBirthday());
	}
	
	/**
	 * Adds a person and treats the response body as the new people_id. An empty body shows a
	 * failure toast and keeps the activity open, so the user can submit again.
	 */
	private void addPeople(final BalancePeopleListEntity people) {
        loadingDialog.setTip(res.getString(R.string.handing));
        loadingDialog.show();
        addRequest("BalanceGuideActivity_doAddNewUser", new StringRequest(Request.Method.POST, "http://forwarded.app.example:8005/api/people/add/", 
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        if (!RequestParams.isEmptyValue(response)) {
                            people.setPeople_id(response);
                        } else {
                            LogUtils.error("BaseBalanceTwoActivity", "---people_id出现错误---");
                            ToastUtils.showToast(res.getString(R.string.submit_fail));
                            return;
                        }
                        // Only a main user added through a fresh guide gets event 1 and a measure
                        // screen; everyone else gets events 6 and 4.
                        if (isMainUser && guidePeople == null) {
                            BalanceEvent balanceEvent = new BalanceEvent(1);
                            balanceEvent.setBalance(people);
                            de.greenrobot.event.EventBus.getDefault().post(balanceEvent);
                            // finish does not end this method, so the following startActivity
                            // still runs from this activity's context.
                            finish();
                            if (balanceType == 7) {
                            	Intent intent = new Intent(BalanceGuideActivity.this, BalanceTwoMeasureActivity.class);
                            	startActivity(intent);
                            } else {
                            	Intent intent = new Intent(BalanceGuideActivity.this, BalanceMeasureActivity.class);
                            	startActivity(intent);
                            }
                            // Records in the shared app config that a measure action was started.
                            UIApplication.config.put("blance_action", true);
                        } else {
                            BalanceEvent event = new BalanceEvent(6);
                            event.setBalance(people);
                            de.greenrobot.event.EventBus.getDefault().post(event);
                            BalanceEvent listEvent = new BalanceEvent(4);
                            listEvent.setBalance(people);
                            de.greenrobot.event.EventBus.getDefault().post(listEvent);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        // The server's error message is preferred; the generic network text is
                        // used when the error or its message is empty.
                        ToastUtils.showToast(error != null && !TextUtils.isEmpty(error.getErrMsg()) ?
                                error.getErrMsg() :
                                res.getString(R.string.network_fail));
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // A new person's type comes only from the intent flag, not from the form.
                        params.put("people_type", isMainUser ? "1" : "2");
                        params.put("people_sex", BodyCompositionCalculator.emptyIfNull(people.getPeople_sex()));
                        params.put("people_birthday", 
                                BodyCompositionCalculator.emptyIfNull(people.getPeople_birthday()));
                        params.put("people_height", 
                                BodyCompositionCalculator.emptyIfNull(people.getPeople_height()));
                        params.put("people_name", 
                                BodyCompositionCalculator.emptyIfNull(people.getPeople_name()));
                        params.put("people_avatar", 
                                BodyCompositionCalculator.emptyIfNull(people.getPeople_avatar()));
                        // Each form field is logged before the request is sent.
                        Set<String> set = params.keySet();
                        for (String key : set) {
                            LogUtils.info("BaseBalanceTwoActivity", "key = " + key + "  Value = " + params.get(key));
                        }
                        return params;
                    }
        });
    }
	
	//更新用户
	private void updatePeople(final BalancePeopleListEntity people) {
        loadingDialog.setTip(res.getString(R.string.handing));
        loadingDialog.show();
        addRequest("BalanceGuideActivity_doAddNewUser", new StringRequest(Request.Method.POST, "http://forwarded.app.example:8005/api/people/update/", 
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        if ("1".equals(response)) {
                            ToastUtils.showToast(res.getString(R.string.change_data_sucess));
                            // Events 3 and then 7 carry the updated person to listeners before the
                            // screen closes.
                            BalanceEvent balanceEvent = new BalanceEvent(3);
                            balanceEvent.setBalance(people);
                            de.greenrobot.event.EventBus.getDefault().post(balanceEvent);
                            BalanceEvent event = new BalanceEvent(7);
                            event.setBalance(people);
                            de.greenrobot.event.EventBus.getDefault().post(event);
                            finish();
                        } else {
                            ToastUtils.showToast(res.getString(R.string.load_fail));
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(error != null && !TextUtils.isEmpty(error.getErrMsg()) ?
                                error.getErrMsg() :
                                res.getString(R.string.network_fail));
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // people_id is sent as copied from guidePeople in submitPeople, without
                        // the emptyIfNull wrapper the other fields get.
                        params.put("people_id", people.getPeople_id());
                        params.put("people_sex", BodyCompositionCalculator.emptyIfNull(people.getPeople_sex()));
                        params.put("people_birthday", 
                                BodyCompositionCalculator.emptyIfNull(people.getPeople_birthday()));
                        params.put("people_height", 
                                BodyCompositionCalculator.emptyIfNull(people.getPeople_height()));
                        params.put("people_name", 
                                BodyCompositionCalculator.emptyIfNull(people.getPeople_name()));
                        params.put("people_avatar", 
                                BodyCompositionCalculator.emptyIfNull(people.getPeople_avatar()));
                        Set<String> set = params.keySet();
                        for (String key : set) {
                            LogUtils.info("BaseBalanceTwoActivity", "key = " + key + "  Value = " + params.get(key));
                        }
                        return params;
                    }
        });
    }
	
	/**
	 * A fresh task is built for each upload, with this activity as the callback, so results arrive
	 * in onUpyunEditResult.
	 */
	private void createUploadTask() {
	    uploadTask = new PhotoUploadTask();
	    uploadTask.setCallback(this);
	}
	
	/*
     * *****************************************************************************************************
     *                                              头像选择
     * *****************************************************************************************************
     */
    public void showAvatarPicker() {
        // The popup is created once, anchored to the balance_sex view, and reused on later calls.
        if (null == avatarPicker) {
            avatarPicker = new PhotoPopupWindow(BalanceGuideActivity.this, findViewById(R.id.balance_sex));
        }
        hideKeyword();
        avatarPicker.show();
    }
    
    @Override
    public void onUpyunEditResult(List<UpyunBean> result, EditText editText) {
        loadingDialog.dismiss();
        if (result != null && !result.isEmpty()) {
            String url = result.get(0).getUrl();
            LogUtils.info("BaseBalanceTwoActivity", "---header.url--- " + url);
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showToast(res.getString(R.string.submit_fail));
            } else {
                addFragment.setAvatar("http://img.app.example" + url);
            }
        } else {
            ToastUtils.showToast(res.getString(R.string.submit_fail));
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, so no crop or upload
        // starts.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 选取的图片，进入裁剪
            case 2:
                Uri originalUri = data.getData();
                startCrop(originalUri);
                break;
            // 裁剪结果，保存并上传
            case 3:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Recycling here keeps at most one cropped bitmap in memory.
                    if (null != avatarBitmap && !avatarBitmap.isRecycled()) {
                        avatarBitmap.recycle();
                    }
                    avatarBitmap = extras.getParcelable("data");
                    // The file name comes from the current time in milliseconds, and the path is
                    // recorded before saving so onDestroy removes it even when the save fails.
                    String filePath = StorageUtils.getTempDirCreated() + System.currentTimeMillis() + ".jpg";
                    imagePaths.add(filePath);
                    saveBitmap(filePath);
                    // saveBitmap deletes the file on an IOException, so a missing file means the
                    // save failed and nothing is uploaded.
                    if (!new File(filePath).exists()) {
                        ToastUtils.showToast(res.getString(R.string.submit_fail));
                        break;
                    }
                    Photo image = new Photo();
                    image.set_data(filePath);
                    
                    // Any earlier task reference is dropped and replaced, so the callback always
                    // belongs to the latest upload.
                    if (null != uploadTask) {
                        uploadTask = null;
                    }
                    createUploadTask();
                    Map<String, Photo> uploadPhotos = new HashMap<String, Photo>();
                    // The map is keyed by the photo's file path, so this upload holds exactly one
                    // entry.
                    uploadPhotos.put(image.get_data(), image);
                    uploadTask.execute(uploadPhotos);
                    // The dialog stays open until onUpyunEditResult dismisses it.
                    loadingDialog.setTip(res.getString(R.string.uping_pic));
                    loadingDialog.show();
                }
                break;
            // 弹窗得到的图片文件，进入裁剪
            case 1000:
                // The popup stores the path of the image it produced; that path is recorded for
                // cleanup and cropped only when it is not empty.
                if (null != avatarPicker) {
                    String filePath = avatarPicker.getFilePath();
                    imagePaths.add(filePath);
                    Log.i("test", "filePath = " + filePath);
                    if (!TextUtils.isEmpty(filePath)) {
                        startCrop(Uri.fromFile(new File(filePath)));
                    }
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Writes avatarBitmap as a JPEG at quality 100; on an IOException it closes the stream and
     * deletes the partial file, and the caller detects the failure by checking that the file
     * exists.
     */
    private void saveBitmap(String filePath) {
        File f = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            f.delete();
        }
    }
    
    protected void startCrop(Uri originalUri) {
        Intent intent = createCropIntent(originalUri);
        // Request code 3 routes the crop result back into the save-and-upload branch of
        // onActivityResult.
        startActivityForResult(intent, 3);
    }
    
    public Intent createCropIntent(Uri originalUri) {
        // Asks the system crop activity for a square crop (aspect 1 to 1) scaled to
        // Constants.limit pixels per side. With return-data set, the bitmap comes back in the
        // "data" extra that onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(originalUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("outputX", Constants.limit);
        intent.putExtra("outputY", Constants.limit);
        intent.putExtra("return-data", true);
        return intent;
    }
    
    @Override
    protected void onDestroy() {
        // Frees the avatar bitmap, deletes every recorded temp image and the upload task's files,
        // then requests finalization and garbage collection.
        super.onDestroy();
        if (null != avatarBitmap && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
        StorageUtils.deleteFiles(imagePaths);
        StorageUtils.deleteTaskFiles(uploadTask);
        System.runFinalization();
        System.gc();
    }
}
