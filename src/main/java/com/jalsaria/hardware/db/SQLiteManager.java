/*
 * Gives the app access to a bundled SQLite database. On first construction the raw resource pba_db
 * is copied to a file, and that file is opened for all later calls. Province names come from the
 * PROVINCE table and region names by id from tb_region; raw queries, inserts, deletes and updates
 * go straight to the one open SQLiteDatabase. getProvinces and getProvincesByDb close that
 * database when they finish, so the same instance cannot query again afterwards and a new
 * SQLiteManager must be built.
 */
package com.jalsaria.hardware.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CityItem;
import com.jalsaria.hardware.entity.CityListItem;
import com.jalsaria.hardware.entity.IndexItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQLiteManager {

	private static final String DB_NAME = "pba_db.db";
	private static final String TABLE_NAME = "PROVINCE";
	private static final String COLUM_ID = "provinceid";
	private static final String COLUM_NAME = "provincename";

	/**
	 * Opened in the constructor and shared by every method; close() and both province readers
	 * close it.
	 */
	private SQLiteDatabase db;

	public SQLiteManager(Context context) {
		// getFilesDir() = "/data/data/<package name>/files"
		String filename = context.getFilesDir().getPath()
				+ context.getPackageName() + "/database/" + DB_NAME;
		// The path is built by plain string concatenation, and only whether this file already
		// exists decides if the copy runs; an existing file is reused as is.
		File file = new File(filename);
		if (!file.exists()) {
			file.getParentFile().mkdirs();

			// 首次使用时从raw资源复制数据库文件
			InputStream is = context.getResources().openRawResource(
					R.raw.pba_db);
			byte[] buffer = new byte[5 * 1024];
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				int length;
				// Copies in 5 KB chunks; read returns -1 at end of stream, and write uses only the
				// bytes read in each pass.
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				fos.flush();
				fos.close();
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A partial copy is deleted so the exists check below does not open a truncated
				// file.
				file.delete();
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		// If the copy above threw, the file was removed and an in-memory database is used, so
		// the copy is tried again on the next construction.
		if (file.exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
		} else {
			db = SQLiteDatabase.create(null);
		}
	}

	public List<CityListItem> getProvinces() {
		List<CityListItem> mlist = new ArrayList<CityListItem>();
		Cursor cursor = null;
		cursor = db.query(TABLE_NAME, new String[] { COLUM_ID, COLUM_NAME },
				null, null, null, null, null);

		String compare = "";
		int total = cursor.getCount();
		System.out.println("====Database size====" + total);
		// Each row adds an IndexItem when its name differs from the previous row's, then a
		// CityItem; both come from provincename. Rows named A, A, B give Index A, City A, City A,
		// Index B, City B.
		if (cursor.moveToFirst()) {
			for (int i = 0; i < total; i++) {
				String index = cursor.getString(cursor
						.getColumnIndex(COLUM_NAME));
				if (!compare.equals(index)) {
					compare = index;
					IndexItem item = new IndexItem(index);
					if (item != null) {
						mlist.add(item);// 增加索引元素
					}
				}
				String city = cursor.getString(cursor
						.getColumnIndex(COLUM_NAME));
				CityItem cityItem = new CityItem(city);

				if (cityItem != null) {
					mlist.add(cityItem);// 增加城市元素
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		close();
		return mlist;
	}

	/**
	 * 根据DB获取省信息
	 */
	public List<String> getProvincesByDb() {
		List<String> mlist = new ArrayList<String>();
		Cursor cursor = null;
		cursor = db.query(TABLE_NAME, new String[] { COLUM_ID, COLUM_NAME },
				null, null, null, null, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String provice = cursor.getString(cursor
					.getColumnIndex(COLUM_NAME));
			mlist.add(provice);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return mlist;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * The caller owns the returned cursor and must close it; the database stays open.
	 */
	public Cursor selectSql(String sql) {
		Cursor cusor = db.rawQuery(sql, null);
		return cusor;
	}

	public List<HashMap<String, String>> queryRecord(String sql,
			String... arguments) {
		Cursor cursor = db.rawQuery(sql, arguments);
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// A fresh cursor sits before the first row, so moveToNext visits every row. Each row
		// becomes a map from column name to text, with SQL NULL stored as an empty string; when
		// two columns share a name, the later one wins.
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) { // 取所有的字段
				map.put(cursor.getColumnName(i),
						nullToString(cursor.getString(i)));
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}

	/**
	 * @param provinceOrcityId
	 *            根据Id查询省份或者城市的名字
	 */
	public String getAddressNameById(String provinceOrcityId) {
		// Returns null for a null or empty id, an empty string when no tb_region row matches, and
		// otherwise the first matching row's region_name.
		if (TextUtils.isEmpty(provinceOrcityId))
			return null;

		String sql = "SELECT * FROM tb_region WHERE region_id=?";
		List<HashMap<String, String>> sqlList = queryRecord(sql,
				provinceOrcityId);
		String addressName = "";

		if (null != sqlList && !sqlList.isEmpty()) {
			addressName = sqlList.get(0).get("region_name");
		}

		return addressName;

	}

	private String nullToString(String param) {
		return param == null ? "" : param;
	}

	/**
	 * 添加表记录
	 * 
	 * @param tabName
	 *            (表名)
	 * @param values
	 *            (见ContentValues.class的对应put方法)
	 */
	public void addRecord(String tabName, ContentValues values) {
		// The row id returned by insert is discarded, so callers cannot tell whether the row was
		// written.
		db.insert(tabName, null, values);
	}

	/**
	 * 删除表记录
	 * 
	 * @param table
	 *            (表名)
	 * @param whereClause
	 *            (删除项表达示如：id = ?)
	 * @param whereArgs
	 *            (删除条件参数如：new String[] {"12"})
	 */
	public void delRecord(String table, String whereClause,
			String... whereArgs) {
		db.delete(table, whereClause, whereArgs);
	}

	/**
	 * 更新表记录
	 * 
	 * @param table
	 *            (表名)
	 * @param values
	 *            (见ContentValues.class的对应put方法)
	 * @param whereClause
	 *            (更新条件表达示如：id = ?)
	 * @param whereArgs
	 *            (更新条件参数如：new String[] {"12"})
	 */
	public void updataRecord(String table, ContentValues values,
			String whereClause, String... whereArgs) {
		// The count of updated rows is discarded.
		db.update(table, values, whereClause, whereArgs);
	}
}
