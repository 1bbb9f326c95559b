package com.lormedex.calridex.common.utils;

import android.text.TextUtils;

/** Text helpers. */
public class StringUtils {
    /**
     * True for null as well as for zero-length text.
     */
    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /** The non-empty parts joined by separator, e.g. "18岁 | 163cm"; "" when no part has text. */
    public static String join(String separator, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // A null part counts as empty, and so does one whose toString() is empty; both are
            // skipped.
            String s = part == null ? "" : part.toString();
            if (s.isEmpty()) continue;
            // The separator goes only between kept parts, never at the start or end.
            if (sb.length() > 0) sb.append(separator);
            sb.append(s);
        }
        return sb.toString();
    }
}
