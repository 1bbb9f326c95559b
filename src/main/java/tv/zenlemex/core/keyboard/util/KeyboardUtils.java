/*
 * Reads the navigation bar height from the platform's dimen resource. It gives the resource value
 * whether or not the bar is shown, and 0 when getIdentifier finds no such resource.
 */
package tv.zenlemex.core.keyboard.util;

import android.app.Activity;
import android.content.res.Resources;

/** Sizes of the system bars around the keyboard. */
public class KeyboardUtils {
    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
