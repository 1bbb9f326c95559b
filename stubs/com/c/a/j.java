// Stand-in for a minified log facade (com.c.a.j) that has no served package: writes to Logcat.
package com.c.a;

import android.util.Log;

public class j {
    private static final String TAG = "j";

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void b(String message) {
        Log.d(TAG, message);
    }

    public static void c(String message) {
        Log.i(TAG, message);
    }
}
