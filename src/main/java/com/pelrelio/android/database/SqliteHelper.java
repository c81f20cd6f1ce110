/*
 * Creates and opens the app's local SQLite database: the constructor asks for a writable database
 * at once, which makes SQLiteOpenHelper run onCreate when the file is new, and then enables
 * write-ahead logging on API 11 and above. onCreate delegates to createTable, which builds four
 * tables and seeds two reminder rows in tb_notify. onUpgrade has an empty body, so raising the
 * version number changes no table.
 */
package com.pelrelio.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class SqliteHelper extends SQLiteOpenHelper {

	/**
	 * Table names are public so that callers query the same tables createTable builds.
	 */
	public final static String TB_CITY = "tb_city";
	public final static String TB_ALL_CITY = "tb_all_city";
	public final static String TB_USERINFO = "tb_userinfo";
	public final static String TB_NOTIFY = "tb_notify";
	
	public SqliteHelper(Context context, String dbName, int version) {
		super(context, dbName, null, version);
		// HONEYCOMB is API 11, the level that added enableWriteAheadLogging; with WAL, reads can
		// run while a write is in progress.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWritableDatabase().enableWriteAheadLogging();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Only onCreate calls this, which keeps the two seed inserts below to one run per new database
	 * file; the CREATE statements alone could repeat without effect because of IF NOT EXISTS.
	 */
	private void createTable(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS " + TB_ALL_CITY + "(");
		// name is the primary key, so inserting a second row with an equal name fails.
		builder.append("name" + " varchar(100) PRIMARY KEY,");
		builder.append("first" + " varchar(25) ,");
		builder.append("pinyin" + " varchar(200) ,");
		builder.append("is_hot" + " varchar(4) ,");
		builder.append("code" + " varchar(25)");
		builder.append(")");
		db.execSQL(builder.toString());
		
		builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS " + TB_CITY + "(");
		builder.append("city_id" + " varchar(30) PRIMARY KEY,");
		builder.append("city_name" + " varchar");
		builder.append(")");
		db.execSQL(builder.toString());
		
		builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS " + TB_USERINFO + "(");
		// user_id is the key, so the table holds one row per user.
		builder.append("user_id" + " varchar(30) PRIMARY KEY,");
		builder.append("regtype" + " varchar(20),");
		builder.append("mobile" + " varchar(20),");
		builder.append("openid" + " varchar(20),");
		builder.append("avatar" + " varchar,");
		builder.append("nickname" + " varchar,");
		builder.append("username" + " varchar,");
		builder.append("sex" + " varchar(20),");
		builder.append("city_id" + " varchar(20),");
		builder.append("city_name" + " varchar(100),");
		builder.append("email" + " varchar,");
		builder.append("height" + " varchar(20),");
		builder.append("weight" + " varchar(20),");
		builder.append("coin" + " varchar(20),");
		builder.append("birthday" + " varchar(40),");
		builder.append("sys_unread_num" + " varchar(40),");
		builder.append("updated" + " varchar(40),");
		builder.append("device_type" + " varchar(40),");
		builder.append("user_unread_num" + " varchar(40),");
		builder.append("relation_user_id" + " varchar(40),");
		builder.append("is_doctor" + " varchar(20),");
		builder.append("created" + " varchar(40)");
		builder.append(")");
		db.execSQL(builder.toString());
		
		builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS " + TB_NOTIFY + "(");
		// autoincrement gives each reminder a fresh notify_id, so the two seeded rows get 1 and 2.
		builder.append("notify_id" + " integer PRIMARY KEY autoincrement,");
		builder.append("notify_type" + " varchar(4),");
		builder.append("notify_hour" + " varchar(20),");
		builder.append("notify_minute" + " varchar(20),");
		builder.append("notify_run" + " varchar(5),");
		builder.append("notify_repeat" + " varchar(5),");
		builder.append("notify_repeat_time" + " varchar(100),");
		builder.append("notify_label" + " text");
		builder.append(")");
		db.execSQL(builder.toString());
		
		// Seeds a reminder at hour 9, minute 0, with notify_run "1" and a pipe-separated repeat
		// list of seven values; every value is stored as text.
		ContentValues values = new ContentValues();
		values.put("notify_type", "0");
		values.put("notify_hour", "9");
		values.put("notify_minute", "0");
		values.put("notify_run", "1");
		values.put("notify_repeat", "3");
		values.put("notify_repeat_time", "1|2|3|4|5|6|7");
		values.put("notify_label", "症状描述及峰流速提醒");
		db.insert(TB_NOTIFY, null, values);
		
		// Second seed row, the same as the first except for hour 21.
		values = new ContentValues();
		values.put("notify_type", "0");
		values.put("notify_hour", "21");
		values.put("notify_minute", "0");
		values.put("notify_run", "1");
		values.put("notify_repeat", "3");
		values.put("notify_repeat_time", "1|2|3|4|5|6|7");
		values.put("notify_label", "症状描述及峰流速提醒");
		db.insert(TB_NOTIFY, null, values);
		

	}
}
