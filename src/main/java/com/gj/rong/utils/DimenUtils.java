package com.gj.rong.utils;

import tv.zenlemex.core.util.AppUtils;

/** dp to pixels on this device's screen. */
public class DimenUtils {
    public static int dp2px(double dp) {
        // Adding 0.5 rounds: 10dp at density 2.625 gives 26.
        return (int) (dp * AppUtils.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((double) dp);
    }
}
