/*
 * Defines the SQLite database file "draft.db" at schema version 1. The helper creates its single
 * draftRecord table the first time a handle to the database is opened. One shared instance can be
 * obtained through getInstance.
 */
package com.tencent.banma.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.banma.helper.DraftSaveHelper;

public class DraftDBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "draft.db";
    private static DraftDBOpenHelper mInstance = null;
    private static final int version = 1;

    public DraftDBOpenHelper(Context context) {
        super(context, DB_NAME, null, version);
    }

    /**
     * Creates the helper on the first call and returns that same object on every later call, so
     * the context passed on later calls is ignored.
     */
    public static synchronized DraftDBOpenHelper getInstance(Context context) {
        synchronized (DraftSaveHelper.class) {
            if(mInstance == null){
                mInstance = new DraftDBOpenHelper(context);
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the autoincrement key, while timeId is a plain text column with no unique
        // constraint, so several rows may share one timeId.
        String sql = "create table draftRecord (_id integer primary key autoincrement,timeId varchar(20),userId varchar(20),projectId varchar(20)," +
                "templateId varchar(20),displaybool text,titlebackground text,title text,content text,gpsText text," +
                "status varchar(20),cover text, topImage text ,tname text," +
                "variable01 text,variable02 text,variable03 text,variable04 text，variable05 text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
