/*
 * Keeps a browse-history table and a share-record table in one SQLite file under the app's cache
 * directory. The constructor creates the file and both tables on first run, then opens the file
 * read-write into the shared database field. saveRecord, queryRecords and deleteRecord build SQL
 * text and run it through that handle. Rows are keyed by the 标题 column. Saving first deletes any
 * row with the same title, so a re-saved entry moves to the top of the newest-first query.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormemex.zsq.application;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BrowseHistoryStore {

	SQLiteDatabase database ;
	private Context context;

	String dbName="liulanjilu.db";//默认数据库

	String dbPath ;


	String  browseTable = "liulanjilu";  //浏览记录表名
	String  browseTableSchema = "id integer primary key autoincrement,标题 text,内容 text";

	String  shareTable = "fenxiangjilu";  //分享记录表名
	String  shareTableSchema = "id integer primary key autoincrement,标题 text,内容 text";


	static BrowseHistoryStore instance;

	public BrowseHistoryStore(Context context) {
		this.context = context;
		// The path is the cache directory plus application.rootDir and "/shujvku", followed by the
		// file name.
		dbPath= StorageUtils.getOwnCacheDirectory(context,application.rootDir+"/shujvku").toString()+"/"+dbName;
		// Tables are created only when the file is missing; on later runs the existing file is
		// simply opened.
		if(!FileUtil.fileExists(dbPath)) {
			createDatabaseFile(dbPath);
			openDatabase(dbPath);
			createTable(browseTable,browseTableSchema); //创建浏览记录表
			createTable(shareTable,shareTableSchema); //创建分享记录表
		}
		// This runs on every construction, so database is set whether or not the file was new.
		openDatabase(dbPath); //打开数据库
	}
	
	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static BrowseHistoryStore getInstance(Context context) {
		if (instance == null) {
			instance = new BrowseHistoryStore(context);
		}
		return instance;
	}

	//单引号转义，避免拼接的SQL语句出错
	private static String escapeSql(String value){
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * The null id lets autoincrement assign a fresh, larger id. For example, re-saving "A" stored
	 * as id 3 while the highest id is 7 gives it id 8, making it newest.
	 */
	public void saveRecord(String key,String details){
			execSql("delete from "+browseTable+" where 标题='"+escapeSql(key)+"'");
			insertRow(browseTable,"null,'"+escapeSql(key)+"','"+escapeSql(details)+"'");		
	}

	public List<JSONObject> queryRecords(){
		List<JSONObject> records = new ArrayList<JSONObject>();
		
		Cursor cursor = null;
		try {
			// Only rows whose content contains both "laiyuan" and "lujing" are returned, newest id
			// first.
			cursor = database.rawQuery("SELECT 内容  FROM " + browseTable+ " where 内容 like '%laiyuan%' and 内容 like '%lujing%' ORDER BY id desc" ,null );
			String text = "";
			while(cursor.moveToNext()){
				try {
					// A row that is not valid JSON is skipped; the remaining rows are still
					// returned.
					records.add(new JSONObject(cursor.getString(0)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				text +="\n";
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return records;
	}

	public void deleteRecord(String key){
		execSql("delete from "+browseTable+" where 标题='"+escapeSql(key)+"'");
	}

	/**
	 * values is a raw SQL value list, so callers must quote and escape it. Any SQL error yields
	 * false instead of throwing.
	 */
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
	 * The handle returned by openOrCreateDatabase is not kept. The result is true only when the
	 * file was absent and creation did not throw.
	 */
	public boolean createDatabaseFile(String dbPath){
		boolean status = false;
		if (!(new File(dbPath)).exists()) {
			try {
				SQLiteDatabase.openOrCreateDatabase(dbPath, null);
				status = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;
	}
	
	public boolean openDatabase(String path){
		try {
			// OPEN_READWRITE does not create a file, so the file must already exist. On failure
			// database keeps its previous value.
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			return true;
		} catch (Exception e) {
			e.toString();
			return false;  
		}
	}
	/**
	 * Errors are swallowed, so callers cannot tell whether the statement ran.
	 */
	public void execSql(String sql){
		try {
			database.execSQL(sql);
		} catch (Exception e) {
		}
	}
	
}
