/*
 * Caches HTTP responses in a SQLite file under application.rootDir/Cache. Rows are keyed by an
 * integer id stored as text in 标题, and a 状态 code separates current rows (200) from expired ones
 * (601). saveBrowseRecord replaces the current row for an id, markRecordsExpired turns current
 * rows into expired ones, and the two getters read the current row, one of them only if it was
 * stored within a given number of seconds. getInstance rebuilds the object when the file has
 * disappeared, and the strsso overloads take timestamp, sign and t query pairs out of a string.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lormemex.zsq.application;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import okhttp3.HttpUrl;

public class HttpCacheDatabase {
	private Context context;
	String dbPath = "";

	public static HttpCacheDatabase getInstance(Context context) {
		// The file is checked on every call. If it is gone, the old instance is dropped so the
		// constructor recreates the file and tables; the literal name here has to match dbName.
		if (!FileUtil.fileExists(
				StorageUtils.getOwnCacheDirectory(context, application.rootDir + "/Cache").toString() + "/" + "Httpcs.db")) {
			instance = null;
		}
		if (instance == null) {
			instance = new HttpCacheDatabase(context);
		}
		return instance;
	}
	static HttpCacheDatabase instance;

	public HttpCacheDatabase(Context context) {
		this.context = context;
		dbPath = StorageUtils.getOwnCacheDirectory(context, application.rootDir + "/Cache").toString() + "/" + dbName;
		if (!FileUtil.fileExists(dbPath)) {
			createDatabaseIfAbsent(dbPath);
			openDatabase(dbPath);
			createTable(browseTable, browseColumns);
			createTable(shareTable, shareColumns);
		}
		openDatabase(dbPath);
	}

	public void saveBrowseRecord(int id, String 标签, String jsonstr, String url, String http, int zt) {
		// Only this id's current (200) rows are deleted, so expired rows stay beside the new one.
		// Values land by position: 标签 goes into 内容, jsonstr into 参数, url into token and zt into
		// 状态, with the current seconds in 时间.
		execBound("delete from " + browseTable + " where 标题=? and 状态=200", String.valueOf(id));
		// 标题,内容,参数,时间,token,http,状态
		insertRow(browseTable, new Object[] { null, String.valueOf(id), String.valueOf(标签), String.valueOf(jsonstr),
				DateUtil.getTimestampSeconds(), String.valueOf(url), String.valueOf(http), zt });
	}

	private void execBound(String sql, Object... args) {
		try {
			database.execSQL(sql, args);
		} catch (Exception e) {
		}
	}

	private boolean insertRow(String tableName, Object[] values) {
		// One ? per value; saveBrowseRecord passes eight.
		StringBuilder placeholders = new StringBuilder();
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

	public void markRecordsExpired(int id) {
		// Order matters: old 601 rows are deleted first, then current 200 rows become 601, so
		// afterwards the expired rows are exactly those that were current. Swapping the two
		// statements would delete the rows just expired.
		执行sql("delete from " + browseTable + " where 标题='" + id + "' and 状态=601");
		执行sql("update " + browseTable + " set 状态=601 where 标题='" + id + "' and 状态=200");
	}

	public String[] getLatestBrowseRecord(int id) {
		String result[] = new String[] { "", "" };
		Cursor cursor = null;
		try {
			// Rows arrive highest id first and each one overwrites result, so the returned pair
			// comes from the last row read, the lowest matching id. saveBrowseRecord deletes
			// earlier 200 rows, so normally only one matches; with no match the result is {"",
			// ""}.
			String sql = "SELECT 内容,参数  FROM " + browseTable + " where 标题='" + id + "' and 状态=200 ORDER BY id desc";
			cursor = database.rawQuery(sql, null);
			String re = "";
			while (cursor.moveToNext()) {
				result[0] = cursor.getString(0);
				result[1] = cursor.getString(1);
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
		return result;
	}

	public String[] getRecentBrowseRecord(int id, int 时间) {
		String result[] = new String[] { "", "" };
		Cursor cursor = null;
		try {
			// The cutoff is now minus 时间, using the same getTimestampSeconds value that
			// saveBrowseRecord stores. For example, a value of 1000 with 时间 300 matches rows whose
			// 时间 is above 700.
			String sql = "SELECT 内容,参数  FROM " + browseTable + " where 标题='" + id + "' and 时间>"
					+ (DateUtil.getTimestampSeconds() - 时间) + " and 状态=200  ORDER BY id desc";
			cursor = database.rawQuery(sql, null);
			String re = "";
			while (cursor.moveToNext()) {
				result[0] = cursor.getString(0);
				result[1] = cursor.getString(1);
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
		return result;
	}

	public void 执行sql(String sql) {
		try {
			database.execSQL(sql);
		} catch (Exception e) {
		}
	}

	public String strsso(HttpUrl httpUrl, String strsso) {
		// Each contains check looks at strsso, while the values come from the URL; a parameter
		// missing from the URL leaves that part alone. For timestamp=55, the fragments handed to
		// 子文本替换 are "&timestamp=55" and then "timestamp=55", the second covering a pair with no
		// leading &. sign and t get only the & form.
		if (strsso.contains("timestamp")) {
			String 时间戳 = httpUrl.queryParameter("timestamp");
			if (时间戳 != null) {
				strsso = 文本操作.子文本替换(strsso, "&timestamp=" + 时间戳, "");
				strsso = 文本操作.子文本替换(strsso, "timestamp=" + 时间戳, "");
			}
		}
		if (strsso.contains("sign")) {
			String sing = httpUrl.queryParameter("sign");
			if (sing != null) {
				strsso = 文本操作.子文本替换(strsso, "&sign=" + sing, "");
			}
		}
		if (strsso.contains("t=")) {
			String t = httpUrl.queryParameter("t");
			if (t != null) {
				strsso = 文本操作.子文本替换(strsso, "&t=" + t, "");
			}
		}
		return strsso;
	}

	public String strsso(Uri httpUrl, String strsso) {
		// Same steps as the HttpUrl overload, but values are read through Uri.getQueryParameter.
		if (strsso.contains("timestamp")) {
			String 时间戳 = httpUrl.getQueryParameter("timestamp");
			if (时间戳 != null) {
				strsso = 文本操作.子文本替换(strsso, "&timestamp=" + 时间戳, "");
				strsso = 文本操作.子文本替换(strsso, "timestamp=" + 时间戳, "");
			}
		}
		if (strsso.contains("sign")) {
			String sing = httpUrl.getQueryParameter("sign");
			if (sing != null) {
				strsso = 文本操作.子文本替换(strsso, "&sign=" + sing, "");
			}
		}
		if (strsso.contains("t=")) {
			String t = httpUrl.getQueryParameter("t");
			if (t != null) {
				strsso = 文本操作.子文本替换(strsso, "&t=" + t, "");
			}
		}
		return strsso;
	}

	SQLiteDatabase database;
	String dbName = "Httpcs.db";

	String browseTable = "liulanjilu";
	/**
	 * Eight columns, matching the eight values saveBrowseRecord inserts. shareTable gets the same
	 * schema and is created, but nothing in this class reads or writes it.
	 */
	String browseColumns = "id " + "integer " + "primary " + "key " + "autoincrement,标题 text,内容 text,参数 text,时间 integer,token text,http text,状态 integer";

	String shareTable = "fenxiangjilu";
	String shareColumns = browseColumns;

	/*
	 * 向表中添加一行
	 */
	// 表格值 参数传入时用逗号隔开，如 "'111','222'"
	public boolean newData(String tableName, String rowData) {

		// rowData is spliced in unquoted, so any SQL error returns false.
		try {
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
		// Returns true only when the file was absent and creation did not throw. The returned
		// handle is dropped, so openDatabase must run next.
		File f = new File(path);
		boolean flag = false;
		if (!f.exists()) {
			try {
				SQLiteDatabase.openOrCreateDatabase(path, null);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/****
	 * 开启数据库，成功返回true
	 ****/
	public boolean openDatabase(String path) {
		try {
			// On failure, database keeps its previous value.
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			return true;
		} catch (Exception ex) {
			ex.toString();
			return false;
		}
	}
}
