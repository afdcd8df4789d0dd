/*
 * Copies a bundled raw resource to a database file on first construction, then opens it once into
 * a static SQLite handle shared by every instance. Reads go through queryBrands and exists. Writes
 * go through insertRow, updateRow and deleteRows, each in its own transaction. insertRow and
 * updateRow turn every declared field of an object into a column value by reflection. queryBrands
 * returns null and the write methods do nothing while the shared handle is unset, so a
 * construction must have opened the file first.
 */
package com.jalsaria.hardware.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 化妆品数据库的访问类，品牌信息表为 brandinfo
 */

public class CosmeticDatabase {
    /**
     * Static, so the first instance that opens the file supplies the handle used by all later
     * instances; nothing here closes it.
     */
    private static SQLiteDatabase database = null;

    public CosmeticDatabase(Context context) {
        // The same path is computed on every construction, so a file left by an earlier run is
        // reused rather than copied again.
        String path = context.getFilesDir().getPath() + context.getPackageName() + "/database" + "/"
                + "comestic.db";
        File dbFile = new File(path);
        //文件已存在就不复制了
        if (!dbFile.exists()) {
            dbFile.getParentFile().mkdirs();//创建所在的文件夹
            InputStream inputStream = context.getResources().openRawResource(R.raw.cosmetics);
            byte[] buffer = new byte[10240];
            int count = 0;
            OutputStream os = null;
            // Set only after the whole copy finished, so the finally block can tell a complete
            // file from a partial one.
            boolean copied = false;
            try {
                os = new FileOutputStream(dbFile);
                while ((count = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.flush();
                // Closed and nulled here so the finally block does not close the stream a second
                // time.
                os.close();
                os = null;
                copied = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                // A partial copy is deleted so the next construction retries instead of opening a
                // truncated database.
                if (!copied) {
                    dbFile.delete();
                }
            }
        }
        // Checked outside the lock to skip synchronization once opened, and again inside so that
        // two threads racing past the first check open the file only once.
        if (database == null && dbFile.exists()) {
            synchronized (CosmeticDatabase.class) {
                if (database == null) {//双重检查锁DCL
                    //打开/创建一个数据库
                    database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                }
            }
        }

    }

    // == ==============================数据操作=====================================
    public List<BrandInfo> queryBrands() {
        // Stays null when no database is open, letting callers tell that apart from an empty
        // table, which yields an empty list.
        List<BrandInfo> list = null;
        if (database != null) {
            list = new ArrayList<BrandInfo>();
            Cursor cursor = database.query("brandinfo", new String[]{"brand_id", "brand_name", "brand_status", "brand_idx_letter"},
                    null, null, null, null, null);
            try {
            if (cursor != null && cursor.moveToFirst()) {
                // The row count fixes the loop length, and moveToNext at the end of each pass
                // moves to the row read next.
                int size = cursor.getCount();
                LogUtils.info("CosmeticSQLiteManager", "=== brandInfo size === " + size);
                for (int index = 0; index < size; index++) {
                    BrandInfo brand = new BrandInfo();
                    brand.setBrand_id(cursor.getString(cursor.getColumnIndex("brand_id")));
                    brand.setBrand_name(cursor.getString(cursor.getColumnIndex("brand_name")));
                    // brand_status is read as text and parsed, so a null or non-numeric value
                    // throws NumberFormatException out of this method; the finally block still
                    // closes the cursor.
                    brand.setBrand_status(Integer.parseInt(cursor.getString(cursor.getColumnIndex("brand_status"))));
                    brand.setBrand_idx_letter(cursor.getString(cursor.getColumnIndex("brand_idx_letter")));
                    list.add(brand);
                    cursor.moveToNext();
                }
            }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    public boolean exists(String tableName, String columnName, String value) {
        Cursor cursor = database.query(tableName, new String[]{columnName}, columnName + "=?",
                new String[]{value}, null, null, null);
        // True when at least one row has the column equal to value, which is bound as an argument
        // rather than pasted into the SQL.
        boolean isExists = cursor != null && cursor.moveToFirst();
        cursor.close();
        return isExists;
    }

    public void insertRow(Object obj, String tableName) {
        if (database != null && obj != null) {
            // Only fields declared on the object's own class are taken, not inherited ones, and
            // each field name is used as a column name of the table.
            Field[] fieldArray = obj.getClass().getDeclaredFields();//获取对象的类声明的所有字段
            ContentValues values = new ContentValues();
            for (Field field : fieldArray) {
                field.setAccessible(true);
                try {
                    // String.valueOf turns a null field into the text "null", so every column
                    // receives a string.
                    values.put(field.getName(), String.valueOf(field.get(obj)));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // 1.开启事务
            database.beginTransaction();
            try {
                // Any exception skips setTransactionSuccessful, so endTransaction rolls the insert
                // back and the error is only logged.
                database.insert(tableName, null, values);
                // 2.设置成功标识
                database.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("CosmeticSQLiteManager", "=== setDataToLocalDatabase === " + e.toString());
            } finally {
                // 3.结束事务
                database.endTransaction();
            }
        }
    }

    /**
     * column is a single column name, and "=?" is appended to it. value is the value it must
     * equal.
     */
    public void updateRow(Object row, String tableName, String column, String value) {
        if (database != null && row != null) {
            // Every declared field is written, including the one named by column, so all mapped
            // columns of each matching row are overwritten.
            Field[] fieldArray = row.getClass().getDeclaredFields();
            ContentValues values = new ContentValues();
            for (Field field : fieldArray) {
                field.setAccessible(true);
                try {
                    values.put(field.getName(), String.valueOf(field.get(row)));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // 更改数据表中的内容
            database.beginTransaction();
            try {
                // For example, column "brand_id" and value "12" give the clause brand_id=? bound
                // to "12", which updates every row whose brand_id is 12.
                database.update(tableName, values, column + "=?", new String[]{value});
                // 2.设置成功标识
                database.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("CosmeticSQLiteManager", "=== updateLocalDatabase === " + e.toString());
            } finally {
                // 3.结束事务
                database.endTransaction();
            }

        }
    }

    public void deleteRows(String tableName, String field, String value) {
        if (database != null) {
            // 删除 field=value 的记录
            database.beginTransaction();
            try {
                // Removes every row whose field equals value; with no match nothing changes and
                // the transaction still commits.
                database.delete(tableName, field + "=?", new String[]{value});
                // 2.设置成功标识
                database.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("CosmeticSQLiteManager", "=== deleteLocalDatabase === " + e.toString());
            } finally {
                // 3.结束事务
                database.endTransaction();
            }

        }
    }

}
