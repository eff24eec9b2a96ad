/*
 * Stores editable share text templates in a table inside Fenxian.db under application.rootDir plus
 * "/SJ". The constructor creates and opens the file, seeds six default templates when the table is
 * empty, then strips {tkls} from the first template if it is titled 分享模板1. getTemplates returns
 * rows in id order as string maps with id, 标题 and 内容. updateContent and updateTitle address rows
 * by that id. getInstance lazily shares a single instance, and padTemplates tops the table up to
 * six rows.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormemex.zsq.application;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareTemplateStore {
	
	SQLiteDatabase database ;
	/**
	 * This is static and overwritten by each construction.
	 */
	private static Context appContext;
    
	String dbName="Fenxian.db";//分享模板默认数据库
	String dbPath ;


	/**
	 * The name matches SearchHistoryStore's table, but it lives in a separate database file, so
	 * the two do not collide.
	 */
	String  templateTable = "jilulishi";  //分享模板表名
	String  templateTableSchema = "id integer primary key autoincrement,标题 text,内容 text";


	static ShareTemplateStore instance;

	public ShareTemplateStore(Context context){		
		appContext = context;
		dbPath= StorageUtils.getOwnCacheDirectory(context,application.rootDir+"/SJ").toString()+"/"+dbName;
		if(!FileUtil.fileExists(dbPath)) {
			createDatabaseFile(dbPath);
			openDatabase(dbPath);
			createTable(templateTable,templateTableSchema); //创建分享模板表			
			openDatabase(dbPath); //打开数据库			
		}
		openDatabase(dbPath);  //打开数据库  
		// On an empty table, the six inserts receive ascending ids in order, so index 0 of
		// getTemplates is 分享模板1.
		if(getTemplates().size()==0){
			String 分享模板1="{title}\n【原价】{price}元\n【券后价】{endPrice}元{descs}\n{urls}";
			String 分享模板2="{title}\n{descs}";
			String 分享模板3="{title}\n{urls}{tkls}";
			String 分享模板4="{title}\n【原价】{price}元\n【券后价】{endPrice}元\n【下单链接】{url}\n{descs}";
			String 分享模板5="{title}\n【在售价】{price}元\n【券后价】{endPrice}元\n----------\n复制这条信息，\n{tkl}，打开【手机淘宝】即可查看";
			String 分享模板6="{title}\n【在售价】{price}元\n【券后价】{endPrice}元\n----------\n点击链接即可领券\n{url}\n\n{emoji}{emoji}{emoji}{emoji}{emoji}{emoji}";
			addTemplate("分享模板1", 分享模板1);
			addTemplate("分享模板2", 分享模板2);
			addTemplate("分享模板3", 分享模板3);
			addTemplate("分享模板4", 分享模板4);
			addTemplate("分享模板5", 分享模板5);
			addTemplate("分享模板6", 分享模板6);
		}
		// If the table is still empty here, for example because the seeding inserts failed, get(0)
		// throws IndexOutOfBoundsException out of the constructor.
		if(getTemplates().get(0).get("标题").toString().equals("分享模板1")){
			String 内容=getTemplates().get(0).get("内容").toString();
			// The fix-up runs only while {tkls} is present, so repeated constructions leave the
			// content unchanged once it is removed.
			if(内容.contains("{tkls}")){
				updateContent(getTemplates().get(0).get("id").toString(), 文本操作.子文本替换(内容, "{tkls}", "")); //去掉模板1中的{tkls}
			}
		}
	}
	
	public static ShareTemplateStore getInstance(Context context) {
		if (instance == null) {
			instance = new ShareTemplateStore(context);
		}
		return instance;
	}
	
	/**
	 * Titles are numbered by the current row count. For example, with 4 rows it adds 分享模板5 and
	 * 分享模板6, both with the first default content. It returns this so calls can be chained.
	 */
	public ShareTemplateStore padTemplates(){
		int len=getTemplates().size();
		if(len<6){//不够六个，填充到六个
			// len is incremented before use, so the first added title is count plus one.
			for(;len<6;) {
				len++;
				addTemplate("分享模板"+len, "{title}\n【原价】{price}元\n【券后价】{endPrice}元{descs}\n{urls}");
			}			
		}
		return this;
	}	

	//单引号转义，避免拼接的SQL语句出错
	private static String escapeSql(String value){
		return String.valueOf(value).replace("'", "''");
	}

	public void addTemplate(String 标题,String 内容){
		insertRow(templateTable,"null,'"+escapeSql(标题)+"','"+escapeSql(内容)+"'");
	}

	public List<Map<String, String>> getTemplates(){
		List<Map<String, String>> records = new ArrayList<Map<String,String>>();
		
		Cursor cursor = null;
		try {
			// The ascending id order makes index 0 the oldest row, which the constructor's
			// first-template check depends on.
			cursor = database.rawQuery("SELECT  id,标题,内容  FROM " + templateTable+ " ORDER BY id ;" ,null);
			String text = "";
			while(cursor.moveToNext()){
				Map<String, String> map= new HashMap<String, String>();
				// The id is kept as a string so it can be passed straight back to updateContent or
				// updateTitle.
				map.put("id", ""+cursor.getString(0));
				map.put("标题", cursor.getString(1));
				map.put("内容", cursor.getString(2));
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
	 * There is no try here, so a creation failure propagates to the constructor.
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
			// Requires an existing file; on failure database keeps its prior value.
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			return true;
		} catch (Exception e) {
			e.toString();
			return false;  
		}
	}
	public void execSql(String sql){
		try {
			database.execSQL(sql);
		} catch (Exception e) {
		}
	}
	
	/**
	 * id is an integer column, so SQLite converts the quoted text such as '3' to a number and
	 * matches row 3. A null id updates nothing.
	 */
	public void updateContent(String 序号,String 内容){
		if(序号 != null)
			execSql("update "+templateTable+" set 内容='"+escapeSql(内容)+"' where id='"+escapeSql(序号)+"'");
	}
	
	/**
	 * This matches rows the same way as updateContent; a null id is skipped.
	 */
	public void updateTitle(String 序号,String 标题){
		if(序号 != null)
			execSql("update "+templateTable+" set 标题='"+escapeSql(标题)+"' where id='"+escapeSql(序号)+"'");
	}

}
