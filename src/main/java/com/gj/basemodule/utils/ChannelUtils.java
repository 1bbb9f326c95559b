package com.gj.basemodule.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The store channel the app was built for: the manifest's meta-data "CHANNEL", "official" without it. */
public class ChannelUtils {
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. Numeric values go through
            // String.valueOf, so 123 becomes "123".
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "official" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "official";
        }
    }
}
