/*
 * Wraps a MaterialDatabase of downloaded material records and runs every call under one lock, so
 * listing, inserting, checking and deleting never overlap across threads. Each method passes the
 * database's result straight through, or returns a sentinel (null, -1 or false) when no database
 * is set.
 */
package com.sensetime.sensearsourcemanager.cache;

import android.content.Context;

public class MaterialCache {

    private MaterialDatabase database;
    private String dirPath;
    private Context context;
    /**
     * Static, so all instances share this lock, even instances built for different directories.
     */
    private static Object lock = new Object();

    public MaterialCache(Context context, String dirPath) {
        this.dirPath = dirPath;
        this.context = context;
        database = new MaterialDatabase(this.context, this.dirPath);
    }

    public MaterialRecord[] listAll() {
        synchronized (lock) {
            return database != null ? database.queryAll() : null;
        }
    }

    public long insert(String id, int size, String fileName) {
        synchronized (lock) {
            return database != null ? database.insertRecord(id, size, fileName) : -1;
        }
    }

    public boolean exists(String id) {
        synchronized (lock) {
            return database != null ? database.hasRecord(id) : false;
        }
    }

    public int remove(String id) {
        synchronized (lock) {
            return database != null ? database.deleteRecord(id) : -1;
        }
    }
}
