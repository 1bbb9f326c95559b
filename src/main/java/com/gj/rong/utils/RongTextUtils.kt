package com.gj.rong.utils

import android.content.Context

object RongTextUtils {
    /** The server's text with {0} and {1} filled in by the given values; null text is empty. */
    @JvmStatic
    fun format(context: Context?, text: String?, arg0: Any?, arg1: Any?): CharSequence {
        var s = text ?: return ""
        // Every occurrence is replaced; a null argument leaves its placeholder in place.
        arg0?.let { s = s.replace("{0}", it.toString()) }
        arg1?.let { s = s.replace("{1}", it.toString()) }
        return s
    }
}
