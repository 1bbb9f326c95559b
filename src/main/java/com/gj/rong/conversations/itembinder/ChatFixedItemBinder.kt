/*
 * Binds the fixed entries row, with three tappable entries and one unread badge fed from the
 * item's count. It hides and shows the row the same way the banner binder does, using a flag that
 * is read only at bind time. Each entry reports its position in the id list to the callback, not
 * the bound item.
 */
package com.gj.rong.conversations.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.bean.MessageFixedBean
import me.drakeet.multitype.ItemViewBinder

/** The fixed entries: 0 official chat (with the fixed group's unread count), 1 chat square, 2 who likes me. */
class ChatFixedItemBinder(private val onClick: (Int) -> Unit) : ItemViewBinder<MessageFixedBean, RecyclerView.ViewHolder>() {
    private var show = true

    fun setShowNoActive(show: Boolean) {
        this.show = show
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_conversation_fixed, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: MessageFixedBean) {
        val view = holder.itemView
        val tvUnread = view.findViewById<TextView>(R.id.tvFixedUnread)
        tvUnread.text = item.unreadCount.toString()
        // The badge shows only for a positive count. For 0 or a negative count the text is still
        // set, but the badge is hidden.
        tvUnread.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
        view.visibility = if (show) View.VISIBLE else View.GONE
        view.layoutParams.height = if (show) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        // The order of this list fixes the number the callback receives: tvOfficial gives 0,
        // tvSquare 1 and tvWhoLikeMe 2. Reordering the ids changes which action each tap triggers.
        listOf(R.id.tvOfficial, R.id.tvSquare, R.id.tvWhoLikeMe).forEachIndexed { index, id ->
            view.findViewById<View>(id).setOnClickListener { onClick(index) }
        }
    }
}
