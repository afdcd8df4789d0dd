/*
 * Static helpers for cosmetic records. They look up category names from parallel arrays, add a
 * cosmetic through a form-encoded POST, filter a user's products by days to expiry or opened
 * state, and map a level string to a color. Adding a cosmetic first validates the brand and
 * product name, then shows the loading dialog. On success it dismisses the dialog, clears the
 * saved draft, opens the success page, posts a CosmeticsManageEvent on EventBus and finishes the
 * calling activity. On failure it dismisses the dialog and shows a toast. searchProduct registers
 * its subscription on the activity and hands non-empty responses back to it.
 */
package com.jalsaria.hardware.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.library.net.CosmeticRepository;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.cosmetic.CosmeticsAddByManualActivity;
import com.jalsaria.hardware.cosmetic.CosmeticsAddSucessActivity;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.AddCosmeticsCategoryEntity;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.entity.CosmeticsManagerEntity;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

public class CosmeticHelper {
    /**
     * The three arrays are parallel: index i of categoryNames, categoryTopIds and categoryIds
     * describes one category. They must keep the same length and order.
     */
    private static String[] categoryNames = { "洁面", "乳液", "面霜", "卸妆", "化妆水", "面部精华", "眼部护理", "面膜", "身体护理", "防晒/隔离", "底妆", "彩妆工具",
	    "唇妆", "眼妆", "香水", "男士护理", "特殊护理", "美发", "防晒", "美甲", "工具", "其他", "精油芳疗", "" };
    private static String[] categoryTopIds = { "20", "20", "20", "10", "20", "20", "20", "20", "40", "20", "10", "10", "10",
	    "10", "10", "20", "20", "30", "20", "10", "10", "50", "20", "" };
    private static String[] categoryIds = { "101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111", "112",
	    "113", "114", "115", "116", "117", "118", "119", "120", "121", "122", "123", "" };

    public static void searchProduct(final CosmeticsAddByManualActivity activity, String brand_id, final boolean isCache) {

	// The subscription is handed to the activity through addSubscription. Responses that
	// RequestParams.isEmptyValue flags are dropped, and errors are handled by an empty method, so
	// the activity gets no callback when the request yields nothing.
	activity.addSubscription(CosmeticRepository.newInstance().getProductsByBrandId(brand_id)
		.subscribe(new Action1<String>() {

		    @Override
		    public void call(String t) {
			handleCode(t);
		    }

		    private void handleCode(String t) {
			if (!RequestParams.isEmptyValue(t))
			   activity.loadProducts(t, isCache);

		    }

		}, new Action1<Throwable>() {

		    @Override
		    public void call(Throwable t) {
			handleError(t);
		    }

		    private void handleError(Throwable t) {

		    }

		}));

    }

    public static String getCategoryName(String categoryId) {
	// This is a linear scan over categoryIds that returns the name at the same index. An unknown
	// or null id falls through and returns "". For example, "103" returns categoryNames[2].
	for (int i = 0, s = categoryIds.length; i < s; i++) {
	    if (categoryIds[i].equals(categoryId))
		return categoryNames[i];
	}
	return "";

    }

    public static List<AddCosmeticsCategoryEntity> getCategoryList() {
	// Each call builds a new list with one entity per array index, in array order, so callers may
	// change it freely.
	List<AddCosmeticsCategoryEntity> datalist = new ArrayList<AddCosmeticsCategoryEntity>();
	if (datalist.size() == 0) {// 加载本地
	    for (int i = 0; i < categoryNames.length; i++) {
		AddCosmeticsCategoryEntity entity = new AddCosmeticsCategoryEntity();
		entity.setCat_name(categoryNames[i]);
		entity.setCat_id(categoryIds[i]);
		entity.setTop_cat_id(categoryTopIds[i]);
		datalist.add(entity);
	    }
	}
	return datalist;
    }

    public static void setOverRemindText(Context context, TextView tips_text) {
	// The text is built as HTML so the two resource strings appear in two different font colors
	// within one TextView.
	tips_text.setText(Html.fromHtml("<font color='#bbbbbb'>"
		+ context.getResources().getString(R.string.add_over_remind_one) + "</font><font color='#f16781'>"
		+ context.getResources().getString(R.string.add_over_remind_two) + "</font>"));
    }

    public static void addCosmetic(final Context context, final Resources resources, final CosmeticProductInfo info,
	    final LoadingDialog dialog, final boolean isCosm) {

	// Validation shows its own toast before it returns false. A null info returns silently,
	// without a toast or the dialog.
	if (null == info || !validateProductInput(info.getBrand_name(), info.getProduct_name(), resources)) {
	    return;
	}
	// The dialog appears only after validation has passed, and both listeners below dismiss it.
	dialog.show();
	Response.Listener<String> successListener = new Response.Listener<String>() {

	    @Override
	    public void onResponse(String response) {
		dialog.dismiss();
		openSuccessPage(context, info, isCosm);
	    }
	};
	Response.ErrorListener errorListener = new Response.ErrorListener() {

	    @Override
	    public void onErrorResponse(VolleyError error) {
		dialog.dismiss();
		// The generic failure text is replaced by error.getErrMsg() when that is non-empty.
		String errorStr = resources.getString(R.string.add_cosmetic_fail);
		if (null != error && !TextUtils.isEmpty(error.getErrMsg())) {
		    errorStr = error.getErrMsg();
		}
		ToastUtils.showToast(errorStr);
	    }
	};

	StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.example/api/cosmeticmanage/addcosmetic/", successListener, errorListener) {

	    @Override
	    protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cat_id", info.getCategory_id());
		params.put("brand_id", info.getBrand_id());
		params.put("brand_name", info.getBrand_name());
		params.put("product_id", info.getProduct_id());
		params.put("product_name", info.getProduct_name());
		params.put("product_price", TextUtils.isEmpty(info.getProduct_price()) ? "0" : info.getProduct_price());
		params.put("buy_time", TextUtils.isEmpty(info.getBuy_time()) ? "" : info.getBuy_time());
		params.put("expire_time", TextUtils.isEmpty(info.getOver_time()) ? "" : info.getOver_time());
		params.put("is_open", TextUtils.isEmpty(info.getIs_open()) ? "0" : info.getIs_open());
		params.put("is_scan", TextUtils.isEmpty(info.getIs_scan()) ? "0" : info.getIs_scan());
		params.put("bar_code", TextUtils.isEmpty(info.getBar_code()) ? "" : info.getBar_code());
		params.put("color", TextUtils.isEmpty(info.getColor()) ? "" : info.getColor());
		LogUtils.info("rroe4", "json = " + params.toString());
		return params;
	    }

	};

	// The request is only queued here. The dialog stays up until one of the two listeners runs.
	RequestManager.getRequestQueue().add(stringRequest);
    }

    private static void openSuccessPage(final Context context, CosmeticProductInfo info, boolean isCosm) {
	// The draft is deleted, the success page is started and the refresh event is posted, in that
	// order. Then the caller is finished. The context must be an Activity, or the final cast
	// throws.
	Intent intent = new Intent(context, CosmeticsAddSucessActivity.class);

	UIApplication.preferences.delete("draft");
	intent.putExtra("sucessinfo", info);
	intent.putExtra("is_come_my_cosmetic", isCosm);
	context.startActivity(intent);
	// 通知刷新我的化妆品
	CosmeticsManageEvent homeevent = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_ADD);
	EventBus.getDefault().post(homeevent);

	((Activity) context).finish();

    }

    private static boolean validateProductInput(String brand_name, String productname, Resources resources) {

	// The brand is checked first, so when both fields are blank only the brand toast appears.
	if (TextUtils.isEmpty(brand_name)) {
	    ToastUtils.showToast(resources.getString(R.string.input_brand));
	    return false;
	}
	if (TextUtils.isEmpty(productname)) {
	    ToastUtils.showToast(resources.getString(R.string.input_product_name));
	    return false;
	}
	return true;
    }

    /**
     * 化妆品分类
     * 
     * @param list
     * @param flag
     */

    public static List<CosmeticsPruductsEntity> filterProducts(List<CosmeticsManagerEntity> list, int flag) {
	// Flattens the products of every entity into one list and keeps those matching the flag. Flag
	// 1 keeps opened products with more than 90 days left. Flag 2 keeps products with 1 to 89 days
	// left. Flag 3 keeps products with 0 days or fewer left. Flag 4 keeps unopened products. Any
	// other flag returns an empty list.
	List<CosmeticsPruductsEntity> datalist = new ArrayList<CosmeticsPruductsEntity>();
	datalist.clear();
	for (int i = 0, count = list.size(); i < count; i++) {
	    for (int j = 0, productCount = list.get(i).getDatalist().size(); j < productCount; j++) {
		CosmeticsPruductsEntity product = list.get(i).getDatalist().get(j);
		// The day count arrives as a string and is parsed again for each comparison. A product
		// with exactly 90 days left matches neither flag 1, which needs more than 90, nor flag 2,
		// which needs fewer than 90.
		String time = DateUtils.daysUntil(product.getExpire_time());

		if (flag == 2) {// 即将过期
							// 90天以内，并且大于0天
		    if (CommonUtils.parseIntegerOrZero(time) < 90 && CommonUtils.parseIntegerOrZero(time) > 0) {
			datalist.add(product);
		    }

		} else if (flag == 3) { // 已过期
		    // Zero or negative counts both land here. For example, a count of -5 is kept under
		    // flag 3.
		    if ( CommonUtils.parseIntegerOrZero(time) <= 0) { 
			datalist.add(product);
		    }

		} else if (flag == 4) {// 未开封
		    if (null != product.getIs_open() && product.getIs_open().equals("0")) {
			datalist.add(product);
		    }

		} else if (flag == 1) {// 使用中
		    // Flag 1 needs both conditions. An opened product with 30 days left appears under flag
		    // 2 instead, and an unopened one with 120 days left appears only under flag 4.
		    if (CommonUtils.parseIntegerOrZero(time) > 90 && null != product.getIs_open() && product.getIs_open().equals("1")) {
			datalist.add(product);
		    }
		}

	    }

	}
	return datalist;
    }

    /**
     * 色阶颜色
     * 
     * @param level
     * @return
     */
    public static int getLevelColor(String level) {
	// Levels other than 10, 20, 30, 40 and 50 keep this default color. An empty level is treated
	// as 10, which selects the same value. A non-empty level must be a decimal integer, or
	// Integer.valueOf throws NumberFormatException.
	int cl = 0xFFFC85AF;
	int l = TextUtils.isEmpty(level) ? 10 : Integer.valueOf(level);
	switch (l) {
	case 10:
	    cl = 0xFFFC85AF;
	    break;
	case 20:
	    cl = 0xFF9CAEE0;
	    break;
	case 30:
	    cl = 0xFF99CFD8;
	    break;
	case 40:
	    cl = 0xFFF78B8B;
	    break;
	case 50:
	    cl = 0xFFE690CB;
	    break;
	}

	return cl;
    }
}
