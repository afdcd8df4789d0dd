/*
 * Shows a list of regions inside a dialog and walks down the region hierarchy one click at a time.
 * Each click adds the clicked entry to resultList and changes the dialog title. It then either
 * closes the dialog or loads that region's children from the tb_region table into the same list
 * and redraws it. The click count, the level set through setType and resultList are shared by
 * every row's listener and are not reset anywhere in this class, so one adapter serves one pass
 * through the hierarchy.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.db.SQLiteManager;
import com.jalsaria.hardware.entity.AddressEntity;
import com.jalsaria.hardware.util.FontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @describe:地址Adapter
*/

@SuppressLint("InflateParams")
public class AccountAddressAdapter extends BaseAdapter {
	/**
	 * 区域LIST
	 */
	private List<AddressEntity> list;
	/**
	 * 上下文对象
	 */
	private Activity context;
	/**
	 * 对话框
	 */
	private Dialog dialog;
	/**
	 * 那一级区域的标题
	 */
	private TextView mTitleTextView;
	/**
	 * 点击那个区域的次数
	 */
	private short clickTimes = 0;
	/**
	 * 访问的数据库
	 */
	private SQLiteManager manager;
	/**
	 * 选中的区域
	 */
	private ArrayList<AddressEntity> resultList;
	/**
	 * 当前等级
	 */
	private int type = 0;
	/**
	 * 初始化AddressAdapter
	 * @param context 上下文对象
	 * @param list 数据列表
	 * @param dialog 显示对话框的对象
	 * @param textView 标题对象
	 */
	public AccountAddressAdapter(Activity context, List<AddressEntity> list, Dialog dialog, TextView textView) {
		this.context = context;
		// Kept by reference, so the clear and refill in the click handler also change the list the
		// caller passed in.
		this.list = list;
		this.dialog = dialog;
		this.mTitleTextView = textView;
		manager = new SQLiteManager(context);
		resultList = new ArrayList<AddressEntity>();
	}
	/**
	 * 设置等级
	 * @param type 等级
	 */
	public void setType(int type) {
		// Read only on the second click: 1 or 3 closes the dialog there, and any other value keeps
		// descending until a region has no children.
		this.type = type;
	}
	/**
	 * 获得选择的结果
	 * @return 数组
	 */
	public ArrayList<AddressEntity> getResultList(){
		// Returns the live list, in click order, for example a province followed by a city.
		return resultList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_account_address, null);
			ViewGroup view = (ViewGroup) convertView.findViewById(R.id.accountAddressAdapter_ll_layout);
			FontManager.changeFonts(view, context);
			holder.name = (TextView) convertView.findViewById(R.id.accountAddressAdapter_tv_name);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.accountAddressAdapter_ll_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final AddressEntity model = list.get(position);
		holder.name.setText(model.getName());
		// The listener is rebound on every call so that a recycled row captures the entry now at
		// its position.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title reads 选择城市 after the first click and 选择地区 after every later one.
				clickTimes++;
				if(clickTimes == 1){
					mTitleTextView.setText("选择城市");
				}else{
					mTitleTextView.setText("选择地区");
				}
				resultList.add(model);
				// With type 1, a first click on a province loads its cities, and a second click on
				// a city closes the dialog with two entries and no query.
				if(clickTimes == 2 && type == 1){
					dialog.dismiss();
				}else if(clickTimes == 2 && type == 3){
					dialog.dismiss();
				}else{
					List<HashMap<String, String>> cacheList = manager.queryRecord("SELECT * FROM tb_region WHERE parent_id=?", model.getId());
					// No child regions ends the selection: the dialog is closed and the
					// "com.jalsaria.setaddress" broadcast is sent. The list below is still cleared, so
					// the adapter is left empty.
					if(cacheList.size() == 0){
						dialog.dismiss();
						Intent intent = new Intent("com.jalsaria.setaddress");
						context.sendBroadcast(intent);
					}
					list.clear();
					for(HashMap<String, String> hashMap : cacheList){
						AddressEntity entity = new AddressEntity();
						entity.setId(hashMap.get("region_id").toString());
						entity.setName(hashMap.get("region_name").toString());
						list.add(entity);
					}
					notifyDataSetChanged();
				}
			}
		});
		
		return convertView;
	}

	private static final class ViewHolder {
		public TextView name;
		public LinearLayout layout;
	}
}
