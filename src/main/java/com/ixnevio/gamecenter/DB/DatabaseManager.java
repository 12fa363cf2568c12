/*
 * Keeps file-path-to-hash records in two SQLite tables, list and list2, read and written through
 * their file and hash columns. One instance, built from the first Context given to getInstance,
 * opens a write handle and a read handle through DatabaseHelper and keeps both in static fields
 * that every method uses. Each method for list has a twin ending in 2 that runs the same SQL on
 * list2. Callers look up one hash by path or fetch all pairs as a JSONObject, and they add rows,
 * delete by path, empty a table or drop it.
 */
package com.ixnevio.gamecenter.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager {
	private static DatabaseManager instance;
	private static SQLiteDatabase databaseWriter;
	private static SQLiteDatabase databaseReader;
	private static final String TABLE_NAME = "list";
	private static final String TABLE_NAME2 = "list2";
	private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
	private static final String SQL_DROP_TABLE2 = "drop table if exists " + TABLE_NAME2;
	private static final String TAG = "ixnevio";
	private Context context;

	private DatabaseManager(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		databaseWriter = helper.getWritableDatabase();
		databaseReader = helper.getReadableDatabase();
		this.context = context;
	}

	/*
	 * 获得数据库操作对象
	 */
	public static DatabaseManager getInstance(Context context) {
		// Only the first call builds the instance, so a Context passed on any later call is
		// ignored and the handles stay tied to the first one.
		if (instance == null)
			instance = new DatabaseManager(context);
		return instance;
	}

	/*
	 * 关闭所有的数据库窗口
	 */
	public void close() {
		// The singleton is not reset here, so getInstance keeps returning this instance with these
		// handles.
		databaseWriter.close();
		databaseReader.close();
	}

	/*
	 * 删table 先删除
	 */
	public void dropTable() {
		// If execSQL throws, the empty catch hides it, setTransactionSuccessful is skipped and
		// endTransaction rolls the drop back, so a failed drop leaves the table as it was and the
		// caller hears nothing.
		databaseWriter.beginTransaction();
		try {
			databaseWriter.execSQL(SQL_DROP_TABLE);
			databaseWriter.setTransactionSuccessful();
		} catch (Exception sQLiteException) {}
		finally {
			databaseWriter.endTransaction();
		}
	}
	
	public void dropTable2() {
		databaseWriter.beginTransaction();
		try {
			databaseWriter.execSQL(SQL_DROP_TABLE2);
			databaseWriter.setTransactionSuccessful();
		} catch (Exception sQLiteException) {}
		finally {
			databaseWriter.endTransaction();
		}
	}
	
	/*
	 * 添加记录
	 * 
	 * @param value 记录内容
	 */
	public boolean insert(ContentValues value) {
		// The row id, or -1, that SQLiteDatabase.insert returns is dropped, so true comes back
		// whether or not the row was stored.
		databaseWriter.insert(TABLE_NAME, null, value);
		System.out.println("insert");
		return true;
	}
	
	public boolean insert2(ContentValues value) {
		databaseWriter.insert(TABLE_NAME2, null, value);
		return true;
	}

	/**
	 * 根据文件名删除记录
	 * 
	 * @param id
	 *            文件名
	 * @return
	 */
	public boolean delete(String id) {
		try {
			// Deletes every row whose file equals id, so duplicate paths all go at once; the value
			// is bound as an argument, and any exception is printed while true is still returned.
			String where = "file = ?";
			databaseWriter.delete(TABLE_NAME, where, new String[] { id });
		} catch (Exception e) {
			System.out.println(e);
		}
		return true;
	}
	
	public boolean delete2(String id) {
		try {
			String where = "file = ?";
			databaseWriter.delete(TABLE_NAME2, where, new String[] { id });
		} catch (Exception e) {
			System.out.println(e);
		}
		return true;
	}
	
	public boolean deleteAll() {
		Log.d("xzns", "del db");
		// Removes all rows but keeps the table, unlike dropTable; this log line uses its own tag
		// rather than TAG.
		databaseWriter.execSQL("DELETE FROM list");
		return true;
	}
	
	public boolean deleteAll2() {
		Log.d("xzns", "del db");
		databaseWriter.execSQL("DELETE FROM list2");
		return true;
	}
	
	/**
	 * 查询文件的hash
	 */
	public String selectHash(String filepath) {
		// LIMIT 1 rides on the selection clause, so at most one row comes back and hash stays null
		// when no row matches. String.valueOf turns a null path into the text "null", so a null
		// argument searches for a row whose file is that four-letter string.
		Cursor cursor = databaseReader.query(TABLE_NAME, null, "file=? LIMIT 1", new String[] { String.valueOf(filepath) }, null, null, null);
		String hash = null;
		while (cursor.moveToNext()) {
			hash = cursor.getString(cursor.getColumnIndex("hash"));
		}
		cursor.close();
		return hash;
	}
	
	public String selectHash2(String filepath) {
		Cursor cursor = databaseReader.query(TABLE_NAME2, null, "file=? LIMIT 1", new String[] { String.valueOf(filepath) }, null, null, null);
		String hash = null;
		while (cursor.moveToNext()) {
			hash = cursor.getString(cursor.getColumnIndex("hash"));
		}
		cursor.close();
		return hash;
	}
	
	/*
	 * 查询所有信息
	 */
	public JSONObject selectAll() {
		JSONObject jsonObject = new JSONObject();
		// Every row becomes one key of the result, so when two rows share a file path, the row
		// read later overwrites the earlier hash. A put that throws is logged, and that row is
		// left out.
		Cursor cursor = databaseReader.query(TABLE_NAME, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String filePath = cursor.getString(cursor.getColumnIndex("file"));
			String hash = cursor.getString(cursor.getColumnIndex("hash"));
			try {
				jsonObject.put(filePath, hash);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return jsonObject;
	}
	
	/*
	 * 查询所有信息
	 */
	public JSONObject selectAll2() {
		JSONObject jsonObject = new JSONObject();
		// Same walk as selectAll, over list2.
		Cursor cursor = databaseReader.query(TABLE_NAME2, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String filePath = cursor.getString(cursor.getColumnIndex("file"));
			String hash = cursor.getString(cursor.getColumnIndex("hash"));
			try {
				jsonObject.put(filePath, hash);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return jsonObject;
	}
}
