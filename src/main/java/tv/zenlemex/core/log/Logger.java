/*
 * Sends every message to android.util.Log under a tag. The five one-letter methods are the only
 * ones that call Log. Every other method passes its message to one of them, using the tag "App"
 * when the caller gives none. The named forms (log, print, debug, info, error, verbose) and the
 * forms that take an extra boolean log at the same level as their two-argument counterparts.
 */
package tv.zenlemex.core.log;

import android.util.Log;

/**
 * The app's logger. Each level takes (msg), (tag, msg) or (tag, msg, save); the app's other logging
 * names (log, print, debug, info, error, verbose) are the same levels.
 */
public class Logger {
    /**
     * Tag used by every form that takes no tag, for example d(msg), log(msg), print(msg) and
     * logFormat.
     */
    private static final String DEFAULT_TAG = "App";

    /**
     * String.valueOf turns a null msg into the text "null", so a null message is logged as that
     * word and never reaches Log as null.
     */
    public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void d(String msg) { d(DEFAULT_TAG, msg); }
    public static void e(String msg) { e(DEFAULT_TAG, msg); }
    public static void d(String tag, String msg, boolean save) { d(tag, msg); }

    public static void log(String msg) { d(DEFAULT_TAG, msg); }
    public static void log(String tag, String msg) { d(tag, msg); }
    public static void log(String tag, String msg, boolean save) { d(tag, msg); }
    /**
     * String.format runs before anything is logged, so a format that does not match args throws
     * and nothing is written. For example, logFormat("%d items", 3) logs "3 items" at debug level
     * under "App".
     */
    public static void logFormat(String format, Object... args) { d(DEFAULT_TAG, String.format(format, args)); }
    public static void print(String msg) { d(DEFAULT_TAG, msg); }
    public static void verbose(String tag, String msg, boolean save) { v(tag, msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void debug(String tag, String msg, boolean save) { d(tag, msg); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void info(String tag, String msg, boolean save) { i(tag, msg); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void error(String tag, String msg, boolean save) { e(tag, msg); }
}
