/*
 * Wraps the whole given text in one ClickableSpan that calls the lambda when tapped and paints the
 * text itself.
 */
package com.gj.basemodule.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import tv.zenlemex.core.util.AppUtils

/** Tappable text for TextViews with LinkMovementMethod. */
object ClickSpanUtils {
    fun createClickSpan(text: String, colorRes: Int, underline: Boolean, onClick: () -> Unit): CharSequence {
        val span = SpannableString(text)
        // The span runs from 0 to text.length, so every character is tappable.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            override fun updateDrawState(ds: TextPaint) {
                // The colour resource is resolved on each draw-state update, replacing the default
                // link colour.
                ds.color = AppUtils.getColor(colorRes)
                ds.isUnderlineText = underline
            }
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
