package tv.zenlemex.core.util;

/** The same helpers as AppUtils, under the name the app's views use. */
public class UIUtils extends AppUtils {
}
