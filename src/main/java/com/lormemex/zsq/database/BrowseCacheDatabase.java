/*
 * Keeps two SQLite tables of JSON records in one database file under the cache directory: one for
 * browse entries and one for share entries, both with the same id/标题/内容 schema. A single instance
 * is reached through getInstance. Its constructor creates the file and tables on first run and
 * always ends with database opened read-write. The save methods delete any row with the same 标题,
 * reshape the JSON so that a "data" object carries an insertion date and the type, then insert it.
 * The load methods return parsed rows, highest id first. Share titles are mirrored in an in-memory
 * map, filled lazily from the share table and updated by the share save and delete methods.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormemex.zsq.application;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowseCacheDatabase {
	private Context context;
	String dbPath = "";

	/**
	 * Returns one shared instance, built on the first call; later calls return that same object
	 * whatever context they pass.
	 */
	public static BrowseCacheDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new BrowseCacheDatabase(context);
		}
		return instance;
	}

	static BrowseCacheDatabase instance;

	public BrowseCacheDatabase(Context context) {
		this.context = context;
		// The file is named by dbName inside application.rootDir plus the shujvku folder of the
		// directory StorageUtils returns. dbName is a field initializer, so it is already set when
		// this runs.
		dbPath = StorageUtils.getOwnCacheDirectory(context, application.rootDir + "/" + "shujvku").toString() + "/" + dbName;
		// On first run the tables are created right after opening, because createTable needs
		// database set; the unconditional open after this block reopens the same file either way.
		if (!FileUtil.fileExists(dbPath)) {
			createDatabaseIfAbsent(dbPath);
			openDatabase(dbPath);
			createTable(browseTable, browseColumns);
			createTable(shareTable, shareColumns);
		}
		openDatabase(dbPath);
	}

	/**
	 * The delete runs before any parsing, so if the JSON later fails, the old row for 标题 is gone
	 * and nothing new is written.
	 */
	public void saveBrowseJson(String 标题, String jsonstr, int 类型) {
		// 删除该标题的记录
		execBound("delete from " + browseTable + " where 标题=?", String.valueOf(标题));

		try {
			// Straight quotes are passed to 子文本替换 together with ’ before the text is parsed.
			if (jsonstr.contains("'")) {
				jsonstr = 文本操作.子文本替换(jsonstr, "'", "’");
			}

			JSONObject jsonObject = null;
			// Types 3 and 4 treat the input as the inner object and wrap it as {"data": ...}. Any
			// other type must already carry a top-level "data" object, or getJSONObject below
			// throws JSONException and no row is inserted. For example, type 3 with {"a":1} is
			// stored as {"data":{"a":1,"charushijin":...,"zjylx":3}}.
			if (类型 == 3) {
				jsonObject = new JSONObject();
				JSONObject jsonObject2 = new JSONObject(jsonstr);
				jsonObject.put("data", jsonObject2);
			}else if (类型 == 4) {
				jsonObject = new JSONObject();
				JSONObject jsonObject2 = new JSONObject(jsonstr);
				jsonObject.put("data", jsonObject2);
			} else {
				jsonObject = new JSONObject(jsonstr);
			}

			jsonObject.getJSONObject("data").put("charushijin", DateUtil.getDateWithSeparator("-"));
			jsonObject.getJSONObject("data").put("zjylx", 类型);
			// A null id lets the AUTOINCREMENT key pick the next id, which is what the load
			// methods sort by.
			insertRow(browseTable, new Object[] { null, String.valueOf(标题), jsonObject.toString() });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void saveShareJson(String 标题, String jsonstr, int 类型) {
		// 删除该标题的记录
		execBound("delete from " + shareTable + " where 标题=?", String.valueOf(标题));

		// The title leaves the map here and is re-added only after the JSON has been reshaped, so
		// a parse failure leaves it out of both the table and the map.
		removeTitleFromCache(标题);
		try {
			if (jsonstr.contains("'")) {
				jsonstr = 文本操作.子文本替换(jsonstr, "'", "’");
			}

			JSONObject jsonObject = null;
			if (类型 == 3) {
				jsonObject = new JSONObject();
				JSONObject jsonObject2 = new JSONObject(jsonstr);
				jsonObject.put("data", jsonObject2);
			}else if (类型 == 4) {
				jsonObject = new JSONObject();
				JSONObject jsonObject2 = new JSONObject(jsonstr);
				jsonObject.put("data", jsonObject2);
			} else {
				jsonObject = new JSONObject(jsonstr);
			}

			jsonObject.getJSONObject("data").put("charushijin", DateUtil.getDateWithSeparator("-"));
			jsonObject.getJSONObject("data").put("zjylx", 类型);

			addTitleToCache(标题);
			insertRow(shareTable, new Object[] { null, String.valueOf(标题), jsonObject.toString() });

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of the three title-map methods loads the map from the share table on first use, so the
	 * map reflects the table before the first change is applied to it.
	 */
	public void addTitleToCache(String 标题) {
		if (titleCache == null) {
			缓存标题();
		}
		titleCache.put(标题, 标题);
	}

	public void removeTitleFromCache(String 标题) {
		if (titleCache == null) {
			缓存标题();
		}
		titleCache.remove(标题);
	}

	public boolean containsTitle(String 标题) {
		if (titleCache == null) {
			缓存标题();
		}
		// Key and value are the same string, so any stored non-null title makes this true.
		return titleCache.get(标题) != null;
	}

	/**
	 * Null until first use; after that, keys and values are both share-table titles.
	 */
	Map<String, String> titleCache;

	public List<JSONObject> loadBrowseRecords() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		Cursor cursor = null;
		try {
			// Rows whose 内容 is not valid JSON are skipped one at a time. A failure of the query
			// itself is swallowed, and whatever was collected is returned, possibly an empty list.
			String sql = "SELECT 内容  FROM " + browseTable + " ORDER BY id desc";
			cursor = database.rawQuery(sql, null);
			String re = "";
			while (cursor.moveToNext()) {
				try {
					JSONObject jo = new JSONObject(cursor.getString(0));
					list.add(jo);
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	public void 缓存标题() {
		// Builds a fresh map on each call, replacing any earlier one; duplicate titles collapse
		// into a single key.
		titleCache = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			String sql = "SELECT 标题  FROM " + shareTable + " ORDER BY id desc";
			cursor = database.rawQuery(sql, null);
			String re = "";
			while (cursor.moveToNext()) {
				try {
					titleCache.put(cursor.getString(0), cursor.getString(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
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
	}

	public List<JSONObject> loadShareRecords() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		Cursor cursor = null;
		try {
			String sql = "SELECT 内容  FROM " + shareTable + " ORDER BY id desc";
			cursor = database.rawQuery(sql, null);
			String re = "";
			while (cursor.moveToNext()) {
				try {
					JSONObject jo = new JSONObject(cursor.getString(0));
					list.add(jo);
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	/**
	 * Runs the statement as given and swallows errors, so callers get no sign of failure.
	 */
	public void 执行sql(String sql) {
		try {
			database.execSQL(sql);
		} catch (Exception e) {
		}
	}

	SQLiteDatabase database;
	String dbName = "spliulanjilu.db";

	String browseTable = "liulanjilu";
	/**
	 * Gives an autoincrementing id plus 标题 and 内容 text. shareColumns reuses this string, so both
	 * tables share this schema and the three-value rows that insertRow writes.
	 */
	String browseColumns = "id " + "integer " + "primary " + "key " + "autoincrement,标题 text,内容 text";

	String shareTable = "fenxiangjilu";
	String shareColumns = browseColumns;

	/*
	 * 向表中添加一行
	 */
	// 表格值 参数传入时用逗号隔开，如 "'111','222'"
	public boolean newData(String tableName, String rowData) {

		// rowData is spliced into the statement unchanged, so every text value must arrive already
		// quoted; any SQL error returns false.
		try {
			database.execSQL("INSERT INTO " + tableName + " VALUES (" + rowData + ")");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void deleteBrowseByTitle(String 标题) {
		execBound("delete from " + browseTable + " where 标题=?", String.valueOf(标题));
	}

	public void deleteShareByTitle(String 标题) {
		execBound("delete from " + shareTable + " where 标题=?", String.valueOf(标题));
		removeTitleFromCache(标题);
	}

	/**
	 * Binds args to the ? markers instead of splicing them in, and swallows any error.
	 */
	private void execBound(String sql, Object... args) {
		try {
			database.execSQL(sql, args);
		} catch (Exception e) {
		}
	}

	private boolean insertRow(String tableName, Object[] values) {
		// Builds one ? per value; for example, three values give "?,?,?". The count must equal the
		// table's column count, or execSQL throws and false is returned.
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
		// Returns true only when the file was absent and creation did not throw. The handle from
		// openOrCreateDatabase is not kept, so openDatabase must follow.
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
			// On failure, database keeps its previous value, which is null before any successful
			// open.
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			return true;
		} catch (Exception ex) {
			ex.toString();
			return false;
		}
	}
}
