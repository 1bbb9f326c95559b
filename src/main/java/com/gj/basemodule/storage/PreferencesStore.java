/*
 * Keeps string values in the private "preferences_store" SharedPreferences file, behind one lazily
 * created instance bound to the application context.
 */
package com.gj.basemodule.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;

/** Values the app keeps between runs (e.g. the signed-in user's "uid" and session "token"). */
public class PreferencesStore {
    private static PreferencesStore instance;
    private final SharedPreferences prefs;

    private PreferencesStore(Context context) {
        prefs = context.getSharedPreferences("preferences_store", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesStore getInstance() {
        if (instance == null) instance = new PreferencesStore(BaseApp.instance);
        return instance;
    }

    public String getString(String key) {
        // A key never written reads as "" rather than null.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so the value reads
        // back immediately.
        prefs.edit().putString(key, value).apply();
    }
}
