/*
 * Wraps one app-wide SQLite database behind a lazily created singleton, holding tb_city,
 * tb_all_city, tb_userinfo and tb_notify. Each table method gets a database from the shared
 * SqliteHelper, opens a transaction and ends it in a finally block, so a thrown exception is
 * logged and rolled back instead of reaching the caller. The two city writers first empty their
 * table through clearTableData, so each call swaps in a whole new list. Readers map each cursor
 * row column by column into FeNoDb model objects, and close() releases the shared helper.
 */
package com.pelrelio.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelrelio.android.database.FeNoDb.City;
import com.pelrelio.android.database.FeNoDb.FenoCity;
import com.pelrelio.android.database.FeNoDb.FenoLocalNotify;
import com.pelrelio.android.database.FeNoDb.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DBHelper
{

	/**
	 * Shared instance built by the first getInstance call; it is public and non-final, so other
	 * code can read or replace it.
	 */
	public static DBHelper mDBHelper;
	/**
	 * Name and schema version handed to SqliteHelper whenever a helper is built.
	 */
	private static String DB_NAME = "ww_feno.db";
	private static int DB_VERSION = 1;
	
	/**
	 * Helper that every table method asks for a database; set in the constructor, and rebuilt by
	 * initDBHelper only when null.
	 */
	private SqliteHelper dbHelper;

	/**
	 * Builds the instance on the first call only; the context passed on later calls is ignored
	 * because the instance already exists.
	 */
	public static DBHelper getInstance(Context context)
	{
		if (mDBHelper == null)
		{
			mDBHelper = new DBHelper(context);
		}

		return mDBHelper;
	}

	private DBHelper(Context context)
	{
		dbHelper = new SqliteHelper(context, DB_NAME, DB_VERSION);
	}
	
	/**
	 * Creates a helper from the given context only when none is held, so an existing helper is
	 * kept as is.
	 */
	public void initDBHelper(Context _context)
	{
		if (dbHelper == null)
		{
			dbHelper = new SqliteHelper(_context, DB_NAME, DB_VERSION);
		}
	}
	
	/**
	 * Gives callers the helper itself, letting them reach the database outside the transaction
	 * pattern used in this class.
	 */
	public SqliteHelper getSqliteHelperInstance()
	{
		return dbHelper;
	}
	
	/**
	 * Opens the writable database only to close it, then closes the helper; both the helper field
	 * and mDBHelper stay set, so getInstance keeps returning this same object.
	 */
	public void close()
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.close();
		dbHelper.close();
	}
	
	
	/**
	 * 插入城市
	 * @param citys
	 */
	public void insertTbCity(List<FenoCity> citys)
	{
		// A null or empty list returns before anything is cleared, so the stored cities are kept.
		if (citys == null || citys.size() == 0)
			return;
		
		// The delete commits in its own transaction before this one begins, so an exception in the
		// loop rolls back only the new rows and leaves the table empty.
		clearTableData("tb_city");
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		
		try
		{
			for (int i = 0; i < citys.size(); i++)
			{
				ContentValues values = new ContentValues();
				FenoCity city = citys.get(i);
				
				values.put("city_id", city.city_id);
				values.put("city_name", city.city_name);
				
				// replace issues INSERT OR REPLACE, so a row clashing on a unique key overwrites
				// the existing one instead of failing; with the table just cleared, only
				// duplicates inside the list can clash, and the later entry wins.
				db.replace("tb_city", null, values);
			}
			
			// Without this call endTransaction rolls back, so an exception anywhere in the loop
			// discards every row written by this call.
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	/**
	 * 插入所有城市
	 * @param citys
	 */
	public void insertTbAllCity(List<City> citys)
	{
		// Same guard as insertTbCity: empty input leaves the old contents in place.
		if (citys == null || citys.size() == 0)
			return;
		
		// Clearing first makes this a full replacement of tb_all_city rather than a merge.
		clearTableData("tb_all_city");
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		
		try
		{
			for (int i = 0; i < citys.size(); i++)
			{
				ContentValues values = new ContentValues();
				City city = citys.get(i);
				
				values.put("is_hot", city.is_hot);
				values.put("name", city.name);
				values.put("first", city.first);
				values.put("pinyin", city.pinyin);
				values.put("code", city.code);
				
				db.replace("tb_all_city", null, values);
			}
			
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	public List<City> getAllCitys()
	{
		// Created before the query and returned even on failure, so callers get an empty or
		// partial list, never null.
		List<City> allCitys = new ArrayList<City>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The transaction only groups the read; since nothing is written, committing or rolling
		// back changes no data.
		db.beginTransaction();
		
		try 
		{
			Cursor cursor = db.rawQuery("SELECT * FROM tb_all_city", null);
			if (cursor != null)
			{
				// moveToNext returns false at once on an empty result, leaving the list empty;
				// columns are found by name, so their order in the table does not matter.
				while(cursor.moveToNext())
				{
					City city = new City();
					city.is_hot = cursor.getString(cursor.getColumnIndex("is_hot"));
					city.first = cursor.getString(cursor.getColumnIndex("first"));
					city.name = cursor.getString(cursor.getColumnIndex("name"));
					city.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
					city.code = cursor.getString(cursor.getColumnIndex("code"));
					
					allCitys.add(city);
				}
				
				cursor.close();
			}
			db.setTransactionSuccessful();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			db.endTransaction();
		}
		
		return allCitys;		
	}
	
	public List<FenoCity> getCitys()
	{
		// Like getAllCitys, an empty or partly filled list comes back if the query fails.
		List<FenoCity> allCitys = new ArrayList<FenoCity>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		
		try 
		{
			Cursor cursor = db.rawQuery("SELECT * FROM tb_city", null);
			if (cursor != null)
			{
				while(cursor.moveToNext())
				{
					FenoCity city = new FenoCity();
					
					city.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
					city.city_name = cursor.getString(cursor.getColumnIndex("city_name"));
					
					allCitys.add(city);
				}
				
				cursor.close();
			}
			db.setTransactionSuccessful();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			db.endTransaction();
		}
		
		return allCitys;		
	}
	
	/**
	 * 插入用户信息
	 * @param userInfo
	 */
	public void insertTbUserInfo(UserInfo userInfo)
	{
		// A null profile returns without touching the table.
		if (userInfo == null)
			return;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		
		try
		{
			ContentValues values = new ContentValues();
			
			values.put("user_id", userInfo.user_id);
			values.put("regtype", userInfo.regtype);
			values.put("mobile", userInfo.mobile);
			values.put("openid", userInfo.openid);
			values.put("avatar", userInfo.avatar);
			values.put("nickname", userInfo.nickname);
			values.put("username", userInfo.username);
			values.put("sex", userInfo.sex);
			values.put("city_name", userInfo.city_name);
			values.put("email", userInfo.email);
			values.put("height", userInfo.height);
			values.put("weight", userInfo.weight);
			values.put("coin", userInfo.coin);
			values.put("birthday", userInfo.birthday);
			values.put("is_doctor", userInfo.is_doctor);
			values.put("created", userInfo.created);
			values.put("sys_unread_num", userInfo.sys_unread_num);
			values.put("updated", userInfo.updated);
			values.put("device_type", userInfo.device_type);
			values.put("user_unread_num", userInfo.user_unread_num);
			values.put("relation_user_id", userInfo.relation_user_id);
			
			// Stores one profile per call; replace overwrites any existing row that clashes on a
			// unique key instead of failing.
			db.replace("tb_userinfo", null, values);
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	/**
	 * Returns null for a null or empty id, when no row matches, or when the query throws before a
	 * row is read.
	 */
	public UserInfo getUserInfo(String userid)
	{
		UserInfo user_info = null;
		
		if (!TextUtils.isEmpty(userid))
		{
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			
			try
			{
				Cursor cursor = db.rawQuery("SELECT * FROM tb_userinfo WHERE user_id = ?", new String[] {userid});
				if (cursor != null)
				{
					// Each matching row builds a fresh object, so if several rows share the id,
					// the last one read is returned.
					while (cursor.moveToNext())
					{
						user_info = new UserInfo();
						user_info.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
						user_info.regtype = cursor.getString(cursor.getColumnIndex("regtype"));
						user_info.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
						user_info.openid = cursor.getString(cursor.getColumnIndex("openid"));
						user_info.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
						user_info.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
						user_info.username = cursor.getString(cursor.getColumnIndex("username"));
						user_info.sex = cursor.getString(cursor.getColumnIndex("sex"));
						user_info.city_name = cursor.getString(cursor.getColumnIndex("city_name"));
						user_info.email = cursor.getString(cursor.getColumnIndex("email"));
						user_info.height = cursor.getString(cursor.getColumnIndex("height"));
						user_info.weight = cursor.getString(cursor.getColumnIndex("weight"));
						user_info.coin = cursor.getString(cursor.getColumnIndex("coin"));
						user_info.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
						user_info.is_doctor = cursor.getString(cursor.getColumnIndex("is_doctor"));
						user_info.created = cursor.getString(cursor.getColumnIndex("created"));
						user_info.sys_unread_num = cursor.getString(cursor.getColumnIndex("sys_unread_num"));
						user_info.updated = cursor.getString(cursor.getColumnIndex("updated"));
						user_info.device_type = cursor.getString(cursor.getColumnIndex("device_type"));
						user_info.relation_user_id = cursor.getString(cursor.getColumnIndex("relation_user_id"));
						user_info.user_unread_num = cursor.getString(cursor.getColumnIndex("user_unread_num"));
					}
					cursor.close();
				}
				
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}
		else
		{
			return null;
		}
		
		return user_info;
	}
	
	/**
	 * 插入本地Notify
	 * @param notify
	 */
	public void insertTBNotify(FenoLocalNotify notify)
	{
		// A null notify is ignored.
		if (notify != null)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			
			try
			{
				ContentValues values = new ContentValues();
				
				values.put("notify_type", notify.notify_type);
				values.put("notify_hour", notify.notify_hour);
				values.put("notify_minute", notify.notify_minute);
				values.put("notify_repeat_time", notify.notify_repeat_time);
				values.put("notify_repeat", notify.notify_repeat);
				values.put("notify_run", notify.notify_run);
				values.put("notify_label", notify.notify_label);
				
				// notify_id is not put, so its value comes from the table definition; insert
				// returns -1 on failure rather than throwing, and that result is not checked, so
				// the transaction still commits.
				db.insert("tb_notify", null, values);
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}
	}
	
	
	public void updateTBNotify(FenoLocalNotify notify)
	{
		if (notify != null)
		{
			System.out.println("update:" + notify);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			
			try
			{
				ContentValues values = new ContentValues();
				
				values.put("notify_type", notify.notify_type);
				values.put("notify_hour", notify.notify_hour);
				values.put("notify_minute", notify.notify_minute);
				values.put("notify_run", notify.notify_run);
				values.put("notify_repeat", notify.notify_repeat);
				values.put("notify_repeat_time", notify.notify_repeat_time);
				values.put("notify_label", notify.notify_label);
				
				// Every column but the id is overwritten and the id picks the row: notify_id 7
				// binds "7" and updates only that row, while an id with no row updates nothing and
				// raises no error.
				String where = "notify_id=?";
				db.update("tb_notify", values, where, new String[] {String.valueOf(notify.notify_id)});
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();				
			}
		}
	}
	
	
	public void deleteTBNotify(FenoLocalNotify notify)
	{
		if (notify != null)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			
			try
			{
				String where = "notify_id = ?";
				// Only the id of the passed object is used; an id with no row deletes nothing.
				db.delete("tb_notify", where, new String[] {String.valueOf(notify.notify_id)});
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}
	}
	
	
	public List<FenoLocalNotify> getNotifyList()
	{
		// Rows come back in whatever order the query without ORDER BY yields; the list is empty,
		// not null, when there are no rows or the read fails.
		List<FenoLocalNotify> list = new ArrayList<FenoLocalNotify>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		
		try 
		{
			Cursor cursor = db.rawQuery("SELECT * FROM tb_notify", null);
			if (cursor != null)
			{
				while(cursor.moveToNext())
				{
					FenoLocalNotify notify = new FenoLocalNotify();
					
					// notify_id is read as an integer, unlike the other columns, which are read as
					// strings.
					notify.notify_id = cursor.getInt(cursor.getColumnIndex("notify_id"));
					notify.notify_type = cursor.getString(cursor.getColumnIndex("notify_type"));
					notify.notify_hour = cursor.getString(cursor.getColumnIndex("notify_hour"));
					notify.notify_minute = cursor.getString(cursor.getColumnIndex("notify_minute"));
					notify.notify_repeat_time = cursor.getString(cursor.getColumnIndex("notify_repeat_time"));
					notify.notify_repeat = cursor.getString(cursor.getColumnIndex("notify_repeat"));
					notify.notify_run = cursor.getString(cursor.getColumnIndex("notify_run"));
					notify.notify_label = cursor.getString(cursor.getColumnIndex("notify_label"));
					
					list.add(notify);
				}
				cursor.close();
			}
			
			db.setTransactionSuccessful();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			db.endTransaction();
		}
		
		return list;
	}
	
	/**
	 * 根据notify_id获取具体实体
	 * @param notify_id
	 * @return
	 */
	public FenoLocalNotify getNotifyWithId(String notify_id)
	{
		// Null when no row matches; the id is bound as text, so callers pass the number as a
		// string, for example "7".
		FenoLocalNotify notify = null;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		
		try
		{
			Cursor cursor = db.rawQuery("SELECT * FROM tb_notify WHERE notify_id = ?", new String[] {notify_id});
			if (cursor != null)
			{
				// If several rows matched, the last one read wins.
				while (cursor.moveToNext())
				{
					notify = new FenoLocalNotify();
					
					notify.notify_id = cursor.getInt(cursor.getColumnIndex("notify_id"));
					notify.notify_type = cursor.getString(cursor.getColumnIndex("notify_type"));
					notify.notify_hour = cursor.getString(cursor.getColumnIndex("notify_hour"));
					notify.notify_minute = cursor.getString(cursor.getColumnIndex("notify_minute"));
					notify.notify_repeat_time = cursor.getString(cursor.getColumnIndex("notify_repeat_time"));
					notify.notify_run = cursor.getString(cursor.getColumnIndex("notify_run"));
					notify.notify_repeat = cursor.getString(cursor.getColumnIndex("notify_repeat"));
					notify.notify_label = cursor.getString(cursor.getColumnIndex("notify_label"));
				}
				cursor.close();
			}
			
			db.setTransactionSuccessful();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			db.endTransaction();
		}
			
		return notify;
	}
	
	/**
	 * 获取最新创建的Notify
	 * @return
	 */
	public FenoLocalNotify getNotifyWithId()
	{
		// Fetches every notification and keeps the row the cursor places last, which this method
		// treats as the newest.
		FenoLocalNotify notify = null;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		
		try
		{
			Cursor cursor = db.rawQuery("SELECT * FROM tb_notify", null);
			if (cursor != null)
			{
				// An empty table has no latest notify.
				if (!cursor.moveToLast())
				{
					cursor.close();
					// Returning here skips setTransactionSuccessful, but the finally block still
					// ends the transaction, which changes no data for a read.
					return null;
				}
				notify = new FenoLocalNotify();
					
				notify.notify_id = cursor.getInt(cursor.getColumnIndex("notify_id"));
				notify.notify_type = cursor.getString(cursor.getColumnIndex("notify_type"));
				notify.notify_hour = cursor.getString(cursor.getColumnIndex("notify_hour"));
				notify.notify_minute = cursor.getString(cursor.getColumnIndex("notify_minute"));
				notify.notify_repeat_time = cursor.getString(cursor.getColumnIndex("notify_repeat_time"));
				notify.notify_run = cursor.getString(cursor.getColumnIndex("notify_run"));
				notify.notify_repeat = cursor.getString(cursor.getColumnIndex("notify_repeat"));
				notify.notify_label = cursor.getString(cursor.getColumnIndex("notify_label"));
				cursor.close();
			}
			
			db.setTransactionSuccessful();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			db.endTransaction();
		}
		return notify;
	}
	
	
	
	/**
	 * Empties a table in one transaction; the argument is appended to the SQL text rather than
	 * bound, so it must be a bare table name, as the callers in this class pass.
	 */
	public void clearTableData(String table)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		
		try
		{
			// If the table does not exist, execSQL throws; the catch logs it and no table is
			// changed.
			db.execSQL("delete from " + table);
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
}
