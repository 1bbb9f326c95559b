/*
 * Holds one lazily created SQLiteOpenHelper for app.db at schema version 1, plus the UserInfoDao
 * that queries through it. SQLiteOpenHelper opens the file only when a DAO first asks for a
 * database, and onCreate then builds the user_info table.
 */
package com.gj.basemodule.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gj.basemodule.BaseApp;

/** The app's SQLite database (app.db) and its tables' DAOs. */
public class AppDatabase extends SQLiteOpenHelper {
    private static AppDatabase instance;
    /**
     * The DAO only keeps the helper, so creating it here opens no database.
     */
    private final UserInfoDao userInfoDao = new UserInfoDao(this);

    private AppDatabase(Context context) {
        super(context, "app.db", null, 1);
    }

    public static synchronized AppDatabase getAppDataBase() {
        if (instance == null) instance = new AppDatabase(BaseApp.instance);
        return instance;
    }

    public UserInfoDao userInfoDao() {
        return userInfoDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The flag and id columns are INTEGER NOT NULL DEFAULT 0, so a row inserted without them
        // reads back 0.
        db.execSQL("CREATE TABLE user_info (uid TEXT PRIMARY KEY, nickname TEXT, headPic TEXT, remark TEXT,"
                + " systemId INTEGER NOT NULL DEFAULT 0, type INTEGER NOT NULL DEFAULT 0,"
                + " isCloseFriend INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
