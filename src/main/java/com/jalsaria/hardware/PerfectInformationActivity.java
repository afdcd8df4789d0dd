/*
 * Lets the signed-in user edit a profile and save it to the server. onCreate reads the current
 * UserInfo from UIApplication and copies it into the inputs and into fields such as sex,
 * skinTypeIndex, birthday and the province and city ids. Button clicks, the birthday dialog and
 * the region dialog then change those fields. A picked photo goes through crop and ends in photo.
 * On save, if photo is set, FeedbackUploader uploads it first and onUploadResult passes the
 * returned path on to updateUserInfo. Otherwise updateUserInfo runs at once with no avatar. It
 * posts all the fields, and on success it posts an update event and finishes.
 */
package com.jalsaria.hardware;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.image.crop.BitmapRecycler;
import com.jalsaria.cosmetcs.db.DatabaseHelper;
import com.jalsaria.hardware.adapter.LocationAdapter;
import com.jalsaria.hardware.adapter.SkinSymptomAdapter;
import com.jalsaria.hardware.net.ApiClient;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.util.AppConstants2;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.FeedbackUploader;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.UploadCallback;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.dialog.BirthdayPickerDialog;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.AddressEntity;
import com.jalsaria.hardware.entity.Photo;
import com.jalsaria.hardware.entity.UpyunBean;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.UserInfoJifu;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.view.PhotoPickerPopup;
import com.jalsaria.hardware.view.UnScrollGridView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完善个人资料类
 */
public class PerfectInformationActivity extends BaseFragmentActivity implements View.OnClickListener, UploadCallback
{

    /**
     * Created in onCreate. showCityPicker reads region rows through it, and onDestroy closes it.
     */
    private DatabaseHelper dbHelper;
    private Button boyButton, girlButton;
    private Button dryButton, oilyButton, combinationButton, sensitiveButton;
    private ImageView headImage;
    private EditText nameInput;
    private EditText birthdayInput, cityInput, qqInput, mobileInput, signInput;
    private UnScrollGridView gridView;
    private SkinSymptomAdapter skinSymptomAdapter;
    private Dialog locationDialog;
    private FeedbackUploader feedbackUploader;
    private LoadingDialog loadingDialog;
    private PhotoPickerPopup photoPickerPopup;
    private BirthdayPickerDialog birthdayDialog;
    /**
     * Set only when a request code 3 result arrives with a picture path. While it is non-null,
     * save uploads the avatar before it sends the profile.
     */
    private Photo photo;
    /**
     * Filled from the popup's camera path (request 1000) or from the gallery query (request 2),
     * then read when request 3 returns. A failed update request clears it.
     */
    private String picturePath;
    /**
     * Kept as a field so that onDestroy can close the gallery query's cursor.
     */
    private Cursor cursor;

    /**
     * 1 and 2 are the only values that the click handlers set and that updateSexButtons
     * highlights. It starts at 2 and is sent as its decimal string.
     */
    private int sex = 2;
    /**
     * 0 means no skin type is chosen. Values 1 to 4 select the four skin type buttons, and
     * updateSkinTypeButtons sets skinTypeName from them.
     */
    private int skinTypeIndex = 0;
    private String birthday;
    private String nickname;
    private String qq;
    private String skinTypeName;
    private String cityId;
    private String provinceId;
    private String province;
    private String city;
    /**
     * The order matters: the entry at index i has symptom id i + 1, both when stored ids are
     * restored and when getSkinSymptomIds builds its string.
     */
    private String[] symptoms = new String[]{"易干燥", "易出油", "易过敏", "毛孔粗", "粉刺", "暗黄", "红血丝", "脂肪粒", "草莓鼻", "黄褐斑", "黑眼圈"};
    private String signature;

    /**
     * 皮肤症状
     */
    private List<UserInfoJifu> jifuList = new ArrayList<UserInfoJifu>();
    /**
     * Paths of every photo shown as the avatar. onDestroy hands them to AppConstants2.release.
     */
    private List<String> pictureTemps = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        dbHelper = new DatabaseHelper(this);
        initViews();
    }

    private void initViews()
    {
        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText("完善资料");

        TextView headRight = (TextView) findViewById(R.id.head_right);
        headRight.setVisibility(View.VISIBLE);
        headRight.setText("保存");
        headRight.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);

        findViewById(R.id.head_layout).setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.user_name);

        qqInput = (EditText) findViewById(R.id.user_qq);

        birthdayInput = (EditText) findViewById(R.id.user_brithday);
        mobileInput = (EditText) findViewById(R.id.user_count);
        signInput = (EditText) findViewById(R.id.user_sign);
        birthdayInput.setOnClickListener(this);

        cityInput = (EditText) findViewById(R.id.user_city);
        cityInput.setOnClickListener(this);

        headImage = (ImageView) findViewById(R.id.user_head_image);
        boyButton = (Button) findViewById(R.id.user_boy);
        girlButton = (Button) findViewById(R.id.user_gril);

        dryButton = (Button) findViewById(R.id.fuzhi_one);
        oilyButton = (Button) findViewById(R.id.fuzhi_two);
        combinationButton = (Button) findViewById(R.id.fuzhi_three);
        sensitiveButton = (Button) findViewById(R.id.fuzhi_four);

        boyButton.setOnClickListener(this);
        girlButton.setOnClickListener(this);
        dryButton.setOnClickListener(this);
        oilyButton.setOnClickListener(this);
        combinationButton.setOnClickListener(this);
        sensitiveButton.setOnClickListener(this);

        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.add_save).setOnClickListener(this);
        initBirthdayPicker();

        // Builds one unselected entry per symptom in the same order, so that list position i
        // stands for id i + 1.
        for (int i = 0; i < symptoms.length; i++)
        {
            UserInfoJifu jifu = new UserInfoJifu();
            jifu.setSkin_symptom(symptoms[i]);
            jifu.setIsSelect("0");
            jifuList.add(jifu);
        }

        gridView = (UnScrollGridView) findViewById(R.id.jifu_gridview);
        skinSymptomAdapter = new SkinSymptomAdapter(PerfectInformationActivity.this, jifuList);
        gridView.setAdapter(skinSymptomAdapter);
        // Runs after the adapter is attached, so that notifyDataSetChanged in fillUserInfo redraws
        // the grid with the restored selections.
        fillUserInfo();
    }


    /**
     * 填充用户资料
     */
    private void fillUserInfo()
    {
        // With no user info, every field keeps its default: sex 2, skinTypeIndex 0, and null for
        // skinTypeName and the region fields.
        UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
        if (mUserInfo != null)
        {
            // Avatar URLs that start with the app's image host get a suffix added before they
            // load. Other URLs load unchanged.
            UIApplication.imageLoader.displayImage(mUserInfo.getAvatar().startsWith("http://img.app.example/") ? mUserInfo.getAvatar()+"!appavatar" : mUserInfo.getAvatar(), headImage, UIApplication.imageOptions, null);

            nameInput.setText(mUserInfo.getNickname());
            // Places the cursor at the end of the nickname, capped at 8. A 12-character name puts
            // it at 8, a 5-character name at 5, and an empty name at 0.
            nameInput.setSelection(TextUtils.isEmpty(mUserInfo.getNickname()) ? 0 : mUserInfo.getNickname().length() > 8 ? 8 : mUserInfo.getNickname().length());
            // Copied into fields so that a save sends the stored birthday and region again when
            // the user leaves them untouched.
            birthday = mUserInfo.getBirthday();
            nickname = mUserInfo.getNickname();
            qq = mUserInfo.getQq();
            cityId = mUserInfo.getCity_id();
            provinceId = mUserInfo.getProvince_id();
            province = mUserInfo.getProvince();
            city = mUserInfo.getCity();
            signature = mUserInfo.getSignature();
            // The birthday is stored as a date and time; only the part before the first space is
            // shown, e.g. "1990-01-01 00:00:00" shows "1990-01-01". A null birthday shows nothing.
            String bir[] = birthday == null ? new String[0] : birthday.split(" ");
            mobileInput.setText(mUserInfo.getMobile());
            signInput.setText(signature);
            if (bir.length > 0)
            {
                birthdayInput.setText(bir[0]);
            }
            // A getSex value that is not a numeric string keeps the current sex.
            try
            {
                sex = Integer.valueOf(mUserInfo.getSex());
            } catch (NumberFormatException e)
            {
                LogUtils.log("dev", "sex not set");
            }
            updateSexButtons();
            // The region text is written only when the city id is non-null, non-empty and not "0".
            // Within that, both names must be non-empty for them to be joined; for example
            // province "A" and city "B" show "AB".
            if (mUserInfo.getCity_id() != null && !mUserInfo.getCity_id().equals("") && !mUserInfo.getCity_id().equals("0"))
            {
                if ((mUserInfo.getProvince() != null && !TextUtils.isEmpty(mUserInfo.getProvince())) && (mUserInfo.getCity() != null && !TextUtils.isEmpty(mUserInfo.getCity())))
                {
                    cityInput.setText(mUserInfo.getProvince() + mUserInfo.getCity());
                } else
                {
                    cityInput.setText("请选择城市");
                }
            }
            qqInput.setText(mUserInfo.getQq());

            Log.i("test", "mUserInfo = " + mUserInfo.getSkin_type());
            // Any skin type other than the four compared strings leaves skinTypeIndex at 0. No
            // button is then highlighted and skinTypeName stays null.
            if (mUserInfo.getSkin_type().equals("干性"))
            {
                skinTypeIndex = 1;
            } else if (mUserInfo.getSkin_type().equals("油性"))
            {
                skinTypeIndex = 2;
            } else if (mUserInfo.getSkin_type().equals("混合性"))
            {
                skinTypeIndex = 3;
            } else if (mUserInfo.getSkin_type().equals("敏感性"))
            {
                skinTypeIndex = 4;
            }
            updateSkinTypeButtons();
            Log.i("test", "skin = " + mUserInfo.getSkin_symptom());
            if (mUserInfo.getSkin_symptom() != null && !TextUtils.isEmpty(mUserInfo.getSkin_symptom()))
            {
                // Stored symptoms are 1-based ids separated by commas. For example "2,5" selects
                // list positions 1 and 4, and ids of 12 or more are skipped.
                String skinSymptomIdsArray[] = mUserInfo.getSkin_symptom().split(",");
                LogUtils.d("PerfectInformationActivity", "skin === length ==" + skinSymptomIdsArray.length);
                for (int i = 0; i < skinSymptomIdsArray.length; i++)
                {
                    LogUtils.d("PerfectInformationActivity", "skin == value = " + skinSymptomIdsArray[i]);
                    if (Integer.valueOf(skinSymptomIdsArray[i]) < 12)
                    {
                        jifuList.get(Integer.valueOf(skinSymptomIdsArray[i]) - 1).setIsSelect("1");
                    }
                }
                skinSymptomAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 生日选择
     */
    private void initBirthdayPicker()
    {

        // Built once here and shown again on every tap of the birthday input.
        birthdayDialog = new BirthdayPickerDialog(this, "631224000");
        birthdayDialog.setMaxTime(DateUtils.getCurrentTime());
        birthdayDialog.setStartYear(1970);
        birthdayDialog.setCyclic(true);
        birthdayDialog.setOnDateSelectedListener(new BirthdayPickerDialog.OnDateSelectedListener()
        {
            @Override
            public void onDateSelected(String value)
            {
                // An empty value leaves both the input text and the birthday field unchanged.
                if (!TextUtils.isEmpty(value)){
                    birthdayInput.setText(value);
                    // 提交的是所选日期的0点
                    birthday = value + " 00:00:00";
                    LogUtils.log("test", "=== 时间戳 === " + birthday);
                }
            }
        });
    }

    /**
     * 选中症状的序号，以逗号分隔
     */
    private String getSkinSymptomIds()
    {
        // Appends each selected id followed by a comma, then drops the last comma. With positions
        // 0 and 2 selected, "1,3," becomes "1,3". With none selected it returns "".
        String skinSymptomIdsString = "";
        List<UserInfoJifu> jifuLists = skinSymptomAdapter.getData();
        for (int i = 0; i < jifuLists.size(); i++)
        {
            if (jifuLists.get(i).getIsSelect().equals("1"))
            {
                skinSymptomIdsString += String.valueOf((i + 1)) + ",";
            }
        }
        return TextUtils.isEmpty(skinSymptomIdsString) ? "" : skinSymptomIdsString.substring(0, skinSymptomIdsString.length() - 1);
    }

    /**
     * 更新用户的资料
     */
    private void updateUserInfo(final String url)
    {
        // The text inputs are read only here, at save time. The other fields were already set by
        // clicks, dialogs or fillUserInfo.
        nickname = nameInput.getText().toString();
        qq = qqInput.getText().toString();
        signature = signInput.getText().toString();
        StringRequest request = new StringRequest(
                Request.Method.POST,
                "https://user.app.example/api/my/updateinfo/bucket/ms/",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.i("test", "response == " + response);
                        loadingDialog.dismiss();
                        // When ApiClient reports an error, the loading dialog closes but the
                        // screen stays open and no message is shown here.
                        if (!ApiClient.hasError(response))
                        {
                            ToastUtils.show("更新成功");
                            // Tells event bus subscribers that the user info changed, before this
                            // screen closes.
                            de.greenrobot.event.EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.UPDATE_USERINFO, "update_sucess"));
                            finish();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        loadingDialog.dismiss();
                        ToastUtils.show(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : "网络不给力,更新失败");
                        // Only picturePath is cleared. photo keeps its path, so saving again
                        // uploads the same picture.
                        picturePath = null;
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Every value comes from the activity fields at the moment getParams is called, so
                // changes made before that point are the ones sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("nickname", nickname);
                // The avatar is sent only after an upload returned a path. That path is appended
                // to the image host prefix.
                if (url != null)
                {
                    params.put("avatar", "http://img.app.example" + url);
                }
                params.put("sex", String.valueOf(sex));
                params.put("province_id", provinceId);
                params.put("city_id", cityId);
                params.put("birthday", birthday);
                params.put("qq", qq);
                params.put("skin_type", skinTypeName);
                params.put("province", province);
                params.put("city", city);
                params.put("skin_symptom", getSkinSymptomIds());
                params.put("signature", signature);
                return params;
            }
        };
        request.setTag("PerfeceInformationActivity_doSure");
        requestList.add(request);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 弹出所在地区的选择框
     *
     * @param id 上级地区id
     */
    private void showCityPicker(String id)
    {
        // Each call builds a new dialog. It lists tb_region rows whose parent_id equals id.
        locationDialog = new Dialog(PerfectInformationActivity.this, R.style.myDialog);
        View view = LayoutInflater.from(PerfectInformationActivity.this).inflate(R.layout.dialog_choicelocation_detail, null);
        // The width wraps its content, and the height is fixed at 500 dp converted to pixels.
        locationDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(PerfectInformationActivity.this, 500.0F)));
        List<AddressEntity> entitys = new ArrayList<AddressEntity>();
        List<HashMap<String, String>> data = dbHelper.query("SELECT * FROM tb_region WHERE parent_id=?", id);
        for (HashMap<String, String> region_hashMap : data)
        {
            AddressEntity addressEntity = new AddressEntity();
            addressEntity.setId(region_hashMap.get("region_id").toString());
            addressEntity.setName(region_hashMap.get("region_name").toString());
            entitys.add(addressEntity);
        }

        final ListView listViewLocation = (ListView) locationDialog.getWindow().findViewById(R.id.dialog_list_locationList);
        TextView tv_title = (TextView) locationDialog.getWindow().findViewById(R.id.dialog_tv_title);
        final LocationAdapter adapter = new LocationAdapter(PerfectInformationActivity.this, entitys, locationDialog, tv_title);
        adapter.setLevel(1);

        listViewLocation.setAdapter(adapter);
        listViewLocation.setHeaderDividersEnabled(false);
        listViewLocation.setFooterDividersEnabled(false);
        locationDialog.setCancelable(true);
        locationDialog.show();
        locationDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // The selection is applied only when it holds at least two entries. Entry 0 gives
                // the province, entry 1 gives the city, and the input shows every selected name
                // joined together. With zero or one entry, the region fields and text stay as they
                // were.
                List<AddressEntity> list = adapter.getSelected();
                if (null != list && !list.isEmpty())
                {
                    if (!list.isEmpty() && list.size() != 1)
                    {
                        provinceId = list.get(0).getId();
                        cityId = list.get(1).getId();
                        province = list.get(0).getName();
                        city = list.get(1).getName();
                        StringBuffer sb = new StringBuffer();
                        for (AddressEntity entity : list)
                        {
                            sb.append(entity.getName());
                        }
                        cityInput.setText(sb.toString());
                        LogUtils.log("PerfectInformationActivity", "regionID = " + provinceId + " cityID " + cityId);
                    }
                }
            }
        });

    }

    /**
     * 更新性别按钮
     */
    private void updateSexButtons()
    {
        // Any other sex value leaves both buttons' colours as they are.
        if (sex == 1)
        {
            boyButton.setBackgroundColor(getResources().getColor(R.color.main_bar));
            girlButton.setBackgroundColor(getResources().getColor(R.color.main_rund));
        } else if (sex == 2)
        {
            girlButton.setBackgroundColor(getResources().getColor(R.color.main_bar));
            boyButton.setBackgroundColor(getResources().getColor(R.color.main_rund));
        }
    }

    /**
     * 更新皮肤类型按钮
     */
    private void updateSkinTypeButtons()
    {
        // Each button gets its own colour only when the index matches it, and every other button
        // is reset. skinTypeName is set only for 1 to 4, so index 0 leaves it unchanged.
        if (skinTypeIndex == 1)
        {
            skinTypeName = "干性";
            dryButton.setBackgroundColor(getResources().getColor(R.color.user_fuzhi_one));
        } else
        {
            dryButton.setBackgroundColor(getResources().getColor(R.color.main_rund));
        }

        if (skinTypeIndex == 2)
        {
            skinTypeName = "油性";
            oilyButton.setBackgroundColor(getResources().getColor(R.color.user_fuzhi_two));
        } else
        {
            oilyButton.setBackgroundColor(getResources().getColor(R.color.main_rund));
        }

        if (skinTypeIndex == 3)
        {
            skinTypeName = "混合性";
            combinationButton.setBackgroundColor(getResources().getColor(R.color.user_fuzhi_three));
        } else
        {
            combinationButton.setBackgroundColor(getResources().getColor(R.color.main_rund));
        }

        if (skinTypeIndex == 4)
        {
            skinTypeName = "敏感性";
            sensitiveButton.setBackgroundColor(getResources().getColor(R.color.user_fuzhi_four));
        } else
        {
            sensitiveButton.setBackgroundColor(getResources().getColor(R.color.main_rund));
        }
    }

    /**
     * 创建头像上传任务
     */
    private void createUploader()
    {
        feedbackUploader = new FeedbackUploader();
        feedbackUploader.setCallback(this);
    }


    @Override
    public void onClick(View v)
    {
        // Closes the soft keyboard on every click, before the click is handled.
        hideKeyboard(PerfectInformationActivity.this, v);
        switch (v.getId())
        {
            case R.id.back_layout:
                beforeFinish();
                PerfectInformationActivity.this.finish();
                break;
            case R.id.head_right:
            case R.id.add_save:
                // The dialog is closed by the update request's listeners, or by onUploadResult
                // when the upload fails.
                loadingDialog.show();
                if (photo != null)
                {
                    // Every save gets a new uploader, and any earlier one is dropped.
                    if (feedbackUploader != null)
                    {
                        feedbackUploader = null;
                    }
                    createUploader();
                    Map<String, Photo> imageInfos = new HashMap<String, Photo>();
                    // The upload map is keyed by the photo's local path.
                    imageInfos.put(photo.get_data(), photo);
                    feedbackUploader.execute(imageInfos);
                } else
                {
                    updateUserInfo(null);
                }
                break;
            case R.id.head_layout:
                photoPickerPopup = new PhotoPickerPopup(PerfectInformationActivity.this, findViewById(R.id.main));
                photoPickerPopup.show();
                break;
            case R.id.user_brithday:
                birthdayDialog.show();
                break;
            case R.id.user_gril:
                sex = 2;
                updateSexButtons();
                break;
            case R.id.user_boy:
                sex = 1;
                updateSexButtons();
                break;
            case R.id.user_city:
                // The region list opens at the entries whose parent id is "1".
                showCityPicker("1");
                break;
            case R.id.fuzhi_one:
                skinTypeIndex = 1;
                updateSkinTypeButtons();
                break;
            case R.id.fuzhi_two:
                skinTypeIndex = 2;
                updateSkinTypeButtons();
                break;
            case R.id.fuzhi_three:
                skinTypeIndex = 3;
                updateSkinTypeButtons();
                break;
            case R.id.fuzhi_four:
                skinTypeIndex = 4;
                updateSkinTypeButtons();
                break;
        }

    }

    private void hideKeyboard(Context ctx, View view)
    {
        ((InputMethodManager) ctx.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases in order the database helper, any gallery cursor, the shown photo paths and the
        // current uploader.
        if (dbHelper != null)
        {
            dbHelper.close();
        }
        if (cursor != null)
        {
            cursor.close();
            cursor = null;
        }
        AppConstants2.release(pictureTemps);
        AppConstants2.release(feedbackUploader);
        System.runFinalization();
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored and leaves the state unchanged.
        if (Activity.RESULT_OK == resultCode)
        {
            switch (requestCode)
            {
                // Camera branch: the path comes from the popup, and a crop starts only if that
                // path is non-empty.
                case 1000:
                    if (photoPickerPopup != null)
                    {
                        picturePath = photoPickerPopup.getPhotoPath();
                        if (!TextUtils.isEmpty(picturePath))
                        {
                            BitmapRecycler.startCrop(this, Uri.fromFile(new File(picturePath)), 1, 1, 300, 300);
                        }
                    }
                    break;
                // Gallery branch: the file path is looked up through the MediaStore DATA column.
                // The crop starts even when the cursor is null, and picturePath then keeps its
                // earlier value.
                case 2:
                    if (null != data)
                    {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        cursor = managedQuery(data.getData(), filePathColumn, null, null, null);
                        if (null != cursor)
                        {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            picturePath = cursor.getString(column_index);
                        }
                        BitmapRecycler.startCrop(this, data.getData(), 1, 1, 300, 300);
                    }
                    break;
                // Shows the image at picturePath as the avatar and records the path for release.
                // It also points photo at that path, so the next save uploads it.
                case 3:
                    if (!TextUtils.isEmpty(picturePath))
                    {
                        UIApplication.imageLoader.displayImage("file://" + picturePath, headImage, UIApplication.imageOptions);
                        pictureTemps.add(picturePath);
                        if (photo == null)
                        {
                            photo = new Photo();
                        }
                        photo.set_data(picturePath);
                    }
                    break;
            }
        }
    }

    @Override
    public void onUploadResult(List<UpyunBean> result, EditText subject)
    {
        // Only the first result's URL is used. A null or empty result list, or an empty URL, shows
        // the failure toast and closes the loading dialog without sending the profile.
        if (result != null && !result.isEmpty())
        {
            String url = result.get(0).getUrl();
            Log.i("test", "reuslt   ======" + url);
            if (TextUtils.isEmpty(url))
            {
                ToastUtils.show("提交失败");
                loadingDialog.dismiss();
            } else
            {
                updateUserInfo(url);
            }
        } else
        {
            ToastUtils.show("提交失败");
            loadingDialog.dismiss();
        }
    }
}
