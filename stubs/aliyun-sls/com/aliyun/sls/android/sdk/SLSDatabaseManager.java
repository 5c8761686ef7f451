// Stand-in for the Aliyun SLS Android SDK's local log store (com.aliyun.sls.android.sdk.SLSDatabaseManager; the SDK
// is not served by the registry): keeps the log rows in an SQLite database of the application.
package com.aliyun.sls.android.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SLSDatabaseManager {
    private static final String DB_NAME = "sls_log.db";
    private static final String TABLE = "sls_log";
    private static SLSDatabaseManager sInstance;

    private final SQLiteOpenHelper mHelper;

    private SLSDatabaseManager() {
        mHelper = new SQLiteOpenHelper(Utils.getApp(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, project TEXT, "
                        + "store TEXT, endpoint TEXT, json TEXT, timestamp INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SLSDatabaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new SLSDatabaseManager();
        }
        return sInstance;
    }

    public synchronized void insertRecordIntoDB(LogEntity entity) {
        ContentValues values = new ContentValues();
        values.put("project", entity.getProject());
        values.put("store", entity.getStore());
        values.put("endpoint", entity.getEndPoint());
        values.put("json", entity.getJsonString());
        values.put("timestamp", entity.getTimestamp() != null ? entity.getTimestamp() : System.currentTimeMillis());
        mHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized List<LogEntity> queryRecordFromDB() {
        List<LogEntity> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                LogEntity e = new LogEntity();
                e.setProject(c.getString(c.getColumnIndexOrThrow("project")));
                e.setStore(c.getString(c.getColumnIndexOrThrow("store")));
                e.setEndPoint(c.getString(c.getColumnIndexOrThrow("endpoint")));
                e.setJsonString(c.getString(c.getColumnIndexOrThrow("json")));
                e.setTimestamp(c.getLong(c.getColumnIndexOrThrow("timestamp")));
                list.add(e);
            }
        }
        return list;
    }
}
