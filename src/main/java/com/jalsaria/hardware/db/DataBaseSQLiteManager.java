/*
 * Stores and reads four kinds of local records through one SQLiteHelper: cached edit text keyed by
 * edit_id, share drafts keyed by draft_id, alarms keyed by alarm_id, and alarm types keyed by
 * clock_type_id. The single-table methods each get a database from the helper, do their work
 * inside a transaction, log or silently swallow any exception, and close the database in a finally
 * block. Callers therefore get no error signal; a failure shows up only as a null, false or empty
 * result. The two drop methods are built on the query and delete methods: they read the type list
 * first, then the alarms of each type, and delete them one call at a time.
 */
package com.jalsaria.hardware.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalsaria.hardware.entity.AlarmDBEntity;
import com.jalsaria.hardware.entity.ShareDraftEntity;
import com.jalsaria.hardware.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DataBaseSQLiteManager {
	public static final String TAG = DataBaseSQLiteManager.class.getSimpleName();
	/**
	 * Created once in the constructor and shared by every method; each operation asks it for a
	 * database, and colos() closes it.
	 */
	private SQLiteHelper helper;

	/**
	 * Closes the helper and any database it holds; does nothing when the helper is null.
	 */
	public void colos() {
		if(helper != null){
			helper.close();
		}
	}
	public DataBaseSQLiteManager(Context ct) {
		helper = new SQLiteHelper(ct);
	}

	/**
	 * Always inserts a new row rather than replacing one, so two calls with the same draft_id
	 * leave two rows. Returns without touching the database when either the id or the json is null
	 * or empty.
	 */
	public void addEditContent2DB(String draft_id, String json) {
		if (TextUtils.isEmpty(draft_id) || TextUtils.isEmpty(json)) {
			LogUtil.e(TAG, "--- please make sure id & content not null ---");
			return;
		}
		ContentValues values = new ContentValues();
		values.put("edit_id", draft_id);
		values.put("edit_content", json);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			// The insert result is ignored: insert returns -1 instead of throwing on failure, so
			// the transaction is still marked successful.
			db.insert("edit_table", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			// endTransaction commits only if setTransactionSuccessful ran; when the try block
			// threw, the work is rolled back here.
			db.endTransaction();
			db.close();
		}
		LogUtil.w(TAG, "---加入一条未保存数据成功---");
	}

	/**
	 * Removes every edit_table row with this id, including duplicates left by repeated inserts.
	 */
	public void delEditContentFromDB(String draft_id) {
		if (TextUtils.isEmpty(draft_id)) {
			LogUtil.w(TAG, "--- please make sure id not null ---");
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("edit_table", "edit_id=?", new String[] { draft_id });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
		LogUtil.w(TAG, "---删除一条未保存数据成功---");
	}

	/**
	 * Returns edit_content from the first matching row the cursor yields. Returns null when the id
	 * is empty, when nothing matches, or when the query throws.
	 */
	public String queryEditContentFromDB(String id) {
		if (TextUtils.isEmpty(id)) {
			LogUtil.w(TAG, "--- please make sure id not null ---");
			return null;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		String content = null;
		try {
			db.beginTransaction();
			Cursor c = db.query("edit_table", new String[] { "edit_content" }, "edit_id=?", new String[] { id },
					null, null, null);
			if (c != null && c.moveToFirst()) {
				content = c.getString(c.getColumnIndex("edit_content"));
			}
			c.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
		LogUtil.w(TAG, "---查找数据动作完成---");
		return content;
	}

	/**
	 * Shared by addDraft and updataDraft, so both write the same six columns. An update therefore
	 * also rewrites draft_id with the entity's own value.
	 */
	private ContentValues getDraftContentValues(ShareDraftEntity c) {
		ContentValues values = new ContentValues();
		values.put("draft_id", c.getDraft_id());
		values.put("type_name", c.getType_name());
		values.put("title", c.getTitle());
		values.put("content", c.getContent());
		values.put("json", c.getJson());
		values.put("category_name", c.getCategory_name());
		return values;
	}

	/**
	 * There is no null check here; a null draft throws inside getDraftContentValues within the
	 * try, and the exception is only logged. A row is inserted even if one with the same draft_id
	 * already exists; isHaveDraft reports whether one does.
	 */
	public void addDraft(ShareDraftEntity draft) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.insert("draft_table", null, getDraftContentValues(draft));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
		LogUtil.w(TAG, "---成功插入一条新草稿---");
	}

	public void delDraft(String draft_id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("draft_table", "draft_id=?", new String[] { draft_id });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
		LogUtil.w(TAG, "----成功删除一条草稿----");
	}

	/**
	 * Overwrites every row whose draft_id equals the entity's. When none matches, zero rows change
	 * and nothing is inserted.
	 */
	public void updataDraft(ShareDraftEntity c) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.update("draft_table", getDraftContentValues(c), "draft_id=?", new String[] { c.getDraft_id() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
		LogUtil.w(TAG, "----成功更新一条草稿----");
	}

	/**
	 * Returns true when at least one draft_table row shares the draft's id. A null draft returns
	 * false without opening the database.
	 */
	public boolean isHaveDraft(ShareDraftEntity draft) {
		boolean isHave = false;
		if (draft != null) {
			SQLiteDatabase db = helper.getReadableDatabase();
			try {
				db.beginTransaction();
				// 通过id查找
				Cursor c = db.query("draft_table", new String[] { "draft_id", "type_name", "title", "content", "json" },
						"draft_id=?", new String[] { draft.getDraft_id() }, null, null, null);
				if (c != null && c.moveToFirst() && c.getCount() > 0) {
					isHave = true;
				}
				c.close();
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.e(TAG, e.toString());
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		LogUtil.w(TAG, "---是否已经在数据库中存在了--- " + isHave);
		return isHave;
	}

	/**
	 * Starts at moveToFirst and reads exactly getCount rows, advancing once per entity. An empty
	 * table skips the loop and returns an empty list.
	 */
	public List<ShareDraftEntity> queryDraft() {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<ShareDraftEntity> drafts = new ArrayList<ShareDraftEntity>();
		try {
			db.beginTransaction();
			Cursor c = db.query("draft_table",
					new String[] { "draft_id", "category_name", "type_name", "title", "content", "json" }, null,
					null, null, null, null);
			if (c != null && c.moveToFirst()) {
				int count = c.getCount();
				ShareDraftEntity d = null;
				for (int i = 0; i < count; i++) {
					d = new ShareDraftEntity();
					d.setDraft_id(c.getString(c.getColumnIndex("draft_id")));
					d.setType_name(c.getString(c.getColumnIndex("type_name")));
					d.setCategory_name(c.getString(c.getColumnIndex("category_name")));
					d.setTitle(c.getString(c.getColumnIndex("title")));
					d.setContent(c.getString(c.getColumnIndex("content")));
					d.setJson(c.getString(c.getColumnIndex("json")));
					drafts.add(d);
					c.moveToNext();
				}
			}
			c.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
		LogUtil.w(TAG, "---读取数据完毕--- " + drafts.size());
		return drafts;
	}

	/**
	 * Integer fields go into TEXT columns, and the query methods turn them back into ints with
	 * Integer.parseInt. clock_type_id ties each alarm to an alarm_type row.
	 */
	private ContentValues getContentValues(AlarmDBEntity alarm) {
		ContentValues values = new ContentValues();
		LogUtil.i("test","type = " + alarm.getType()+"id == "+ alarm.getAlarmID());
		values.put("type",alarm.getType());
		values.put("typename",alarm.getTypeName());
		values.put("typeswitch", alarm.getTypeSwitch());
		values.put("alarm_id", alarm.getAlarmID());
		values.put("time", alarm.getTime());
		values.put("weeks", alarm.getWeeks());
		values.put("remindString", alarm.getRemindString());
		values.put("force", alarm.getForce());
		values.put("onoff", alarm.getOnOrOff());
		values.put("is_system", alarm.getIsSystem());
		values.put("is_tip", alarm.getIsTip());
		values.put("alarm_id", alarm.getAlarmID());
		values.put("clock_type_id",alarm.getClock_type_id());
		return values;
	}

	/**
	 * Returns without writing when the alarm is null or its alarm ID is empty.
	 */
	public void addAlarm(AlarmDBEntity alarm) {
		LogUtil.w(TAG, "-----do addAlarm----- ");
		if (alarm == null || TextUtils.isEmpty(alarm.getAlarmID())) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = getContentValues(alarm);
			db.insert("alarm", null, values);
			LogUtil.w(TAG, "----插入数据成功----");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * The logged number is the count of rows removed; it is 0 when no alarm has this id.
	 */
	public void deletaAlarmByAlarmId(String alarm_id) {
		LogUtil.w(TAG, "-----do deletaAlarmByAlarmId----- ");
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			int _id = db.delete("alarm", "alarm_id=?", new String[] { alarm_id });
			LogUtil.w(TAG, "----delete success--- " + _id);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Rewrites every column produced by getContentValues on the rows matching the alarm's own id.
	 */
	public void updateAlarmByAlarmId(AlarmDBEntity alarm) {
		LogUtil.w(TAG, "-----do updateAlarmByAlarmId----- ");
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = getContentValues(alarm);
			int updatedRows = db.update("alarm", values, "alarm_id=?", new String[] { alarm.getAlarmID() });
			LogUtil.w(TAG, "----update success--- " + updatedRows);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Changes only alarm_type rows with a matching clock_type_id, using the type-level columns
	 * from getTypeContentValues; no alarm rows are touched.
	 */
	public void updateAlarmType(AlarmDBEntity alarm) {
		LogUtil.w("linwb2","-----do updateAlarmByAlarmId----- "+alarm.getTypeSwitch()+ "id = " + alarm.getClock_type_id());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = getTypeContentValues(alarm);
			int updatedRows = db.update("alarm_type", values, "clock_type_id=?", new String[] { alarm.getClock_type_id() });
			LogUtil.w(TAG, "----update success--- " + updatedRows);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Returns alarms whose typeswitch column holds 1. Each numeric column goes through
	 * Integer.parseInt, so a null or non-numeric value throws NumberFormatException. The catch
	 * logs it, and the list keeps only the rows read before the bad one.
	 */
	public List<AlarmDBEntity> queryAlarmByOn() {
		LogUtil.w(TAG, "-----do queryAlarmByType----- ");
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		List<AlarmDBEntity> dbs = new ArrayList<AlarmDBEntity>();
		Cursor c = null;
		try {
			String t = "typeswitch=1";
			c = db.query("alarm", new String[] { "alarm_id", "type", "typename", "typeswitch", "time", "weeks",
					"remindString", "force", "onoff", "is_system", "is_tip" , "clock_type_id"}, t, null, null,
					null, null);
			if (c != null && c.moveToFirst()) {
				int count = c.getCount();
				AlarmDBEntity adb = null;
				for (int i = 0; i < count; i++) {
					adb = new AlarmDBEntity();
					adb.setAlarmID(c.getString(c.getColumnIndex("alarm_id")));
					adb.setForce(Integer.parseInt(c.getString(c.getColumnIndex("force"))));
					adb.setRemindString(c.getString(c.getColumnIndex("remindString")));
					adb.setTime(c.getString(c.getColumnIndex("time")));
					adb.setType(Integer.parseInt(c.getString(c.getColumnIndex("type"))));
					adb.setTypeName(c.getString(c.getColumnIndex("typename")));
					adb.setTypeSwitch(Integer.parseInt(c.getString(c.getColumnIndex("typeswitch"))));
					adb.setWeeks(c.getString(c.getColumnIndex("weeks")));
					adb.setOnOrOff(Integer.parseInt(c.getString(c.getColumnIndex("onoff"))));
					adb.setIsSystem(Integer.parseInt(c.getString(c.getColumnIndex("is_system"))));
					adb.setIsTip(Integer.parseInt(c.getString(c.getColumnIndex("is_tip"))));
					adb.setClock_type_id(c.getString(c.getColumnIndex("clock_type_id")));
					dbs.add(adb);
					c.moveToNext();
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			// The cursor is closed in finally here, so it is released even when parsing throws
			// partway through.
			if (c != null) {
				c.close();
			}
			db.endTransaction();
			db.close();
		}
		return dbs;
	}

	/**
	 * Same row mapping as queryAlarmByOn, but it filters on clock_type_id as a bound argument. For
	 * example, passing "3" returns the alarms whose clock_type_id text is "3".
	 */
	public List<AlarmDBEntity> queryAlarmByType(String type) {
		LogUtil.w(TAG, "-----do queryAlarmByType----- ");
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		List<AlarmDBEntity> dbs = new ArrayList<AlarmDBEntity>();
		Cursor c = null;
		try {
			String t = "clock_type_id=?";
			c = db.query("alarm", new String[] { "alarm_id", "type", "typename", "typeswitch", "time", "weeks",
					"remindString", "force", "onoff", "is_system", "is_tip" , "clock_type_id"}, t, new String[] { type },
					null, null, null);
			if (c != null && c.moveToFirst()) {
				int count = c.getCount();
				LogUtil.w(TAG, "===类型为 "+type+"有 ==="+count);
				AlarmDBEntity adb = null;
				for (int i = 0; i < count; i++) {
					adb = new AlarmDBEntity();
					adb.setAlarmID(c.getString(c.getColumnIndex("alarm_id")));
					adb.setForce(Integer.parseInt(c.getString(c.getColumnIndex("force"))));
					adb.setRemindString(c.getString(c.getColumnIndex("remindString")));
					adb.setTime(c.getString(c.getColumnIndex("time")));
					adb.setType(Integer.parseInt(c.getString(c.getColumnIndex("type"))));
					adb.setTypeName(c.getString(c.getColumnIndex("typename")));
					adb.setTypeSwitch(Integer.parseInt(c.getString(c.getColumnIndex("typeswitch"))));
					adb.setWeeks(c.getString(c.getColumnIndex("weeks")));
					adb.setOnOrOff(Integer.parseInt(c.getString(c.getColumnIndex("onoff"))));
					adb.setIsSystem(Integer.parseInt(c.getString(c.getColumnIndex("is_system"))));
					adb.setIsTip(Integer.parseInt(c.getString(c.getColumnIndex("is_tip"))));
					adb.setClock_type_id(c.getString(c.getColumnIndex("clock_type_id")));
					dbs.add(adb);
					c.moveToNext();
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			db.endTransaction();
			db.close();
		}
		return dbs;
	}

	/**
	 * Writes only type-level fields; alarm_id, time, weeks, force, onoff and is_tip are left out.
	 * description is stored only in alarm_type.
	 */
	private ContentValues getTypeContentValues(AlarmDBEntity alarm) {
		LogUtil.i("test","name ====== "+alarm.getClock_type_id());
		ContentValues values = new ContentValues();
		values.put("type", alarm.getType());
		values.put("typename", alarm.getTypeName());
		values.put("typeswitch", alarm.getTypeSwitch());
		values.put("remindString", alarm.getRemindString());
		values.put("is_system", alarm.getIsSystem());
		values.put("clock_type_id",alarm.getClock_type_id());
		values.put("description",alarm.getDescription());
		return values;
	}

	/**
	 * The guard checks the alarm ID even though getTypeContentValues stores none. A type entity is
	 * inserted only when it carries a non-empty alarm ID.
	 */
	public void addAlarmType(AlarmDBEntity alarm) {
		if (alarm == null || TextUtils.isEmpty(alarm.getAlarmID())) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			LogUtil.i("linwb1","name ====== "+alarm.getTypeName());
			ContentValues values = getTypeContentValues(alarm);
			db.insert("alarm_type", null, values);
			LogUtil.w(TAG, "===将数据插入成功===");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * The table name is used as given, and a null where clause deletes every row. Any exception is
	 * dropped without a log.
	 */
	public void deleteAllByTable(String table) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(table,null,null);
			db.setTransactionSuccessful();
			LogUtil.w(TAG, "===将数据删除成功===");
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Matches on the type column, with the value built into the where text, not on clock_type_id.
	 * Every alarm_type row sharing that type value is removed.
	 */
	public void deleteAlarmType(AlarmDBEntity alarm) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("alarm_type","type="+alarm.getType(),null);
			db.setTransactionSuccessful();
			LogUtil.w(TAG, "===将数据删除成功===");
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * The cursor starts before the first row, so moveToNext visits each row once. A parse failure
	 * ends the loop silently and returns the rows read so far.
	 */
	public List<AlarmDBEntity> queryAlarmType() {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		List<AlarmDBEntity> dbs = new ArrayList<AlarmDBEntity>();
		Cursor c = null;
		try {
			c = db.query("alarm_type", null, null, null, null, null, null);
			AlarmDBEntity _db;
			if(c!=null){
				while(c.moveToNext()){
					_db = new AlarmDBEntity();
					_db.setIsSystem(Integer.parseInt(c.getString(c.getColumnIndex("is_system"))));
					_db.setRemindString(c.getString(c.getColumnIndex("remindString")));
					_db.setType(Integer.parseInt(c.getString(c.getColumnIndex("type"))));
					_db.setTypeName(c.getString(c.getColumnIndex("typename")));
					_db.setTypeSwitch(Integer.parseInt(c.getString(c.getColumnIndex("typeswitch"))));
					_db.setDescription(c.getString(c.getColumnIndex("description")));
					_db.setClock_type_id(c.getString(c.getColumnIndex("clock_type_id")));
					dbs.add(_db);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			db.endTransaction();
			db.close();
		}
		return dbs;
	}

	/**
	 * For each type row, deletes the alarms whose clock_type_id matches it, then deletes the type
	 * rows with the same type value. Each inner call opens, commits and closes its own database,
	 * so deletions made before an exception stay done. Alarms whose clock_type_id matches no type
	 * row are left in place.
	 */
	public void dropAllDatabase() {
		try{
			SQLiteDatabase db = helper.getWritableDatabase();
			List<AlarmDBEntity> dbs = queryAlarmType();
			int size = dbs.size();
			// 删除所有类型和闹钟
			for(int i = 0 ; i <size ; i++){
				List<AlarmDBEntity> children = queryAlarmByType(dbs.get(i).getClock_type_id());
				int _size = children.size();
				for(int j = 0 ; j < _size ; j++){
					deletaAlarmByAlarmId(children.get(j).getAlarmID());
				}
				deleteAlarmType(dbs.get(i));
			}
			db.close();
			LogUtil.w(TAG,"====删除成功====");

		}catch(Exception e){
			LogUtil.w(TAG,"删除出错=== " + e.toString());
		}
	}

	/**
	 * Runs the same per-type alarm deletion as dropAllDatabase but keeps every alarm_type row.
	 */
	public void dropAllAlarms() {
		try{
			SQLiteDatabase db = helper.getWritableDatabase();
			List<AlarmDBEntity> dbs = queryAlarmType();
			int size = dbs.size();
			// 删除所有闹钟
			for(int i = 0 ; i <size ; i++){
				List<AlarmDBEntity> children = queryAlarmByType(dbs.get(i).getClock_type_id());
				int _size = children.size();
				for(int j = 0 ; j < _size ; j++){
					deletaAlarmByAlarmId(children.get(j).getAlarmID());
				}
			}
			db.close();
			LogUtil.w(TAG,"====删除成功====");

		}catch(Exception e){
			LogUtil.w(TAG,"删除出错=== " + e.toString());
		}
	}
}
