/*
 * Gives access to a database that is copied from a bundled raw resource on first construction and
 * opened separately by each instance. When no file exists, it falls back to an in-memory database.
 * queryRows runs caller-supplied SQL with bound arguments and returns each row as a map from
 * column name to string. close releases this instance's handle.
 */
package com.jalsaria.hardware.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaria.hardware.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PbaDatabase {

	private SQLiteDatabase database;// "pba_db"数据库的描述符

	//打开"pba_db"数据库，并获得数据库描述符
	public PbaDatabase(Context context) {
		String path = context.getFilesDir().getPath() + context.getPackageName() + "/database" + 
				"/" + "pba_db.db";

		File dbFile = new File(path);

		if(!dbFile.exists()) {
			dbFile.getParentFile().mkdirs();

			InputStream inputStream = context.getResources().openRawResource(R.raw.pba_db);
			
			byte[] buffer = new byte[5120];
			int i = 0;

			OutputStream os = null;
			try {
				os = new FileOutputStream(dbFile);
				while((i = inputStream.read(buffer)) != -1) {
					os.write(buffer, 0, i);
				}
				os.flush();

				os.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy deletes the partial file, so the check below sees no file and the
				// next construction copies again.
				dbFile.delete();
			} finally {
				try {
					if(os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// SQLiteDatabase.create(null) gives an empty in-memory database, so queries against tables
		// from the resource throw SQLiteException instead of returning rows.
		database = dbFile.exists() ? SQLiteDatabase.openOrCreateDatabase(dbFile,  null) : SQLiteDatabase.create(null);
	}

	//关闭"pba_db"数据库
	public void close() {
		if(database != null) {
			database.close();
		}
	}

	//返回sql语句查询到的所有记录，每条记录为列名到值的映射
	public List<HashMap<String, String>> queryRows(String sql, String... selectionArgs) {
		Cursor cursor = database.rawQuery(sql, selectionArgs);

		List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();

		while(cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();

			for(int i = 0; i < cursor.getColumnCount(); i++) {
				String key = cursor.getColumnName(i);
				// Null cells become empty strings through nullToEmpty, so callers cannot tell SQL
				// NULL from an empty value.
				String value = nullToEmpty(cursor.getString(i));
				map.put(key, value);
			}
			list.add(map);
		}
		cursor.close();

		return list;
	}

	private String nullToEmpty(String original) {
		return (original == null) ? "" : original;
	}
}
