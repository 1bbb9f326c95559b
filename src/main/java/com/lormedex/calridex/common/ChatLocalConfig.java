package com.lormedex.calridex.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;

/** Chat settings kept on this device. */
public class ChatLocalConfig {
    /**
     * Created on first use with the application.
     */
    private static ChatLocalConfig instance;

    private final SharedPreferences prefs;

    private ChatLocalConfig(Context context) {
        prefs = context.getSharedPreferences("chat_local_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads never create two instances.
     */
    public static synchronized ChatLocalConfig getInstance() {
        if (instance == null) instance = new ChatLocalConfig(BaseApp.instance);
        return instance;
    }

    /** Time of the newest moment the server reported. */
    public void setLatestRemindTimestamp(long timestamp) {
        // apply writes in the background; reads see the new value at once.
        prefs.edit().putLong("latest_remind_timestamp", timestamp).apply();
    }

    public long getLatestRemindTimestamp() {
        // 0 when never stored.
        return prefs.getLong("latest_remind_timestamp", 0);
    }

    /** Time of the newest moment the user has seen. */
    public void setLastRemindTimestamp(long timestamp) {
        // Stored under a different key than the server's time.
        prefs.edit().putLong("last_remind_timestamp", timestamp).apply();
    }

    public long getLastRemindTimestamp() {
        // 0 when the user has seen nothing yet.
        return prefs.getLong("last_remind_timestamp", 0);
    }
}
