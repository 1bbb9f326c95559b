package com.gj.basemodule.common;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.VersionUtils;
import com.gj.basemodule.utils.PreferenceUtils;

/** Whether the user agreed to the privacy policy on this device (COMMON_PROTOCOL_CHECK, "1" = agreed). */
public class PrivacyUtils {
    /**
     * The constant is on the left, so a missing value counts as not agreed.
     */
    public static boolean isAgreePrivacy() {
        return "1".equals(PreferenceUtils.getString(BaseApp.instance, "COMMON_PROTOCOL_CHECK"));
    }

    /** The permission details were confirmed ("PERMISSION_DETAIL_SHOW" "1"). */
    public static boolean hasShowPermissionDetail() {
        return "1".equals(PreferenceUtils.getString(BaseApp.instance, "PERMISSION_DETAIL_SHOW"));
    }

    /** True once after the app's channel changed (and on first run); the new one is kept. */
    public static boolean isChannelChanged() {
        return changed("LAST_CHANNEL", ChannelUtils.getChannelId(BaseApp.instance));
    }

    /** True once after the app's version changed (and on first run); the new one is kept. */
    public static boolean isVersionChanged() {
        return changed("LAST_VERSION", VersionUtils.getVersionName());
    }

    /**
     * Reading the check stores the new value, so only the first caller after a change sees true;
     * later callers in the same state get false.
     */
    private static boolean changed(String key, String now) {
        if (now.equals(PreferenceUtils.getString(BaseApp.instance, key))) return false;
        PreferenceUtils.putString(BaseApp.instance, key, now);
        return true;
    }
}
