/* Stand-in for SmartRefreshLayout 1.x's minified density helper (com.scwang.smartrefresh.layout.util.b): dp to px. */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class b {
    /** dp in pixels, by the screen's density. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
