package com.gj.basemodule.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;

/** Settings kept on this device. */
public class AppLocalConfig {
    private static AppLocalConfig instance;
    /** The user turned the privacy agreement down in this run. */
    public static boolean privacyDisagreed;

    private final SharedPreferences prefs;

    private AppLocalConfig(Context context) {
        prefs = context.getSharedPreferences("app_local_config", Context.MODE_PRIVATE);
    }

    public static synchronized AppLocalConfig getInstance() {
        if (instance == null) instance = new AppLocalConfig(BaseApp.instance);
        return instance;
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    /** The female task panel showed its "all done" state once. */
    public boolean isCompletedShown() {
        return prefs.getBoolean("completed_shown", false);
    }

    public void markCompletedShown() {
        prefs.edit().putBoolean("completed_shown", true).apply();
    }
}
