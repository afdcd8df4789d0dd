/*
 * Shows the user's stored products grouped by category in an accordion list, with a footer that
 * totals item count and value. On create it takes one of two paths, chosen by the
 * "default_show_flag" preference. When the flag is false it fills the list with built-in demo
 * groups and a fixed summary. Otherwise it starts LoadCosmeticsTask, which reads the user's
 * records off the main thread, groups them with groupByCategory and publishes them on the main
 * thread. Pull-down refresh and any CosmeticsManageEvent posted on the EventBus rerun that load.
 * groupByCategory sums the overall totals into activity fields that the task copies after
 * grouping.
 */
package com.jalsaria.hardware;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.data.BillDataManager;
import com.jalsaria.hardware.data.CosmeticsSyncTask;
import com.jalsaria.hardware.adapter.CosmeticsManagerAdapter;
import com.jalsaria.hardware.util.BarcodeUtils;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.MoneyFormatter;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.dialog.ManageGuideDialog;
import com.jalsaria.hardware.entity.CosmeticsManager;
import com.jalsaria.hardware.entity.CosmeticsManagerList;
import com.jalsaria.hardware.entity.CusmeticsManagerCategory;
import com.jalsaria.hardware.entity.LocalCosmeticsInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.view.PullToRefreshView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CosmeticsManagerActivity extends BaseFragmentActivity implements View.OnClickListener ,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	// 底部总值的textdview
	private TextView summaryText;
	/**
	 * Its header spinner is stopped either in showCosmetics after a load or directly in
	 * onHeaderRefresh when demo data is shown.
	 */
	private PullToRefreshView pullToRefresh;
	
	// 手风琴
	private ExpandableListView listView;
	private CosmeticsManagerAdapter adapter;
	/**
	 * Backing list handed to the adapter; it is only cleared and refilled, never replaced, so
	 * notifyDataSetChanged picks up the new groups.
	 */
	private List<CosmeticsManager> cosmeticsList;
	// 化妆品库数据
	private List<LocalCosmeticsInfo> localList;
	// 总的金额
	private double totalValue = 0;
	// 一共多少件
	private int totalCount = 0;
	// 价格格式化
	private DecimalFormat priceFormat = new DecimalFormat("#.00");

	/**
	 * False means demo mode: the list is never loaded from storage and header refreshes only stop
	 * the spinner.
	 */
	private boolean defaultShowFlag;
	// 加载提示
	private LinearLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetics_manager);
		ViewUtils.initViewGroup((ViewGroup) findViewById(R.id.main), this);
		cosmeticsList = new ArrayList<CosmeticsManager>();
		// Read before initViews, which fills cosmeticsList and uses this flag to choose between
		// demo data and a storage load.
		defaultShowFlag = UIApplication.preferences.getBoolean("default_show_flag");
		initViews();
		// 注册事件响应
		EventBus.getDefault().register(this);
	}

	// 定义所有的控件
	private void initViews() {
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("产品管理");
		TextView headRight = (TextView) findViewById(R.id.head_right);
		headRight.setText("设置");
		headRight.setVisibility(View.VISIBLE);
		headRight.setOnClickListener(this);
		// 底部提示
		summaryText = (TextView) findViewById(R.id.manage_title);
		loadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pull);
		pullToRefresh.setOnHeaderRefreshListener(this);
		pullToRefresh.setOnFooterRefreshListener(this);
		
		
		// 列表控件
		listView = (ExpandableListView) findViewById(R.id.explistview);

		// Starts from the app-wide cache so something is shown before a background load replaces
		// the contents.
		cosmeticsList.addAll(UIApplication.cosmeticsCache);
		adapter = new CosmeticsManagerAdapter(this, cosmeticsList);
		listView.setAdapter(adapter);
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group when one expands, so at most one category is open at
				// a time.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						listView.collapseGroup(i);
					}
				}
			}
		});
		// In demo mode the confirm dialog and the demo groups are shown together and no storage
		// query runs.
		if (!defaultShowFlag) {
			showConfirmDialog();
			loadDemoData();
		} else {
			loadCosmetics();
		}
	}
	
	// 提示框
	private void showGuideDialog(){
		ManageGuideDialog dialog = new ManageGuideDialog(this);
		dialog.show();
	}
	
	private void showConfirmDialog(){
		final LoadingDialog dialog = new LoadingDialog(this, 0);
		// Outside touches cannot dismiss it; only the confirm button closes it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If local records are not marked synced, a CosmeticsSyncTask is started as the screen
		// goes away.
		if (!BillDataManager.isSynced(this)) {
			CosmeticsSyncTask task = new CosmeticsSyncTask(this);
			task.execute();
		}
		// Balances the register call in onCreate so no further events reach this instance.
		EventBus.getDefault().unregister(this);
		System.runFinalization();
		System.gc();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	// 启动一个新的线程执行查询
	private void loadCosmetics() {
		LoadCosmeticsTask task = new LoadCosmeticsTask();
		task.execute();
	}

	/**
	 * 加载化妆品列表
	 */
	private class LoadCosmeticsTask extends AsyncTask<Object, Object, List<CosmeticsManager>> {

		// Totals of this load, handed from the background query to onPostExecute.
		private double loadedValue = 0;
		private int loadedCount = 0;

		@Override
		protected List<CosmeticsManager> doInBackground(Object... params) {
			// Runs on a worker thread; the grouping it calls also writes localList, totalValue and
			// totalCount on the activity.
			return queryCosmetics(params);
		}

		@Override
		protected void onPostExecute(List<CosmeticsManager> result) {
			// Runs on the main thread, so all view updates happen in showCosmetics.
			showCosmetics(result);
		}

		// 查询本地的化妆品数据并分类
		protected List<CosmeticsManager> queryCosmetics(Object... params) {
			UserInfo userInfo = UIApplication.getInstance().getUserInfo();
			// Falls back to the "default_user" id when no user info is available.
			String uid = userInfo == null ? "default_user" : userInfo.getUid();
			List<LocalCosmeticsInfo> list = BillDataManager.getInstance().getCosmeticsByUid(uid);
			List<CosmeticsManager> result = null;
			localList = list;
			// Items are ordered by CosmeticsSortComparator before grouping, so category order
			// follows each category's first item in this sorted order.
			Collections.sort(localList, new CosmeticsSortComparator());
			if (list != null && !list.isEmpty()) {
				// 按照分类进行分组
				result = groupByCategory(list);
				// groupByCategory has just reset and recomputed the activity totals; copying them
				// into the task keeps the figures of this load for onPostExecute. For an empty
				// list these stay 0 and null is returned.
				loadedValue = totalValue;
				loadedCount = totalCount;
			}
			return result;
		}

		// 显示化妆品数据
		protected void showCosmetics(List<CosmeticsManager> result) {
			// Hides the loading hint and stops the header spinner on both the data and the empty
			// path.
			loadingLayout.setVisibility(View.GONE);
			pullToRefresh.onHeaderRefreshComplete();
			if (result != null && result.size() != 0) {
				cosmeticsList.clear();
				cosmeticsList.addAll(result);
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				// The guide dialog and the opening of the first group happen once only, because
				// "fristmanager" is stored as true afterwards.
				if (!UIApplication.preferences.getBoolean("fristmanager")) {
					showGuideDialog();
					listView.expandGroup(0);
					UIApplication.preferences.put("fristmanager", true);
				}
				// The value goes through the "#.00" pattern, e.g. 1840 becomes "1840.00" and 0.5
				// becomes ".50".
				updateSummary(String.valueOf(loadedCount), String.valueOf(priceFormat.format(loadedValue)));
			} else {
				// No records: the list is emptied and hidden, and the footer shows 0 items and 0
				// value.
				cosmeticsList.clear();
				adapter.notifyDataSetChanged();
				updateSummary(String.valueOf(0), String.valueOf(0));
				listView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 把一个list按类型分类
	 */
	private List<CosmeticsManager> groupByCategory(List<LocalCosmeticsInfo> list) {
		// For null or empty input the current cosmeticsList is returned unchanged.
		if (list != null && !list.isEmpty()) {
			// 1.新List
			List<CosmeticsManager> _list = new ArrayList<CosmeticsManager>();
			// 2.取出所有的分类名称和id
			List<CusmeticsManagerCategory> categoryList = new ArrayList<CusmeticsManagerCategory>();
			List<String> catIdList = new ArrayList<String>();

			_list.clear();
			int size = list.size();
			// 取出所有不同的分类
			for (int i = 0; i < size; i++) {
				LocalCosmeticsInfo os = list.get(i);
				if (os != null) {
					// First pass: keeps one category per distinct cat_id in first-seen order,
					// named after the first item carrying that id.
					if (!catIdList.contains(os.getCat_id())) {
						catIdList.add(os.getCat_id());
						CusmeticsManagerCategory category = new CusmeticsManagerCategory();
						category.setCat_id(os.getCat_id());
						category.setCat_name(os.getCat_name());
						category.setTop_cat_id(os.getTop_cat_id());
						category.setTop_cat_name(os.getTop_cat_name());
						categoryList.add(category);
					}
				}
			}
			// The overall totals are reset here and summed across all categories below, so they
			// reflect only this list.
			totalValue = 0;
			totalCount = 0;
			// 按分类包装所有的产品,并打上分类标记
			for (int i = 0; i < categoryList.size(); i++) {
				// 3.取出某一类别的所有信息然后填充
				List<CosmeticsManagerList> childList = new ArrayList<CosmeticsManagerList>();
				double catOwnValue = 0.0;
				int catOwnCount = 0;
				int overThreeNum = 0;
				int overThreeToNightNum = 0;
				childList.clear();
				CusmeticsManagerCategory category = categoryList.get(i);
				// Second pass scans the whole list once per category, so the cost grows with
				// categories times items.
				for (int j = 0; j < size; j++) {
					LocalCosmeticsInfo os = list.get(j);
					if (os.getCat_id().equals(category.getCat_id())) {
						CosmeticsManagerList detailList = new CosmeticsManagerList();
						catOwnValue = catOwnValue + BarcodeUtils.toDouble(os.getProduct_price()) * os.getProduct_num();
						catOwnCount = catOwnCount + os.getProduct_num();
						totalValue = totalValue + BarcodeUtils.toDouble(os.getProduct_price()) * os.getProduct_num();
						totalCount = totalCount + os.getProduct_num();
						detailList.setBrand_name(os.getBrand_name());
						detailList.setCosmetic_id(os.getCosmetic_id());
						detailList.setExpire_time(os.getExpire_time());
						detailList.setIs_open(String.valueOf(os.getIs_open()));
						detailList.setProduct_name(os.getProduct_name());
						detailList.setProduct_num(String.valueOf(os.getProduct_num()));
						detailList.setProduct_price(os.getProduct_price());
						detailList.setProduct_id(os.getProduct_id());
						detailList.setColor(os.getColor());
						// Marked used ("1") only when product_status is 2.
						detailList.setUsed(String.valueOf(os.getProduct_status() == 2 ? 1 : 0));
						// Days left to expiry decide where the quantity is counted. Under 90 goes
						// to overThreeNum, 90 to 269 goes to overThreeToNightNum, and 270 or more
						// goes to neither. For example, 2 units with 100 days left add 2 to
						// overThreeToNightNum.
						int leftday = BarcodeUtils.toInt(DateUtils.daysUntil(os.getExpire_time()));
						if (leftday < 90) {
							overThreeNum = overThreeNum + os.getProduct_num();
						} else if (leftday >= 90 && leftday < 270) {
							overThreeToNightNum = overThreeToNightNum + os.getProduct_num();
						}
						childList.add(detailList);
					}
				}
				CosmeticsManager obj = new CosmeticsManager();
				obj.setCat_name(category.getCat_name());
				obj.setTop_cat_id(category.getTop_cat_id());
				// The group's top_cat_code holds the category's top_cat_name.
				obj.setTop_cat_code(category.getTop_cat_name());
				// Items within a category are ordered by the MoneyFormatter comparator.
				Collections.sort(childList, new MoneyFormatter());
				obj.setProduct(childList);
				obj.setTotal_money(String.valueOf(priceFormat.format(catOwnValue)));
				obj.setTotal_num(String.valueOf(catOwnCount));
				obj.setOverThreeNum(String.valueOf(overThreeNum));
				obj.setOverThreeToNightNum(String.valueOf(overThreeToNightNum));
				_list.add(obj);
			}
			return _list;
		}
		return cosmeticsList;
	}

	// 创建timTime
	private String timestampAfterDays(int days) {
		// Unix seconds now plus days times 86400; e.g. 87 days adds 7,516,800 seconds.
		long timeStamp = System.currentTimeMillis() / 1000;
		timeStamp = timeStamp + days * 24 * 60 * 60;
		return String.valueOf(timeStamp);
	}

	/**
	 * Builds nine fixed demo groups (3 + 4 + 1 + 1 names), with expiry times relative to now,
	 * under a fixed summary; nothing is read from storage.
	 */
	private void loadDemoData() {
		int count = 9;
		int money = 1840;
		// 底部提示
		updateSummary(String.valueOf(count), String.valueOf(money));
		loadingLayout.setVisibility(View.GONE);
		// 分类IDs
		String[] catIds = { "10", "20", "30", "40" };
		// 一类里面产品的种类
		String[] face = { "底妆", "眼妆", "唇妆" };
		String[] catNum = { "洁面", "化妆水", "乳液", "面膜" };
		String[] hair = { "美发" };
		String[] bodyClean = { "身体护理" };
		// 产品数据
		String[] fnb = { "倩碧 Clinique", "倩碧 Clinique", "倩碧 Clinique", };
		String[] fnbv = { "净颜修护遮瑕膏", "浓密炫目睫毛膏", "果漾滋润唇蜜", };
		String[] price = { "180", "250", "180", };
		String[] spcab = { "碧欧泉 Biotherm", "科颜氏 Kiehl’s", "科颜氏 Kiehl’s", "科颜氏 Kiehl’s" };
		String[] spcabv = { "活泉洁面摩丝", "高保湿精华爽肤水", "集焕白净润保湿乳液", "高保湿面膜" };
		String[] spcprice = { "310", "321", "334", "340" };
		String[] str = { timestampAfterDays(0), timestampAfterDays(87), timestampAfterDays(389), timestampAfterDays(398) };
		// 最终的list
		List<CosmeticsManager> __list = new ArrayList<CosmeticsManager>();
		for (int i = 0; i < catIds.length; i++) {
			String[] __temp;
			// 构造一个list
			List<CosmeticsManagerList> temp = new ArrayList<CosmeticsManagerList>();
			if (i == 0) {
				// top_cat 1
				int leftday = 40;
				for (int j = 0; j < face.length; j++) {
					// The first face name gets a fixed item expiring in 40 days; the other names
					// take brand, name and price from the parallel arrays at the same index and
					// expire after 402 or 404 days.
					if ((face[j]).equals("底妆")) {
						CosmeticsManagerList obj = new CosmeticsManagerList();
						obj.setBrand_name("倩碧 Clinique");
						obj.setCosmetic_id("111");
						obj.setProduct_name("净颜修护遮瑕膏");
						obj.setProduct_num("1");
						obj.setProduct_price("310");
						obj.setExpire_time(timestampAfterDays(leftday + j * 2));
						temp.add(obj);
					} else {
						CosmeticsManagerList obj = new CosmeticsManagerList();
						obj.setBrand_name(fnb[j]);
						obj.setCosmetic_id("111");
						obj.setProduct_name(fnbv[j]);
						obj.setProduct_num("1");
						obj.setProduct_price(price[j]);
						obj.setExpire_time(timestampAfterDays(400 + j * 2));
						temp.add(obj);
					}
				}
				__temp = face;
			} else if (i == 1) {
				// top_cat 2
				for (int j = 0; j < catNum.length; j++) {
					CosmeticsManagerList obj = new CosmeticsManagerList();
					obj.setBrand_name(spcab[j]);
					obj.setCosmetic_id("111");
					obj.setProduct_name(spcabv[j]);
					obj.setProduct_num("1");
					obj.setProduct_price(spcprice[j]);
					// Expiry times for this category come from str: 0, 87, 389 and 398 days from
					// now.
					obj.setExpire_time(str[j]);
					temp.add(obj);
				}
				__temp = catNum;
			} else if (i == 2) {
				// top_cat 3
				int leftday = 223;
				for (int j = 0; j < hair.length; j++) {
					CosmeticsManagerList obj = new CosmeticsManagerList();
					obj.setBrand_name("欧莱雅 L’oreal");
					obj.setCosmetic_id("121");
					obj.setProduct_name("精油润养3X洗发露");
					obj.setProduct_num("1");
					obj.setProduct_price("60");
					obj.setExpire_time(timestampAfterDays(leftday));
					temp.add(obj);
				}
				__temp = hair;
			} else {
				// top_cat 4
				int leftday = 139;
				for (int j = 0; j < bodyClean.length; j++) {
					CosmeticsManagerList obj = new CosmeticsManagerList();
					obj.setBrand_name("谜尚 MISSHA");
					obj.setCosmetic_id("122");
					obj.setProduct_name("密语护手霜");
					obj.setProduct_num("1");
					obj.setProduct_price("30");
					obj.setExpire_time(timestampAfterDays(leftday));
					temp.add(obj);
				}
				__temp = bodyClean;
			}
			// 包装列表
			for (int k = 0; k < __temp.length; k++) {
				CosmeticsManager obj = new CosmeticsManager();
				List<CosmeticsManagerList> _temp = new ArrayList<CosmeticsManagerList>();
				obj.setCat_name(__temp[k]);
				obj.setTop_cat_id(catIds[i]);
				obj.setTop_cat_code("hufu");
				obj.setTotal_money(temp.get(k).getProduct_price());
				obj.setTotal_num("1");
				_temp.add(temp.get(k));
				// The 底妆 group gets a second item expiring 100 days out, and its near-expiry
				// counts are set directly rather than computed.
				if (__temp[k].equals("底妆")) {
					CosmeticsManagerList obj1 = new CosmeticsManagerList();
					obj1.setBrand_name("倩碧 Clinique");
					obj1.setCosmetic_id("112");
					obj1.setProduct_name("即时抚痕遮瑕膏");
					obj1.setProduct_num("1");
					obj1.setProduct_price("310");
					obj1.setExpire_time(timestampAfterDays(100 + k * 2));
					_temp.add(obj1);
					obj.setOverThreeNum("1");
					obj.setOverThreeToNightNum("1");
				}
				obj.setProduct(_temp);
				if (__temp[k].equals("化妆水") || __temp[k].equals("洁面")) {
					obj.setOverThreeNum("1");
				}
				// Single-name categories get an overThreeToNightNum of "1".
				if (__temp.length == 1) {
					obj.setOverThreeToNightNum("1");
				}
				__list.add(obj);
			}
		}
		cosmeticsList.clear();
		cosmeticsList.addAll(__list);
		listView.expandGroup(0);
	}

	// 更新底部提示信息
	private void updateSummary(String count, String money) {
		StringBuilder builder = new StringBuilder();
		// Count and money are wrapped in two-colour HTML font tags with four &nbsp; between the
		// figures, then rendered through Html.fromHtml.
		builder.append("<font color='#645555'>化妆品库共</font>" + "<font color='#f16781'>" + count + "</font><font color='#645555'>件产品</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#645555'>总价值</font>"
				+ "<font color='#f16781'>" + money + "</font><font color='#645555'>元</font>");
		summaryText.setText(Html.fromHtml(builder.toString()));
	}

	/**
	 * 产品管理界面刷新
	 * 
	 * @param event
	 */
	public void onEventMainThread(CosmeticsManageEvent event) {
		// Reloads from storage on any non-null event; the onEventMainThread name makes EventBus
		// deliver it on the main thread.
		if (event == null) {
			return;
		}
		LogUtils.log("CosmeticsManagerActivity", "---刷新产品管理界面---");
		LogUtils.log("test", "---刷新产品管理界面---");
		loadCosmetics();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// In demo mode no load runs, so the spinner is stopped right away.
		if (defaultShowFlag) {
			loadCosmetics();
		} else {
			pullToRefresh.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pulls load nothing and end immediately.
		pullToRefresh.onFooterRefreshComplete();
	}
}
