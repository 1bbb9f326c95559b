/*
 * Stores one row per downloaded material in a SQLite table kept inside the given directory. Each
 * row holds the id, size, file name and the time it was written. Every operation opens the
 * database, runs one statement and closes it again in a finally block, so no connection stays open
 * between calls. Failures come back as return values rather than exceptions: -1 from insert and
 * delete, false from the existence check and null from the listing.
 */
package com.sensetime.sensearsourcemanager.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sensetime.sensearsourcemanager.storage.FileUtils;

import java.io.File;

class MaterialDatabase extends SQLiteOpenHelper {

    private String dbPath;
    private String dirPath;

    MaterialDatabase(Context context, String dirPath) {
        // Passing a full path as the name makes the helper open the file inside dirPath instead of
        // the app's default database folder; the schema version is 1.
        super(context, dirPath + File.separator + "st_ad_material_db", null, 1);
        this.dirPath = dirPath;
        // Same path given to the helper, kept so insertRecord can test whether the file exists
        // yet.
        this.dbPath = dirPath + File.separator + "st_ad_material_db";
    }

    public void onCreate(SQLiteDatabase db) {
        // Errors are printed and swallowed, so the helper still treats the database as created
        // even if this statement failed.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " +
                    "st_download_ad_manager " +
                    "(" +
                    "ad_id VARCHAR(36) PRIMARY KEY," +
                    "ad_size INTEGER NOT NULL," +
                    "ad_file_name VARCHAR(128) NOT NULL," +
                    "update_time BIGINT NOT NULL " +
                    ")");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and rebuilds the table, discarding every stored record, when the target version is
        // 1.
        if (newVersion == 1) {
            String sql = "DROP TABLE IF EXISTS st_download_ad_manager";
            db.execSQL(sql);
            onCreate(db);
        }
    }

    long insertRecord(String key, int size, String fileName) {
        SQLiteDatabase db = null;
        long rowId;
        try {
            // When the database file is absent, the directory is created first so the file can be
            // placed there. The direct open and onCreate are best effort: any SQLiteException is
            // printed and execution falls through to getWritableDatabase.
            if (!new File(dbPath).exists()) {
                FileUtils.ensureDirectory(dirPath);
                try {
                    SQLiteDatabase tmp = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
                    try {
                        onCreate(tmp);
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    } finally {
                        if (tmp != null) {
                            tmp.close();
                        }
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
            db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("ad_id", key);
            cv.put("ad_size", size);
            cv.put("ad_file_name", fileName);
            cv.put("update_time", System.currentTimeMillis());
            // A row with a duplicate ad_id fails to insert because ad_id is the primary key, and
            // no exception is thrown; insert then returns -1.
            rowId = db.insert("st_download_ad_manager", null, cv);
        } catch (SQLiteDiskIOException exception) {
            exception.printStackTrace();
            return -1;
        } catch (Throwable throwable) {
            // Any other failure, including one from getWritableDatabase, also yields -1 but is not
            // printed.
            return -1;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    int deleteRecord(String key) {
        SQLiteDatabase db = null;
        String[] params = new String[1];
        params[0] = key;
        int count;
        try {
            db = this.getWritableDatabase();
            // Returns the number of rows removed, which is 0 or 1 because ad_id is the primary
            // key; any failure gives -1.
            count = db.delete("st_download_ad_manager", "ad_id = ?", params);
        } catch (SQLiteException exception) {
            return -1;
        } catch (Throwable throwable) {
            return -1;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    MaterialRecord[] queryAll() {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // If opening or querying fails, the error is printed and cursor stays null, which
            // leads to the null return below.
            db = getReadableDatabase();
            // Oldest update_time first, so the array begins with the earliest inserted record.
            cursor = db.query("st_download_ad_manager", null, null, null,
                    null, null, "update_time ASC");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // An empty table also returns null, not an empty array.
            if (cursor != null && cursor.getCount() > 0) {
                MaterialRecord[] records = new MaterialRecord[cursor
                        .getCount()];
                int i = 0;
                // The array is sized from getCount, so the loop fills exactly that many slots
                // before moveToNext returns false.
                cursor.moveToFirst();
                do {
                    MaterialRecord record = new MaterialRecord();
                    record.id = cursor.getString(cursor
                            .getColumnIndexOrThrow("ad_id"));
                    record.size = cursor.getInt(cursor
                            .getColumnIndexOrThrow("ad_size"));
                    record.fileName = cursor.getString(cursor
                            .getColumnIndexOrThrow("ad_file_name"));
                    record.updateTime = cursor.getLong(cursor
                            .getColumnIndexOrThrow("update_time"));
                    records[i] = record;
                    i++;
                } while (cursor.moveToNext());
                return records;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return null;
    }

    boolean hasRecord(String key) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String[] columnNames = new String[1];
            columnNames[0] = "ad_id";
            String[] params = new String[1];
            params[0] = key;
            db = getReadableDatabase();
            cursor = db.query("st_download_ad_manager",
                    columnNames,
                    "ad_id = ?",
                    params,
                    null,
                    null,
                    null
            );

            // At most one row can match a primary key, so a count of 1 means the id is stored.
            return cursor != null && cursor.getCount() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }
}
