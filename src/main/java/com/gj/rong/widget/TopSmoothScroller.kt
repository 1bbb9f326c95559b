package com.gj.rong.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/** Scrolls until the target row is at the top of the list. */
class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference() = SNAP_TO_START

    /**
     * Also start-aligned, so horizontal lists align the target's leading edge.
     */
    override fun getHorizontalSnapPreference() = SNAP_TO_START
}
