/*
 * Maps rows of user_info to IMUserInfo objects through the shared SQLiteOpenHelper, asking it for
 * a readable database on each query.
 */
package com.gj.basemodule.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.gj.basemodule.db.model.IMUserInfo;

/** Reads and writes the user_info table. */
public class UserInfoDao {
    private final SQLiteOpenHelper helper;

    /**
     * Package-private, so instances are made within this package, as AppDatabase does.
     */
    UserInfoDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * uid is the primary key, so at most one row matches. Returns null when none does, and
     * try-with-resources closes the cursor on every path.
     */
    public IMUserInfo getUserInfo(String uid) {
        try (Cursor c = helper.getReadableDatabase().query("user_info", null, "uid = ?", new String[]{uid},
                null, null, null)) {
            if (!c.moveToFirst()) return null;
            IMUserInfo info = new IMUserInfo();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the table.
            info.uid = c.getString(c.getColumnIndexOrThrow("uid"));
            info.nickname = c.getString(c.getColumnIndexOrThrow("nickname"));
            info.headPic = c.getString(c.getColumnIndexOrThrow("headPic"));
            info.remark = c.getString(c.getColumnIndexOrThrow("remark"));
            info.systemId = c.getInt(c.getColumnIndexOrThrow("systemId"));
            info.type = c.getInt(c.getColumnIndexOrThrow("type"));
            info.isCloseFriend = c.getInt(c.getColumnIndexOrThrow("isCloseFriend"));
            return info;
        }
    }

}
