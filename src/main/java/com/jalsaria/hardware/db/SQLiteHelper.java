/*
 * Creates and versions the app's SQLite file, defining six tables: cart, skin test data, alarms,
 * alarm types, drafts and cached edit text. DataBaseSQLiteManager reads and writes several of
 * these tables through this helper.
 */
package com.jalsaria.hardware.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalsaria.hardware.util.LogUtil;

public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String TAG = "SQLiteHelper";
	SQLiteDatabase db;

	public SQLiteHelper(Context context) {
		// Opens the file named "pba" at schema version 4; a stored version below 4 triggers
		// onUpgrade.
		super(context, "pba", null, 4);
	}

	/** 创建表 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only set when the file is first created. close() below closes this handle and then the
		// helper's own database.
		this.db = db;
		// 购物车
		db.execSQL("CREATE TABLE IF NOT EXISTS cart " + "(_id INTEGER PRIMARY KEY, bn_goods_id TEXT, point_id TEXT,"
				+ " snap_up_id TEXT, goods_num TEXT, color_name TEXT, goods_id TEXT, goods_name TEXT, "
				+ "simple_desc TEXT, shop_price TEXT, spec TEXT, advertising_photo TEXT, type TEXT, point_log_id TEXT, "
				+ "goods_color TEXT, expires TEXT, cost_point TEXT)");
		// 皮肤检测
		db.execSQL("CREATE TABLE IF NOT EXISTS skin_test_data("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,moisture TEXT,oil TEXT,"
				+ "impedance TEXT,tag_ids TEXT,related_skin_id TEXT,add_time TEXT" + ")");
		// 闹钟
		db.execSQL("CREATE TABLE IF NOT EXISTS alarm" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, alarm_id TEXT, type TEXT, typename TEXT, "
				+ "typeswitch TEXT, time TEXT, weeks TEXT, remindString TEXT, force TEXT, onoff TEXT, is_system TEXT, is_tip TEXT, clock_type_id TEXT)");
		// Stores the same type-level fields that DataBaseSQLiteManager writes per alarm, plus
		// description.
		db.execSQL("CREATE TABLE IF NOT EXISTS alarm_type" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, typename TEXT, "
				+ "typeswitch TEXT, remindString TEXT, is_system TEXT, clock_type_id TEXT, description TEXT)");
		// 草稿表
		db.execSQL("CREATE TABLE IF NOT EXISTS draft_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "draft_id TEXT, category_name TEXT, type_name TEXT, title TEXT, content TEXT, json TEXT)");
		// 编辑内容本地缓存表
		db.execSQL("CREATE TABLE IF NOT EXISTS edit_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "edit_id TEXT, edit_content TEXT)");
	}

	/** 版本更新时调用 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.e(TAG, "------数据库版本升级------");
		// Reruns the creation statements. Because they use IF NOT EXISTS, missing tables are added
		// while existing tables keep their old columns and rows.
		onCreate(db);
	}

	@Override
	public void close() {
		if(db != null){
			db.close();
		}
		super.close();
	}
}
