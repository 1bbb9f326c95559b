package com.gj.rong.conversations

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** The conversation list: a tap on the pinned header (TopItemDecoration) folds or unfolds the pinned chats. */
class TopRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Only the release is checked, so the fold switches when the finger lifts.
        if (e.action == MotionEvent.ACTION_UP) {
            for (i in 0 until itemDecorationCount) {
                val decoration = getItemDecorationAt(i)
                // The first TopItemDecoration that claims the tap wins. Returning true intercepts
                // it, so children get a cancel.
                if (decoration is TopItemDecoration && decoration.onTap(e.x, e.y)) return true
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
