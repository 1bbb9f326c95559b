/*
 * Caches the host app's application context and lazily reads its version name from the package
 * manager. init must run first; otherwise getVersionName returns an empty string.
 */
package com.sensetime.sensearsourcemanager.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    private static Context appContext;
    private static String versionName = "";

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * An empty cached value means the version is not loaded yet, so a failed lookup is tried again
     * on the next call.
     */
    public static String getVersionName() {
        if (appContext == null) {
            return "";
        }
        if (!versionName.equals("")) {
            return versionName;
        }
        try {
            PackageInfo packageInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null) {
                versionName = "" + packageInfo.versionName;
                return versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
