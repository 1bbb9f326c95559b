package com.gj.basemodule.utils;

import com.gj.basemodule.common.WebConstants;

import tv.zenlemex.core.util.AppUtils;

public class Utils {
    public static boolean isFastDoubleClick() {
        return AppUtils.isFastDoubleClick();
    }

    /** The wealth level badge on the app's server. */
    public static String getWealthLevelUrl(int level) {
        // The level goes straight into the path: level 5 gives "/static/wealth/5.png".
        return WebConstants.getFullWebMDomain("/static/wealth/" + level + ".png");
    }
}
