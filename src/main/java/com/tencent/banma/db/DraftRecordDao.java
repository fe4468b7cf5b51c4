/*
 * Reads and writes draft rows in the draftRecord table through one shared instance, built on the
 * first getInstance call. Each public method checks the database handle first and reopens it
 * through getDb when it is null or closed, so the object can still be used after close(). Rows are
 * matched by timeId for find, update and delete, and by userId for listing.
 */
package com.tencent.banma.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.tencent.banma.model.DraftRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class DraftRecordDao {
	private static volatile  DraftRecordDao instance = null;
	private SQLiteDatabase db = null;
	private DraftDBOpenHelper helper = null;

	private DraftRecordDao(Context mContext) {
		helper = new DraftDBOpenHelper(mContext);
		getDb();
	}

	/**
	 * Prefers a writable handle, and if opening it throws SQLiteException, takes a readable one
	 * instead so that queries can still run.
	 */
	private void getDb() {
		try {
			db = helper.getWritableDatabase();
		} catch (SQLiteException e) {
			db = helper.getReadableDatabase();
		}
	}

	public static DraftRecordDao getInstance(Context context) {
		synchronized (DraftRecordDao.class) {
			if(instance == null){
				instance = new DraftRecordDao(context);
			}
		}
		return instance;
	}

	/**
	 * Columns not given here, such as templateId, cover and topImage, stay null. Returns false
	 * only when insert reports -1, and nothing stops two rows from having the same timeId.
	 */
	public boolean add(String userId, String timeId, String projectId,
			String title, String content, String status,String gpsText,String displaybool,String titlebackground,String tname) {
		ContentValues values = new ContentValues();
		values.put("timeId", timeId);
		values.put("userId", userId);
		values.put("projectId", projectId);
		values.put("displaybool", displaybool);
		values.put("titlebackground", titlebackground);
		values.put("title", title);
		values.put("content", content);
		values.put("status", status);
		values.put("gpsText",gpsText);
		values.put("tname",tname);
		if(db == null || !db.isOpen()){
			getDb();
		}
		long index = db.insert("draftRecord", null, values);
		return index != -1;
	}

	/**
	 * Closes only the database handle, not the helper, and logs any exception instead of throwing
	 * it.
	 */
	public void close() {
		try {
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
			Log.i("banma db", e.toString());
		}
	}

	/**
	 * If two rows share this timeId, both are removed, and the result is true whenever at least
	 * one row matched.
	 */
	public boolean delete(String timeId) {
		boolean flag = false;
		if(db == null || !db.isOpen()){
			getDb();
		}
		int num = db.delete("draftRecord", "timeId=?", new String[] { timeId });
		if (num > 0) {
			flag = true;
		}
		return flag;
	}

	//清空草稿箱
	public int deleteAll() {
		if(db == null || !db.isOpen()){
			getDb();
		}
		// A null where clause removes every row, and the number of deleted rows is returned, which
		// is 0 for an empty table.
		return db.delete("draftRecord",null,null);
	}

	public boolean find(String timeId) {
		if(db == null || !db.isOpen()){
			getDb();
		}
		// Only the row count matters here, so the chosen columns and the sort order do not change
		// the answer.
		Cursor cursor = db.query("draftRecord", new String[] { "_id", "timeId",
				"projectId", "displaybool", "titlebackground", "title", "content", "tname" },
				"timeId=?", new String[] { timeId }, null, null, "timeId desc");
		boolean flag = false;
		if (cursor.getCount() > 0) {
			cursor.close();
			flag = true;
			return flag;
		} else {
			cursor.close();
			return flag;
		}
	}

	/**
	 * Overwrites these columns on every row with this timeId while keeping userId, and returns
	 * false when no row matches.
	 */
	public boolean update(String timeId, String projectId, String title,
			String content,String status,String gpsText,String displaybool,String titlebackground,String tname) {
		if(db == null || !db.isOpen()){
			getDb();
		}
		ContentValues values = new ContentValues();
		values.put("projectId", projectId);
		values.put("displaybool", displaybool);
		values.put("titlebackground", titlebackground);
		values.put("title", title);
		values.put("content", content);
		values.put("status", status);
		values.put("gpsText",gpsText);
		values.put("tname",tname);
		int num = db.update("draftRecord", values, "timeId=?",
				new String[] { timeId });

		return num > 0;
	}

	public List<DraftRecordInfo> findAll(String userId) {
		if(db == null || !db.isOpen()){
			getDb();
		}
		List<DraftRecordInfo> list = new ArrayList<DraftRecordInfo>();
		// Sorts by timeId as text in descending order, so "9" comes before "10" because "9" is
		// greater than "1". The cursor indexes below follow this column array, in which index 0 is
		// _id and is never read.
		Cursor cursor = db.query("draftRecord", new String[] { "_id", "timeId",
				"projectId", "displaybool", "titlebackground", "title", "content", "status",
				"gpsText", "tname"}, "userId=?",
				new String[] { userId }, null, null, "timeId desc");
		while (cursor.moveToNext()) {
			String timeId = cursor.getString(1);
			String projectId = cursor.getString(2);
			String displaybool = cursor.getString(3);
			String titlebackground = cursor.getString(4);
			String title = cursor.getString(5);
			String content = cursor.getString(6);
			String status = cursor.getString(7);
			String gpsText = cursor.getString(8);
			String tname = cursor.getString(9);
			DraftRecordInfo record = new DraftRecordInfo();
			record.timeId = timeId;
			record.projectId = projectId;
			record.title = title;
			record.content = content;
			record.status = status;
			record.gpsText = gpsText;
			record.dispalybool = displaybool;
			record.titlebackground = titlebackground;
			record.tname = tname;
			list.add(record);
		}
		cursor.close();
		return list;
	}
}
