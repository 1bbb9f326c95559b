/*
 * Reads the versionName from the app's own package info.
 */
package com.gj.basemodule.utils;

import android.content.pm.PackageManager;

import com.gj.basemodule.BaseApp;

/** The app's version as the manifest gives it. */
public class VersionUtils {
    public static String getVersionName() {
        try {
            return BaseApp.instance.getPackageManager().getPackageInfo(BaseApp.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, an empty string comes back instead of an exception.
            return "";
        }
    }
}
