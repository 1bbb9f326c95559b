/*
 * Reads and writes strings in one private preferences file.
 */
package com.gj.basemodule.utils;

import android.content.Context;

/** Strings kept in the app's default preferences file. */
public class PreferenceUtils {
    private static final String FILE = "app_prefs";

    public static String getString(Context context, String key) {
        // A missing key gives an empty string, never null.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes in the background and returns at once.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
