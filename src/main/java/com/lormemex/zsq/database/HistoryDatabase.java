/*
 * Stores a history log in one SQLite table with eight columns: an autoincrementing id, 标题, 头像, 类型,
 * 内容, 商品id, 优惠券id and 时间. The shared instance opens the file on construction, creating the file
 * and the table first when the file is absent. The three add methods differ only in the 类型 code
 * they write ("0", "1" or "2") and in whether the two id columns get real values. Every insert
 * goes through insertRow with bound parameters. The load methods page through rows by id, either
 * twelve older rows at a time or every newer row, and return each row as a map keyed by column
 * name.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryDatabase {

	/**
	 * Built on the first call; later calls return the same object and ignore their context.
	 */
	public static HistoryDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new HistoryDatabase(context);
		}
		return instance;
	}

	static HistoryDatabase instance;
	/**
	 * Static, so it holds the context passed to the most recently constructed instance.
	 */
	private static Context appContext;
	String dbPath = "";

	public HistoryDatabase(Context context) {
		appContext = context;
		// The folder path is built from the package name under /Android/data and resolved through
		// StorageUtils; the file name comes from dbName.
		dbPath = StorageUtils.getOwnCacheDirectory(context, "/Android/data/" + context.getPackageName() + "/" + "shujvku")
				.toString() + "/" + dbName;
		if (!FileUtil.fileExists(dbPath)) {
			// Creation here is not wrapped in try, so an exception from openOrCreateDatabase
			// propagates out of the constructor.
			createDatabaseIfAbsent(dbPath);
			openDatabase(dbPath);
			createTable(historyTable, historyColumns);
		}
		openDatabase(dbPath);
	}

	public void addFullRecord(String title, String picture, String content, String commodityID, String discountID) {

		// Eight values in column order: a null id, title, picture, type "0", content, the two ids,
		// and a timestamp string from DateUtil.getTimestamp(1).
		insertRow(historyTable, new Object[] { null, String.valueOf(title), String.valueOf(picture), "0",
				String.valueOf(content), String.valueOf(commodityID), String.valueOf(discountID),
				String.valueOf(DateUtil.getTimestamp(1)) });
	}

	public void addSimpleRecord(String title, String picture, String content) {
		// Type "1" stores empty strings, not nulls, in both id columns.
		insertRow(historyTable, new Object[] { null, String.valueOf(title), String.valueOf(picture), "1",
				String.valueOf(content), "", "", String.valueOf(DateUtil.getTimestamp(1)) });
	}

	public void addProductRecord(String title, String picture, String content, String commodityID, String discountID) {
		// Same as addFullRecord except that the 类型 code is "2".
		insertRow(historyTable, new Object[] { null, String.valueOf(title), String.valueOf(picture), "2",
				String.valueOf(content), String.valueOf(commodityID), String.valueOf(discountID),
				String.valueOf(DateUtil.getTimestamp(1)) });
	}

	private boolean insertRow(String tableName, Object[] values) {
		StringBuilder placeholders = new StringBuilder();
		// One ? per value; every array built in this class has eight.
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				placeholders.append(',');
			}
			placeholders.append('?');
		}
		try {
			database.execSQL("INSERT INTO " + tableName + " VALUES (" + placeholders + ")", values);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	SQLiteDatabase database;
	String dbName = "jiluchaquan.db";
	String historyTable = "jilulishi";
	/**
	 * This column order fixes the order of every insertRow array and of the columns arrays the
	 * load methods read by position.
	 */
	String historyColumns = "id " + "integer " + "primary " + "key " + "autoincrement,标题 text,头像 text,类型 text,内容 text,商品id text,优惠券id text,时间 text";

	public boolean newData(String tableName, String rowData) {

		try {
			// rowData is concatenated as is, so the caller must quote its values.
			database.execSQL("INSERT INTO " + tableName + " VALUES (" + rowData + ")");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * 创建表，成功返回true
	 */
	public boolean createTable(String tableName, String colum) {

		try {
			database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + colum + ")");
			return true;
		} catch (Exception Ex) {
			return false;
		}
	}

	/*
	 * 创建数据库，成功返回true
	 */
	public boolean createDatabaseIfAbsent(String path) {
		File f = new File(path);
		boolean flag = false;
		if (!f.exists()) {
			SQLiteDatabase.openOrCreateDatabase(path, null);
			flag = true;
		}
		return flag;
	}

	/****
	 * 开启数据库，成功返回true
	 ****/
	public boolean openDatabase(String path) {
		try {
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			return true;
		} catch (Exception ex) {
			ex.toString();
			return false;
		}
	}

	/**
	 * 清空
	 */
	public void clearAll() {
		// Removes every row. SQLite keeps the AUTOINCREMENT counter, so ids issued after clearing
		// keep rising past the old maximum.
		执行sql("delete from " + historyTable);
	}

	public void deleteById(String 时间) {
		// Binds the value against the id column; a null argument does nothing, and SQL errors are
		// swallowed.
		if (时间 != null) {
			try {
				database.execSQL("delete from " + historyTable + " where id=?", new Object[] { 时间 });
			} catch (Exception e) {
			}
		}
	}

	/*** 加载某条记录之前的前12条记录 ****/

	public List<Map<String, String>> loadRecordsBefore(int id) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Names must follow the SELECT list's order, because getString reads by position.
		String columns[] = new String[] { "id", "标题", "头像", "类型", "内容", "商品id", "优惠券id", "时间" };
		Cursor cursor = null;
		try {
			// Takes at most 12 rows with an id below the argument, highest id first. For example,
			// with ids 1 to 99 and id=100, the list runs from 99 down to 88, and passing 88 next
			// fetches 87 down to 76.
			cursor = database.rawQuery(
					"SELECT " + " id,标题,头像,类型,内容,商品id,优惠券id,时间" + "  FROM " + historyTable + " where id<" + id + " ORDER BY id desc limit 0,12;", null);
			String re = "";
			while (cursor.moveToNext()) {

				Map<String, String> temp = new HashMap<String, String>();
				for (int i = 0; i < columns.length; i++) {
					temp.put(columns[i], cursor.getString(i));
				}

				list.add(temp);
				re = re + "\n";
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/*** 加载某条记录之前的前12条记录 正序 ****/
	public List<Map<String, String>> loadRecordsBeforeOrdered(int id) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String columns[] = new String[] { "id", "标题", "头像", "类型", "内容", "商品id", "优惠券id", "时间" };
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					"SELECT " + " id,标题,头像,类型,内容,商品id,优惠券id,时间" + "  FROM " + historyTable + " where id<" + id + " ORDER BY id desc limit 0,12;", null);
			String re = "";
			while (cursor.moveToNext()) {

				Map<String, String> temp = new HashMap<String, String>();
				for (int i = 0; i < columns.length; i++) {
					temp.put(columns[i], cursor.getString(i));
				}

				// Same query as loadRecordsBefore, but inserting at index 0 reverses the order;
				// the same example yields 88 up to 99.
				list.add(0, temp);
				re = re + "\n";
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/*** 加载某条记录之后的所有记录 ****/
	public List<Map<String, String>> loadRecordsAfter(int id) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String columns[] = new String[] { "id", "标题", "头像", "类型", "内容", "商品id", "优惠券id", "时间" };
		Cursor cursor = null;
		try {
			// Returns every row with a larger id, in ascending order and with no limit; id=0
			// returns the whole table.
			cursor = database.rawQuery(
					"SELECT " + " id,标题,头像,类型,内容,商品id,优惠券id,时间" + "  FROM " + historyTable + " where id>" + id + " ORDER BY id;", null);
			String re = "";
			while (cursor.moveToNext()) {

				Map<String, String> temp = new HashMap<String, String>();
				for (int i = 0; i < columns.length; i++) {
					temp.put(columns[i], cursor.getString(i));
				}

				list.add(temp);
				re = re + "\n";
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Errors are swallowed, so clearAll reports nothing when it fails.
	 */
	public void 执行sql(String sql) {
		try {
			database.execSQL(sql);
		} catch (Exception e) {
		}
	}

}
