/*
 * Draws a header above the block of pinned rows and remembers its rectangle for TopRecyclerView's
 * taps. update() feeds it the pinned count and the noTop flag. getItemOffsets pushes the first
 * pinned row down by the header height. onDrawOver paints the header in that gap, or pins it at y
 * = 0 while floating. onTap flips noTop and tells the listener.
 */
package com.gj.rong.conversations

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.viewmodel.ConversationListViewModel.NoTopStatus
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The header over the pinned conversations ("pinned (n)"); while floating it stays at the top as
 * long as pinned rows are on screen. A tap on it (TopRecyclerView) switches noTop.
 */
class TopItemDecoration(private var noTop: Boolean, private val layoutManager: LinearLayoutManager) :
    RecyclerView.ItemDecoration() {

    /**
     * Told the new noTop value after each header tap.
     */
    interface OnNoTopChangeListener {
        fun onNoTopChange(noTop: Boolean)
    }

    private var listener: OnNoTopChangeListener? = null
    private var status: NoTopStatus? = null
    private var floating = false
    /**
     * While inactive is true, no header is shown and no space is reserved.
     */
    private var inactive = false
    private val headerRect = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setOnNoTopChangeListener(listener: OnNoTopChangeListener) {
        this.listener = listener
    }

    /**
     * The status replaces any noTop value set through the constructor or by taps.
     */
    fun update(status: NoTopStatus) {
        this.status = status
        noTop = status.noTop
    }

    fun setFloating(floating: Boolean) {
        this.floating = floating
    }

    fun setInactive(inactive: Boolean) {
        this.inactive = inactive
    }

    /** There are pinned conversations, so the header is shown. */
    fun isReady() = (status?.topCount ?: 0) > 0

    /**
     * headerRect holds the last drawn header; when none was drawn it is empty, so no tap hits.
     */
    fun onTap(x: Float, y: Float): Boolean {
        if (!headerRect.contains(x.toInt(), y.toInt())) return false
        noTop = !noTop
        listener?.onNoTopChange(noTop)
        return true
    }

    /**
     * Spans from the first to the last pinned row, including any rows between them. It is empty
     * without a MultiTypeAdapter, without pinned rows, while inactive, or with a pinned count of
     * 0.
     */
    private fun topRange(parent: RecyclerView): IntRange {
        val items = (parent.adapter as? MultiTypeAdapter)?.items ?: return IntRange.EMPTY
        val first = items.indexOfFirst { it is RongModel && it.isTop() }
        if (first < 0 || inactive || !isReady()) return IntRange.EMPTY
        val last = items.indexOfLast { it is RongModel && it.isTop() }
        return first..last
    }

    /**
     * 28dp, e.g. 84px at density 3.0.
     */
    private fun headerHeight(parent: RecyclerView) = (28 * parent.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val range = topRange(parent)
        // Only the first pinned row gets the gap, so only one header's worth of space is added.
        if (!range.isEmpty() && parent.getChildAdapterPosition(view) == range.first) outRect.top = headerHeight(parent)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Cleared on every pass, so a header that is no longer drawn stops taking taps.
        headerRect.setEmpty()
        val range = topRange(parent)
        if (range.isEmpty()) return
        val height = headerHeight(parent)
        var top = -1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // If the first pinned row is not laid out, top stays at -1.
            if (parent.getChildAdapterPosition(child) == range.first) top = child.top - height
        }
        // Example: first pinned row at y=20, height 84, so top is -64. While floating, with a
        // pinned row first on screen, this becomes 0 and the header sticks to the top.
        if (floating && layoutManager.findFirstVisibleItemPosition() in range) top = maxOf(top, 0)
        // Otherwise a header that would start above the list's top edge is not drawn at all.
        if (top < 0 && !(floating && layoutManager.findFirstVisibleItemPosition() in range)) return
        headerRect.set(0, top, parent.width, top + height)
        paint.color = Color.parseColor("#FFEDEBFF")
        c.drawRect(headerRect, paint)
        paint.color = Color.parseColor("#FF333333")
        // Text is half the header height, with its baseline at 68% of the height.
        paint.textSize = height * 0.5f
        // The arrow shows the current noTop state.
        val text = parent.context.getString(R.string.top_conversations, status?.topCount ?: 0) + if (noTop) " ▾" else " ▴"
        c.drawText(text, height * 0.5f, top + height * 0.68f, paint)
    }
}
