/*
 * Stores search history in jilulishi.db under /Android/data/<package>/shujvku inside the cache
 * directory. The constructor creates two tables on first run, but the shown methods read and write
 * only historyTable. replaceRecord deletes any row with the same title, inserts the new one, then
 * reads it back through getRecordByTitle. getRecentRecords returns the latest fifteen entries.
 * There is no shared instance: each construction opens its own handle and overwrites the static
 * context.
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

public class SearchHistoryStore {

	SQLiteDatabase database ;
	/**
	 * This is static, so every new SearchHistoryStore replaces the value for all instances.
	 */
	private static Context appContext;

	String dbName="jilulishi.db";//默认数据库

	String dbPath ;


	String  historyTable = "jilulishi";  //历史记录表名
	String  historyTableSchema = "id integer primary key autoincrement,标题 text,内容 text";
	String  historyDetailTable = "jilulishishi";
	/**
	 * This table has an extra 坐标 column that historyTable lacks.
	 */
	String  historyDetailTableSchema = "id integer primary key autoincrement,标题 text,内容 text,坐标 text";

	public SearchHistoryStore(Context context) {
		appContext = context;
		// Unlike the other stores, the directory is built from the package name rather than
		// application.rootDir.
		dbPath= StorageUtils.getOwnCacheDirectory(context,"/Android/data/"+context.getPackageName()+"/shujvku").toString()+"/"+dbName;
		if(!FileUtil.fileExists(dbPath)) {
			createDatabaseFile(dbPath);
			openDatabase(dbPath);
			createTable(historyTable,historyTableSchema); //创建历史记录表
			createTable(historyDetailTable,historyDetailTableSchema);
		}
		openDatabase(dbPath); //打开数据库
	}

	//单引号转义，避免拼接的SQL语句出错
	private static String escapeSql(String value){
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * The returned map holds only 标题 when the insert succeeded. If the insert failed, the delete
	 * has already run, so the map comes back empty.
	 */
	public Map<String,Object> replaceRecord(String key,String details){
		execSql("delete from "+historyTable+" where 标题='"+escapeSql(key)+"'");
		insertRow(historyTable,"null,'"+escapeSql(key)+"','"+escapeSql(details)+"'");
		return getRecordByTitle(key);
	}

	public Map<String,Object> getRecordByTitle(String key){
		Map<String,Object> map= new HashMap<String, Object>();		
		int timeNow=Integer.parseInt(DateUtil.getTimestamp(2));
		Cursor cursor = null;
		try {
			// Only 标题 is selected, so the map never holds 内容. If several rows matched, the last
			// one read would win, but replaceRecord's delete keeps a title to one row.
			cursor = database.rawQuery("SELECT 标题 FROM " + historyTable + " WHERE 标题='"+escapeSql(key)+"'" ,null);
			String text = "";
			while(cursor.moveToNext()){
				map.put("标题", cursor.getString(0));
				text +="\n";
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return map;		
	}

	public List<Map<String, Object>> getRecentRecords(){
		List<Map<String, Object>> records = new ArrayList<Map<String,Object>>();
		int timeNow=Integer.parseInt(DateUtil.getTimestamp(2));
		Cursor cursor = null;
		try {
			// "limit 0,15" means offset 0 and count 15, so at most the fifteen highest ids are
			// returned, newest first. Each map has the keys 标题 and 内容.
			cursor = database.rawQuery("SELECT  标题,内容  FROM " + historyTable+ " ORDER BY id desc limit 0,15;" ,null);
			String text = "";
			while(cursor.moveToNext()){
				Map<String, Object> map= new HashMap<String, Object>();
				map.put("标题", cursor.getString(0));
				map.put("内容", cursor.getString(1));
				records.add(map);				
				text +="\n";
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return records;
	}

	public void clearRecords(){
		// Only historyTable is emptied; historyDetailTable is untouched. Because the key uses
		// AUTOINCREMENT, new ids keep rising after the clear.
		execSql("delete from "+historyTable);
	}
	

	public boolean insertRow(String tableName, String values){
		try {
			database.execSQL("INSERT INTO "+tableName+" VALUES ("+values+")");
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	public boolean createTable(String tableName, String tableSchema){
		try {
			database.execSQL("CREATE TABLE IF NOT EXISTS "+tableName+" ("+tableSchema+")");
			return true;
		} catch (Exception e) {
			return false; 
		}
	}
	/**
	 * There is no try here, so an exception from openOrCreateDatabase propagates out of the
	 * constructor.
	 */
	public boolean createDatabaseFile(String dbPath){
		boolean status = false;
		if (!(new File(dbPath)).exists()) {
			SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			status = true;
		}
		return status;
	}
	
	public boolean openDatabase(String path){
		try {
			// OPEN_READWRITE requires an existing file. On failure the previous handle, possibly
			// null, stays in place.
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			return true;
		} catch (Exception e) {
			e.toString();
			return false;  
		}
	}
	/**
	 * Failures are silently ignored; clearRecords and replaceRecord's delete rely on this.
	 */
	public void execSql(String sql){
		try {
			database.execSQL(sql);
		} catch (Exception e) {
		}
	}
	
}
