package com.gj.basemodule.utils;

import com.gj.basemodule.common.AppConfig;

/** Which login ways the server's config (AppConfig.loginModes, e.g. "qq,wechat,phone") leaves open; all when unset. */
public class LoginModeUtils {
    private static boolean disabled(String mode) {
        String modes = AppConfig.getInstance().loginModes;
        // Spaces are removed and the list is wrapped in commas, so only whole entries match. "qq,
        // wechat" becomes ",qq,wechat,". A null list disables nothing.
        return modes != null && !("," + modes.replace(" ", "") + ",").contains("," + mode + ",");
    }

    public static boolean isWechatLoginDisabled() {
        return disabled("wechat");
    }

    public static boolean isQqLoginDisabled() {
        return disabled("qq");
    }

    public static boolean isPhoneLoginDisabled() {
        return disabled("phone");
    }

    /** QQ is not offered: disabled, or hidden during store review (check mode). */
    public static boolean isQqHidden() {
        return AppConfig.getInstance().isCheckMode() || isQqLoginDisabled();
    }
}
