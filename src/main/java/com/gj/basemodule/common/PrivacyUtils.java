package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;

/** Whether the user agreed to the privacy policy (and saw the permission details) on this device. */
public class PrivacyUtils {
    private static SharedPreferences prefs() {
        return BaseApp.instance.getSharedPreferences("privacy", Context.MODE_PRIVATE);
    }

    public static boolean isAgreePrivacy() {
        return prefs().getBoolean("agree", false);
    }
}
