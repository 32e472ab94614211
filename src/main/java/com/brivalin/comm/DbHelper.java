/*
 * Queues text payloads in a local SQLite table so they can be re-sent later. Each row holds a JSON
 * body and a flag string under an autoincrement id. Rows go in through insert. They are read
 * newest-first through select, getSelect or query, and query turns each row into a DataInfo
 * holder. Rows are removed by id or by exact JSON text.
 */
package com.brivalin.comm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite store of queued platform-report payloads; each row holds a JSON body and a numeric flag
 * kept as text, which updateJallatroPlatform parses back to an int.
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes onUpgrade run, which drops the table and loses every queued row.
	 */
	private final static int DATABASE_VERSION = 1;// 数据库版本
	private final static String DATABASE_NAME = "error_url_db";
	private static final String TABLE_NAME = "error_url_pwd";

	/**
	 * The title column is where insert stores the JSON body; the flag column takes the second
	 * insert argument.
	 */
	public static final String FIELD_ID = "_id";
	public static final String FIELD_FLAG = "error_url_flag";
	public static final String FIELD_TITLE = "error_url_Title";

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds "Create table error_url_pwd(_id integer primary key autoincrement,error_url_Title
		// text,error_url_flag text);".
		StringBuffer strSql = new StringBuffer();
		strSql.append("Create table ");
		strSql.append(TABLE_NAME);
		strSql.append("(");
		strSql.append(FIELD_ID + " integer primary key autoincrement,");// 自增数字编号
		strSql.append(FIELD_TITLE + " text,");
		strSql.append(FIELD_FLAG + " text");
		strSql.append(");");
		db.execSQL(strSql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration step: the old table and all of its rows are dropped before
		// onCreate recreates an empty one.
		String sql = " DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public Cursor select() {
		// Returns an open cursor over all columns, with the highest _id first; the caller must
		// close it.
		Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, null,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}

	// 只查询 列1
	public Cursor getSelect() {
		// The projection holds only the JSON column, so index 0 of this cursor is the body.
		// parseDataInfo cannot read it because the flag column is missing.
		Cursor cursor = getReadableDatabase().query(TABLE_NAME,
				new String[] { FIELD_TITLE }, null, null, null, null,
				FIELD_ID + " desc");
		return cursor;
	}

	// 添加数据
	public long insert(String json, String flag) {
		// Returns the new row id from SQLiteDatabase.insert, which is -1 when SQLite rejects the
		// row. It stays 0 when an exception is thrown before insert returns.
		long row = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(FIELD_TITLE, json);
			cv.put(FIELD_FLAG, flag);
			row = db.insert(TABLE_NAME, null, cv);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	// 删除数据
	public void delete(int id) {
		// Unlike deleteJson, this method has no catch, so database errors reach the caller. An
		// unknown id deletes nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FIELD_ID + "=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}

	// 删除数据
	public void deleteJson(String json) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Matches the whole JSON text exactly, so duplicate payloads are all removed by one
			// call.
			String where = FIELD_TITLE + "=?";
			String[] whereValue = { json };
			db.delete(TABLE_NAME, where, whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 修改数据
	public void update(int id, String json) {
		// Only the JSON column is rewritten and the flag is kept as it was.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FIELD_ID + "=?";
		String[] whereValue = { Integer.toString(id) };
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TITLE, json);
		db.update(TABLE_NAME, cv, where, whereValue);
	}

	// 查询数据
	public ArrayList<DataInfo> query() {
		ArrayList<DataInfo> list = new ArrayList<DataInfo>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {
			// An exception stops the loop and is logged, so the list keeps only the rows read so
			// far. It is never null, an empty table gives an empty list, and the finally block
			// always closes the cursor.
			c = db.query(TABLE_NAME, null, null, null, null, null, FIELD_ID
					+ " desc");
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					list.add(parseDataInfo(c));
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}

		return list;
	}

	private DataInfo parseDataInfo(Cursor c) {
		DataInfo info = new DataInfo();
		// Column indexes are looked up by name for each row, so the cursor must include both the
		// flag and title columns.
		info.setFlag(c.getString(c.getColumnIndex(FIELD_FLAG)));
		info.setJson(c.getString(c.getColumnIndex(FIELD_TITLE)));
		return info;
	}

	/**
	 * A non-static inner class, so each instance is tied to a DbHelper; it is filled only by
	 * parseDataInfo.
	 */
	class DataInfo {

		String json;
		String flag;

		public String getJson() {
			return json;
		}

		public void setJson(String json) {
			this.json = json;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

	}
}
