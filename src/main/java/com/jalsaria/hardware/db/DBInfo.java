/*
 * Holds constants for a database named pba: a version number in Db, and in Table the names of
 * seven tables, each with a CREATE TABLE IF NOT EXISTS statement, plus one DROP statement for the
 * cart table.
 */
package com.jalsaria.hardware.db;

/**
 * 数据库参数描述类
 */
public class DBInfo {
	// 数据库常量
	public static class Db {
		public static final int DBVRSION = 4;
		public static final String DBNAME = "pba";

	}

	// 表名称及其建表语句
	public static class Table {
		/**
		 * 购物车功能
		 */
		public static final String CART_TABLE_NAME = "cart";
		/**
		 * IF NOT EXISTS turns a repeated run into a no-op, so the statement can run on a database
		 * that already has the table.
		 */
		public static final String CART_CREATE = "CREATE TABLE IF NOT EXISTS "
				+ CART_TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY, bn_goods_id TEXT, point_id TEXT,"
				+ " snap_up_id TEXT, goods_num TEXT, color_name TEXT, goods_id TEXT,"
				+ " goods_name TEXT, simple_desc TEXT, shop_price TEXT, spec TEXT,"
				+ " advertising_photo TEXT, type TEXT, point_log_id TEXT, goods_color TEXT,"
				+ " expires TEXT, cost_point TEXT)";

		/**
		 * Unlike the create statements, this has no IF EXISTS, so running it when the cart table
		 * is absent raises an error.
		 */
		public static final String CART_DROP = "DROP TABLE " + CART_TABLE_NAME;

		/**
		 * 草稿表
		 */
		public static final String DRAFT_TABLE_NAME = "draft_table";
		/**
		 * AUTOINCREMENT stops rowids of deleted drafts from being handed out again, unlike the
		 * plain INTEGER PRIMARY KEY of cart.
		 */
		public static final String DRAFT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
				+ DRAFT_TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, draft_id TEXT,"
				+ " category_name TEXT, type_name TEXT, title TEXT,"
				+ " content TEXT, json TEXT)";

		public static final String EDIT_TABLE_NAME = "edit_table";
		public static final String EDIT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
				+ EDIT_TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, edit_id TEXT,"
				+ " edit_content TEXT)";

		/**
		 * 标签表
		 */
		public static final String SKIN_TAG_TABLE_NAME = "skin_tag";
		/**
		 * tag_id is the INTEGER PRIMARY KEY, so it is the rowid, and inserting an existing tag_id
		 * fails.
		 */
		public static final String SKIN_TAG_CREATE = "CREATE TABLE IF NOT EXISTS "
				+ SKIN_TAG_TABLE_NAME
				+ " (tag_id INTEGER PRIMARY KEY, type TEXT, tag_name TEXT,"
				+ " parent_id TEXT, goods_num TEXT, color_name TEXT, goods_id TEXT,"
				+ " goods_name TEXT, simple_desc TEXT, shop_price TEXT, spec TEXT,"
				+ " advertising_photo TEXT, point_log_id TEXT, goods_color TEXT,"
				+ " expires TEXT, cost_point TEXT)";
		
		
		/**
		 * 测肤记录表
		 */
		public static final String SKIN_TEST_DATA_TABLE_NAME = "skin_test_data";
		/**
		 * The table name runs straight into the parenthesis with no space, which SQLite still
		 * parses; all measurements are stored as TEXT.
		 */
		public static final String SKIN_TEST_DATA_CREATE = "CREATE TABLE IF NOT EXISTS "
		    + SKIN_TEST_DATA_TABLE_NAME
		    	+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,moisture TEXT,oil TEXT,impedance TEXT,tag_ids TEXT,related_skin_id TEXT,add_time TEXT)";
		
		/**
		 * 提醒类型表
		 */
		public static final String ALARM_TYPE_TABLE_NAME = "alarm_type";
		public static final String ALARM_TYPE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
		    + ALARM_TYPE_TABLE_NAME
		    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, typename TEXT, typeswitch TEXT,"
		    + " remindString TEXT, is_system TEXT, clock_type_id TEXT, description TEXT)";
		
		/**
		 * 闹钟表
		 */
		public static final String ALARM_TABLE_NAME = "alarm";
		/**
		 * Repeats the type, typename, typeswitch, remindString, is_system and clock_type_id
		 * columns of alarm_type, so each alarm row holds its own copy of them.
		 */
		public static final String ALARM_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
		    + ALARM_TABLE_NAME
		    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, alarm_id TEXT, type TEXT, typename TEXT,"
		    + " typeswitch TEXT, time TEXT, weeks TEXT, remindString TEXT, force TEXT,"
		    + " onoff TEXT, is_system TEXT, is_tip TEXT, clock_type_id TEXT)";

	}
}
