package com.gj.basemodule.common;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.utils.PreferenceUtils;

/** Whether the user agreed to the privacy policy on this device (COMMON_PROTOCOL_CHECK, "1" = agreed). */
public class PrivacyUtils {
    public static boolean isAgreePrivacy() {
        return "1".equals(PreferenceUtils.getString(BaseApp.instance, "COMMON_PROTOCOL_CHECK"));
    }
}
