/*
 * Copies a SQLite catalog of brands, products and colors out of a raw resource and serves reads
 * and writes against it. Constructing an instance copies the resource into the app's files
 * directory once, then opens it as a static connection that every instance shares until close()
 * clears it. The query methods run against the brandinfo, productinfo or colorinfo table and copy
 * cursor columns into entity objects through their setters. The write methods build column values
 * by reflection over an object's fields and run each statement inside a transaction. Before any
 * construction, or after close(), the connection is null, and most methods then return null or do
 * nothing.
 */
package com.jalsaria.hardware.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.ColorInfo;
import com.jalsaria.hardware.entity.ProductInfo;
import com.jalsaria.hardware.util.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CosmeticSQLiteManager {
	private static final String TAG = "CosmeticSQLiteManager";
	/**
	 * Static, so one connection is shared by all instances; it is assigned in the constructor
	 * under the class lock and set back to null by close().
	 */
	private static SQLiteDatabase db;
	/**
	 * Name of the copied file. The copy is skipped whenever a file with this name already exists,
	 * so a changed resource is not copied over an existing file.
	 */
	private static final String DB_NAME = "comestic.db";

	public CosmeticSQLiteManager(Context mContext) {
		// 将raw资源内容拷贝到app安装路径下
		String filePath = mContext.getFilesDir().getPath()
				+ mContext.getPackageName() + "/database/" + DB_NAME;
		// The existence check below is what makes the copy run once; later constructions reuse the
		// file left by the first one.
		File mFile = new File(filePath);
		// 判断该文件是否已经存在
		if (!mFile.exists()) {
			// Creates any missing parent directories, because FileOutputStream cannot create the
			// file inside a directory that does not exist yet.
			mFile.getParentFile().mkdirs();
			InputStream mIn = mContext.getResources().openRawResource(
					R.raw.cosmetics);
			// Copies in 10240-byte chunks. read returns how many bytes it filled, so only len
			// bytes are written; a 25000-byte resource is written as 10240, 10240 and 4520.
			byte[] buffer = new byte[10240];
			FileOutputStream mFileout = null;
			try {
				mFileout = new FileOutputStream(mFile);
				int len = -1;
				while ((len = mIn.read(buffer)) != -1) {
					mFileout.write(buffer, 0, len);
				}
				mFileout.flush();
				mFileout.close();
				mIn.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed so that a later construction copies it again.
				mFile.delete();
			} finally {
				// Runs on every path, so both streams are closed even when the copy fails part
				// way; closeQuietly accepts the null left when the output stream could not be
				// created.
				closeQuietly(mFileout);
				closeQuietly(mIn);
			}
		}
		// Requiring the file keeps a failed copy from opening an empty database. The outer null
		// check skips the lock once a connection exists, and the inner check under the lock stops
		// two threads racing here from opening it twice.
		if (db == null && mFile.exists()) {
			synchronized (CosmeticSQLiteManager.class) {
				if (db == null) {
					// Opens the copied file read-write with the default cursor factory and stores
					// the connection for all instances.
					db = SQLiteDatabase.openOrCreateDatabase(mFile, null);
				}
			}
		}
	}

	/**
	 * This closes the connection shared by every instance. The static field is cleared, so the
	 * next instance that is constructed opens the connection again.
	 */
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Errors from close are only printed, so they cannot escape the constructor or hide the copy's
	 * own exception.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * get brands in db
	 * 
	 * @return
	 */
	public List<BrandInfo> getBrands() {
		// Returns null, not an empty list, when no connection is open, so callers must tell the
		// two apart.
		if (db == null) {
			return null;
		}
		List<BrandInfo> mList = new ArrayList<BrandInfo>();
		Cursor mCursor = null;
		String tableName = "brandinfo";
		String[] columns = { "brand_id", "brand_name",
				"brand_status", "brand_idx_letter" };
		// No selection, grouping or ordering, so every brand row comes back in whatever order
		// SQLite returns.
		mCursor = db.query(tableName, columns, null, null, null, null, null);
		try {
		// moveToFirst is false on an empty table, which leaves the list empty.
		if (mCursor != null && mCursor.moveToFirst()) {
			int size = mCursor.getCount();
			LogUtil.i(TAG, "=== brandInfo size === " + size);
			// The loop runs getCount times and moves the cursor once per row after reading it, so
			// each row becomes exactly one BrandInfo.
			for (int i = 0; i < size; i++) {
				BrandInfo mBrandInfo = new BrandInfo();
				mBrandInfo
						.setBrand_id(mCursor.getString(mCursor
								.getColumnIndex("brand_id")));
				mBrandInfo.setBrand_name(mCursor.getString(mCursor
						.getColumnIndex("brand_name")));
				// brand_status is read as text and parsed, so a null or non-numeric value throws
				// NumberFormatException out of the method; the finally block still closes the
				// cursor.
				mBrandInfo
						.setBrand_status(Integer.parseInt(mCursor.getString(mCursor
								.getColumnIndex("brand_status"))));
				mBrandInfo
						.setBrand_idx_letter(mCursor.getString(mCursor
								.getColumnIndex("brand_idx_letter")));
				mList.add(mBrandInfo);
				mCursor.moveToNext();
			}
		}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mList;
	}

	/***
	 * check whether a row with the given id exists in the table
	 * 
	 * @param tableName
	 * @param columnName
	 * @param id
	 * @return
	 */
	public boolean isExistInDatabase(String tableName, String columnName, String id) {
		// Only id is bound as an argument. tableName and columnName are pasted into the SQL, so
		// they must be fixed column and table names. The result is true as soon as one row
		// matches, so duplicate ids still give true.
		String[] columns = { columnName };
		String selection = columnName + "=?";
		boolean isExist = false;
		// The cursor only needs to reach its first row, so at most that row is read.
		Cursor mCursor = db.query(tableName, columns, selection, new String[] { id }, null, null,
				null);
		if (mCursor != null && mCursor.moveToFirst()) {
			isExist = true;
		}
		mCursor.close();
		return isExist;
	}

	/****
	 * get products by brand id
	 * 
	 * @param brand_id
	 * @return
	 */
	public List<ProductInfo> getProductsByBrandId(String brand_id) {
		// A null or empty brand id returns null before any query is run.
		if (db == null || TextUtils.isEmpty(brand_id)) {
			return null;
		}
		List<ProductInfo> mList = new ArrayList<ProductInfo>();
		Cursor mCursor = null;
		String tableName = "productinfo";
		String[] columns = { "expire_time", "bar_code",
				"product_id", "product_price",
				"product_name", "open_tips",
				"min_price", "max_price",
				"open_expire_time", "cat_id",
				"cat_name", "top_cat_id",
				"top_cat_name", "product_status",
				"brandinfo_id", "product_idx_letter" };
		// The brand id is bound as an argument, so it is matched as a plain value and needs no
		// quoting.
		String selection = "brandinfo_id" + "=?";
		mCursor = db
				.query(tableName, columns, selection, new String[] { brand_id }, null, null, null);
		if (mCursor != null && mCursor.moveToFirst()) {
			int size = mCursor.getCount();
			LogUtil.i(TAG, "=== getProductsByBrandId size === " + size);
			// Each matching row is mapped into a new ProductInfo, one setter per selected column.
			for (int i = 0; i < size; i++) {
				ProductInfo mProductInfo = new ProductInfo();
				mProductInfo
						.setBar_code(mCursor.getString(mCursor
								.getColumnIndex("bar_code")));
				mProductInfo.setBrandinfo_id(mCursor.getString(mCursor
						.getColumnIndex("brandinfo_id")));
				mProductInfo
						.setCat_id(mCursor.getString(mCursor
								.getColumnIndex("cat_id")));
				mProductInfo
						.setCat_name(mCursor.getString(mCursor
								.getColumnIndex("cat_name")));
				mProductInfo.setExpire_time(mCursor.getString(mCursor
						.getColumnIndex("expire_time")));
				mProductInfo
						.setMax_price(mCursor.getString(mCursor
								.getColumnIndex("max_price")));
				mProductInfo
						.setMin_price(mCursor.getString(mCursor
								.getColumnIndex("min_price")));
				mProductInfo.setOpen_expire_time(mCursor.getString(mCursor
						.getColumnIndex("open_expire_time")));
				mProductInfo
						.setOpen_tips(mCursor.getString(mCursor
								.getColumnIndex("open_tips")));
				mProductInfo.setProduct_id(mCursor.getString(mCursor
						.getColumnIndex("product_id")));
				mProductInfo
						.setProduct_idx_letter(mCursor.getString(mCursor
								.getColumnIndex("product_idx_letter")));
				mProductInfo
						.setProduct_name(mCursor.getString(mCursor
								.getColumnIndex("product_name")));
				mProductInfo.setProduct_price(mCursor.getString(mCursor
						.getColumnIndex("product_price")));
				// product_status is parsed from text, so a null or non-numeric value throws
				// NumberFormatException out of this method.
				mProductInfo
						.setProduct_status(Integer.parseInt(mCursor.getString(mCursor
								.getColumnIndex("product_status"))));
				mProductInfo
						.setTop_cat_id(mCursor.getString(mCursor
								.getColumnIndex("top_cat_id")));
				mProductInfo
						.setTop_cat_name(mCursor.getString(mCursor
								.getColumnIndex("top_cat_name")));
				mList.add(mProductInfo);
				mCursor.moveToNext();
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return mList;
	}

	/****
	 * get product in db by barcode
	 * 
	 * @param code
	 * @return
	 */
	public ProductInfo getProductsByCode(String code) {
		// null here only means no connection or an empty code.
		if (db == null || TextUtils.isEmpty(code)) {
			return null;
		}
		Cursor mCursor = null;
		// Created before the query, so when no row has the bar code the method returns this
		// ProductInfo with no setter called on it, rather than null.
		ProductInfo mProductInfo = new ProductInfo();
		String tableName = "productinfo";
		String[] columns = { "expire_time", "bar_code",
				"product_id", "product_price",
				"product_name", "open_tips",
				"min_price", "max_price",
				"open_expire_time", "cat_id",
				"cat_name", "top_cat_id",
				"top_cat_name", "product_status",
				"brandinfo_id", "product_idx_letter" };
		String selection = "bar_code" + "=?";
		mCursor = db
				.query(tableName, columns, selection, new String[] { code }, null, null, null);
		// Only the first matching row is read; further rows with the same bar code are ignored.
		if (mCursor != null && mCursor.moveToFirst()) {
			mProductInfo
					.setBar_code(mCursor.getString(mCursor
							.getColumnIndex("bar_code")));
			mProductInfo.setBrandinfo_id(mCursor.getString(mCursor
					.getColumnIndex("brandinfo_id")));
			mProductInfo
					.setCat_id(mCursor.getString(mCursor
							.getColumnIndex("cat_id")));
			mProductInfo.setCat_name(mCursor.getString(mCursor
					.getColumnIndex("cat_name")));
			mProductInfo.setExpire_time(mCursor.getString(mCursor
					.getColumnIndex("expire_time")));
			mProductInfo.setMax_price(mCursor.getString(mCursor
					.getColumnIndex("max_price")));
			mProductInfo.setMin_price(mCursor.getString(mCursor
					.getColumnIndex("min_price")));
			mProductInfo.setOpen_expire_time(mCursor.getString(mCursor
					.getColumnIndex("open_expire_time")));
			mProductInfo.setOpen_tips(mCursor.getString(mCursor
					.getColumnIndex("open_tips")));
			mProductInfo
					.setProduct_id(mCursor.getString(mCursor
							.getColumnIndex("product_id")));
			mProductInfo.setProduct_idx_letter(mCursor.getString(mCursor
					.getColumnIndex("product_idx_letter")));
			mProductInfo.setProduct_name(mCursor.getString(mCursor
					.getColumnIndex("product_name")));
			mProductInfo.setProduct_price(mCursor.getString(mCursor
					.getColumnIndex("product_price")));
			mProductInfo
					.setProduct_status(Integer.parseInt(mCursor.getString(mCursor
							.getColumnIndex("product_status"))));
			mProductInfo.setTop_cat_id(mCursor.getString(mCursor
					.getColumnIndex("top_cat_id")));
			mProductInfo.setTop_cat_name(mCursor.getString(mCursor
					.getColumnIndex("top_cat_name")));
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return mProductInfo;
	}
	
	/****
	 * get product in db by productid
	 * 
	 * @param productId
	 * @return
	 */
	public ProductInfo getProductsByProductId(String productId) {
		if (db == null || TextUtils.isEmpty(productId)) {
			return null;
		}
		Cursor mCursor = null;
		// As in getProductsByCode, a product id with no matching row still yields an unfilled
		// ProductInfo rather than null.
		ProductInfo mProductInfo = new ProductInfo();
		String tableName = "productinfo";
		String[] columns = { "expire_time", "bar_code",
				"product_id", "product_price",
				"product_name", "open_tips",
				"min_price", "max_price",
				"open_expire_time", "cat_id",
				"cat_name", "top_cat_id",
				"top_cat_name", "product_status",
				"brandinfo_id", "product_idx_letter" };
		String selection = "product_id" + "=?";
		mCursor = db
				.query(tableName, columns, selection, new String[] { productId }, null, null, null);
		// Only the first row with this product id is mapped.
		if (mCursor != null && mCursor.moveToFirst()) {
			mProductInfo
					.setBar_code(mCursor.getString(mCursor
							.getColumnIndex("bar_code")));
			mProductInfo.setBrandinfo_id(mCursor.getString(mCursor
					.getColumnIndex("brandinfo_id")));
			mProductInfo
					.setCat_id(mCursor.getString(mCursor
							.getColumnIndex("cat_id")));
			mProductInfo.setCat_name(mCursor.getString(mCursor
					.getColumnIndex("cat_name")));
			mProductInfo.setExpire_time(mCursor.getString(mCursor
					.getColumnIndex("expire_time")));
			mProductInfo.setMax_price(mCursor.getString(mCursor
					.getColumnIndex("max_price")));
			mProductInfo.setMin_price(mCursor.getString(mCursor
					.getColumnIndex("min_price")));
			mProductInfo.setOpen_expire_time(mCursor.getString(mCursor
					.getColumnIndex("open_expire_time")));
			mProductInfo.setOpen_tips(mCursor.getString(mCursor
					.getColumnIndex("open_tips")));
			mProductInfo
					.setProduct_id(mCursor.getString(mCursor
							.getColumnIndex("product_id")));
			mProductInfo.setProduct_idx_letter(mCursor.getString(mCursor
					.getColumnIndex("product_idx_letter")));
			mProductInfo.setProduct_name(mCursor.getString(mCursor
					.getColumnIndex("product_name")));
			mProductInfo.setProduct_price(mCursor.getString(mCursor
					.getColumnIndex("product_price")));
			mProductInfo
					.setProduct_status(Integer.parseInt(mCursor.getString(mCursor
							.getColumnIndex("product_status"))));
			mProductInfo.setTop_cat_id(mCursor.getString(mCursor
					.getColumnIndex("top_cat_id")));
			mProductInfo.setTop_cat_name(mCursor.getString(mCursor
					.getColumnIndex("top_cat_name")));
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return mProductInfo;
	}

	/****
	 * get products in db
	 * 
	 * @return
	 */
	public List<ProductInfo> getProducts() {
		if (db == null) {
			return null;
		}
		List<ProductInfo> mList = new ArrayList<ProductInfo>();
		Cursor mCursor = null;
		String tableName = "productinfo";
		String[] columns = { "expire_time", "bar_code",
				"product_id", "product_price",
				"product_name", "open_tips",
				"min_price", "max_price",
				"open_expire_time", "cat_id",
				"cat_name", "top_cat_id",
				"top_cat_name", "product_status",
				"brandinfo_id", "product_idx_letter" };
		// Selects every product row with no filter, each mapped the same way as in
		// getProductsByBrandId.
		mCursor = db.query(tableName, columns, null, null, null, null, null);
		if (mCursor != null && mCursor.moveToFirst()) {
			int size = mCursor.getCount();
			LogUtil.i(TAG, "=== ProductInfo size === " + size);
			for (int i = 0; i < size; i++) {
				ProductInfo mProductInfo = new ProductInfo();
				mProductInfo.setBar_code(mCursor.getString(mCursor
						.getColumnIndex("bar_code")));
				mProductInfo
						.setBrandinfo_id(mCursor.getString(mCursor
								.getColumnIndex("brandinfo_id")));
				mProductInfo.setCat_id(mCursor.getString(mCursor
						.getColumnIndex("cat_id")));
				mProductInfo.setCat_name(mCursor.getString(mCursor
						.getColumnIndex("cat_name")));
				mProductInfo.setExpire_time(mCursor.getString(mCursor
						.getColumnIndex("expire_time")));
				mProductInfo.setMax_price(mCursor.getString(mCursor
						.getColumnIndex("max_price")));
				mProductInfo.setMin_price(mCursor.getString(mCursor
						.getColumnIndex("min_price")));
				mProductInfo
						.setOpen_expire_time(mCursor.getString(mCursor
								.getColumnIndex("open_expire_time")));
				mProductInfo.setOpen_tips(mCursor.getString(mCursor
						.getColumnIndex("open_tips")));
				mProductInfo.setProduct_id(mCursor.getString(mCursor
						.getColumnIndex("product_id")));
				mProductInfo.setProduct_idx_letter(mCursor.getString(mCursor
						.getColumnIndex("product_idx_letter")));
				mProductInfo.setProduct_name(mCursor.getString(mCursor
						.getColumnIndex("product_name")));
				mProductInfo.setProduct_price(mCursor.getString(mCursor
						.getColumnIndex("product_price")));
				mProductInfo
						.setProduct_status(Integer.parseInt(mCursor.getString(mCursor
								.getColumnIndex("product_status"))));
				mProductInfo.setTop_cat_id(mCursor.getString(mCursor
						.getColumnIndex("top_cat_id")));
				mProductInfo
						.setTop_cat_name(mCursor.getString(mCursor
								.getColumnIndex("top_cat_name")));
				mList.add(mProductInfo);
				mCursor.moveToNext();
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return mList;
	}

	/***
	 * get color in table by barcode
	 * 
	 * @param barcode
	 * @return
	 */
	public ColorInfo getColorsByBarCode(String barcode) {
		if (db == null || TextUtils.isEmpty(barcode)) {
			return null;
		}
		Cursor mCursor = null;
		String tableName = "colorinfo";
		// Returned unfilled when no color row has the bar code.
		ColorInfo mColorInfo = new ColorInfo();
		String[] columns = { "product_id", "color_name",
				"bar_code" };
		String selection = "bar_code" + "=?";
		// Logs the raw bar code under the tag "debug", apart from the LogUtil size line below.
		Log.i("debug", "barcode = " + barcode);
		mCursor = db
				.query(tableName, columns, selection, new String[] { barcode }, null, null, null);
		// size is only logged; just the first matching row is copied into the result.
		if (mCursor != null && mCursor.moveToFirst()) {
			int size = mCursor.getCount();
			LogUtil.i(TAG, "=== ColorInfo size === " + size);
			mColorInfo.setProduct_id(mCursor.getString(mCursor
					.getColumnIndex("product_id")));
			mColorInfo.setColor_name(mCursor.getString(mCursor
					.getColumnIndex("color_name")));
			mColorInfo.setBar_code(mCursor.getString(mCursor
					.getColumnIndex("bar_code")));
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return mColorInfo;
	}

	/***
	 * get colors in table by product id
	 * 
	 * @param product_id
	 * @return
	 */
	public List<ColorInfo> getColorsByProductId(String product_id) {
		if (db == null || TextUtils.isEmpty(product_id)) {
			return null;
		}
		List<ColorInfo> mList = new ArrayList<ColorInfo>();
		String tableName = "colorinfo";
		Cursor mCursor = null;
		String[] columns = { "product_id", "color_name",
				"bar_code" };
		String selection = "product_id" + "=?";
		mCursor = db
				.query(tableName, columns, selection, new String[] { product_id }, null, null, null);
		// try/finally closes the cursor even if reading a row throws.
		try {
		if (mCursor != null && mCursor.moveToFirst()) {
			int size = mCursor.getCount();
			LogUtil.i(TAG, "=== ColorInfo size === " + size);
			for (int i = 0; i < size; i++) {
				ColorInfo mColorInfo = new ColorInfo();
				mColorInfo.setProduct_id(mCursor.getString(mCursor
						.getColumnIndex("product_id")));
				mColorInfo.setColor_name(mCursor.getString(mCursor
						.getColumnIndex("color_name")));
				mColorInfo.setBar_code(mCursor.getString(mCursor
						.getColumnIndex("bar_code")));
				mList.add(mColorInfo);
				mCursor.moveToNext();
			}
		}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mList;
	}

	/*****
	 * get colorinfo in table
	 * 
	 * @return
	 */
	public List<ColorInfo> getColors() {
		if (db == null) {
			return null;
		}
		List<ColorInfo> mList = new ArrayList<ColorInfo>();
		Cursor mCursor = null;
		String tableName = "colorinfo";
		// Only product_id and color_name are selected, so bar_code stays unset on each ColorInfo
		// returned here.
		String[] columns = { "product_id", "color_name" };
		mCursor = db.query(tableName, columns, null, null, null, null, null);
		try {
		if (mCursor != null && mCursor.moveToFirst()) {
			int size = mCursor.getCount();
			LogUtil.i(TAG, "=== ColorInfo size === " + size);
			for (int i = 0; i < size; i++) {
				ColorInfo mColorInfo = new ColorInfo();
				mColorInfo.setProduct_id(mCursor.getString(mCursor
						.getColumnIndex("product_id")));
				mColorInfo.setColor_name(mCursor.getString(mCursor
						.getColumnIndex("color_name")));
				mList.add(mColorInfo);
				mCursor.moveToNext();
			}
		}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mList;
	}

	public void setDataToLocalDatabase(Object data, String table) {
		if (db == null || data == null) {
			return;
		}
		// getDeclaredFields gives only the fields declared on the runtime class, not inherited
		// ones, and each field name is used as a column name in the insert.
		Field[] mField = data.getClass().getDeclaredFields();
		int size = mField.length;
		ContentValues values = new ContentValues();
		for (int i = 0; i < size; i++) {
			// Needed to read private fields; without it get throws IllegalAccessException.
			mField[i].setAccessible(true);
			try {
				// String.valueOf stores every value as text, and a null field becomes the
				// four-character string "null" rather than SQL NULL.
				values.put(mField[i].getName(),
						String.valueOf(mField[i].get(data)));
			} catch (IllegalAccessException e) {
				// A field that cannot be read is left out, and the row is still inserted without
				// that column.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// insert reports a failed insert by returning -1 rather than throwing, so the transaction
		// is still marked successful in that case; the catch logs only exceptions that escape.
		db.beginTransaction();
		try {
			db.insert(table, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, "=== setDataToLocalDatabase === " + e.toString());
		} finally {
			// endTransaction commits if setTransactionSuccessful was reached and rolls back
			// otherwise.
			db.endTransaction();
		}
	}

	public void updateLocalDatabase(Object data, String table,
			String key, String keyValue) {
		if (db == null || data == null) {
			return;
		}
		// Columns are built as in setDataToLocalDatabase, so every readable field, including the
		// key column itself, is written to each matching row.
		Field[] mField = data.getClass().getDeclaredFields();
		int size = mField.length;
		ContentValues values = new ContentValues();
		for (int i = 0; i < size; i++) {
			mField[i].setAccessible(true);
			try {
				values.put(mField[i].getName(),
						String.valueOf(mField[i].get(data)));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		db.beginTransaction();
		try {
			// key is pasted into the WHERE clause as a column name, while keyValue is bound; every
			// row whose key equals keyValue is updated, and none is updated when nothing matches.
			db.update(table, values, key + "=?", new String[] { keyValue });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, "=== updateLocalDatabase === " + e.toString());
		} finally {
			db.endTransaction();
		}
	}

	public void deleteLocalDatabase(String table, String key,
			String keyValue) {
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			// Deletes every row whose key column equals keyValue. No match removes nothing and
			// raises no error. As with update, key must be a fixed column name because it is
			// pasted into the SQL.
			db.delete(table, key + "=?", new String[] { keyValue });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, "=== deleteLocalDatabase === " + e.toString());
		} finally {
			db.endTransaction();
		}
	}

}
