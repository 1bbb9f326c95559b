// Stands in for JCore's cache store (JiGuang SDK, not served): device values kept in SharedPreferences.
package cn.jiguang.cache;

import android.content.Context;
import android.content.SharedPreferences;

public final class CacheStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cn.jiguang.cache", Context.MODE_PRIVATE);
    }

    public static String get(Context context, CacheKey key) {
        return prefs(context).getString(key.name, "");
    }

    public static void put(Context context, CacheKey[] keys) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (CacheKey key : keys) {
            editor.putString(key.name, key.value);
        }
        editor.apply();
    }
}
