/*
 * Thin wrapper over logcat for the SDK, with debug, error and info levels; String.valueOf turns a
 * null message into the text "null" before it reaches Log.
 */
package com.sensetime.sensearsourcemanager.storage;

import android.util.Log;

/**
 * The SDK's log, written to logcat.
 */
public class Logger {
    private static String TAG = "SenseArSDK";

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        // Messages without a tag go out at info level under "SenseArSDK".
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
