package tv.zenlemex.core.util;

/** The same helpers as AppUtils, under the name the app's views use. */
public class UIUtils extends AppUtils {
    /** The colour as "#RRGGBB" for HTML text ("7166F9", "#FF7166F9" or a colour name); null if it is none. */
    public static String formatColor(String color) {
        try {
            // Bare 6 or 8 hex digits get a "#", and colour names pass through. Alpha is dropped,
            // so "#FF7166F9" gives "#7166F9".
            return String.format("#%06X", android.graphics.Color.parseColor(color.startsWith("#") || !color.matches("[0-9a-fA-F]{6,8}") ? color : "#" + color) & 0xFFFFFF);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
