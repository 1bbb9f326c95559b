package tv.zenlemex.core.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.gj.basemodule.BaseApp;

/** Resources, toasts, sizes and click throttling for the whole app. */
public class AppUtils {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    public static Application getApp() {
        return BaseApp.instance;
    }

    public static Context getContext() {
        return BaseApp.instance;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId, Object... args) {
        // Without arguments the text is taken as it is (a "%s" in it stays for the caller to fill).
        return args.length == 0 ? getContext().getString(resId) : getContext().getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    /** The colour as "#rrggbb" text, e.g. for HTML. */
    public static String getColorString(int resId) {
        // The mask drops alpha: 0xFF7166F9 gives "#7166f9", in lower case and always six digits.
        return String.format("#%06x", getColor(resId) & 0xffffff);
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToast(int resId, int duration) {
        Toast.makeText(getContext(), resId, duration).show();
    }

    public static void showToast(CharSequence text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** True when called again within the interval (ms, 500 by default) since the last call that passed. */
    public static boolean isFastClick(long... interval) {
        long limit = interval.length > 0 ? interval[0] : FAST_CLICK_MS;
        long now = SystemClock.elapsedRealtime();
        // One timestamp is shared by every caller, and a blocked call does not move it. After a
        // pass at 1000 ms, a call at 1300 is blocked and one at 1600 passes. The first call always
        // passes. Only interval[0] is read.
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < limit) return true;
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isFastDoubleClick(long interval) {
        return isFastClick(interval);
    }

    public static int dp2px(int dp) {
        // Rounds to nearest for positive dp, as DisplayUtils.dp2px does.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
