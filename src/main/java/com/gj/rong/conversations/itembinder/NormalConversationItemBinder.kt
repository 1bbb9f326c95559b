/*
 * Binds one conversation row into a Holder whose views are looked up once, when the holder is
 * created. Binding sets the name, the unread badge, the avatar shape (group or person) and the
 * background (pinned or not). It then applies the clean-up mode flag from setShowNoActive. Because
 * the class is open, a subclass can reuse this whole binding with its own callbacks.
 */
package com.gj.rong.conversations.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.bean.RongModel
import me.drakeet.multitype.ItemViewBinder

/** A private chat row; in clean-up mode (showNoActive) the inactive chats are ticked, the others dimmed. */
open class NormalConversationItemBinder(
    private val onClick: (RongModel) -> Unit,
    private val onLongClick: (RongModel) -> Unit
) : ItemViewBinder<RongModel, NormalConversationItemBinder.Holder>() {
    private var showNoActive = false

    fun setShowNoActive(show: Boolean) {
        showNoActive = show
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_conversation, parent, false))

    override fun onBindViewHolder(holder: Holder, item: RongModel) {
        val info = item.userInfo
        // The name is chosen in this order: a non-empty remark, then the nickname, then targetId.
        // For example, a remark of "" with a null nickname shows targetId. An empty but non-null
        // nickname is shown as it is.
        holder.tvName.text = info?.remark?.takeIf { it.isNotEmpty() } ?: info?.nickname ?: item.targetId
        holder.tvUnread.text = item.unreadCount.toString()
        holder.tvUnread.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
        holder.ivHead.setImageResource(if (item.isGroup()) R.drawable.shape_conversation_group else R.drawable.shape_conversation_head)
        holder.itemView.setBackgroundResource(if (item.isTop()) R.color.conversation_top_bg else android.R.color.transparent)
        // A row counts as inactive here only while clean-up mode is on and the model reports
        // itself inactive. With the mode off, every row has a hidden checkbox and full opacity.
        val inactive = showNoActive && item.isInactive()
        holder.cbInactive.visibility = if (inactive) View.VISIBLE else View.GONE
        // The checkbox and alpha are set on every bind because holders are recycled. Otherwise a
        // ticked or dimmed state could carry over onto a different conversation.
        holder.cbInactive.isChecked = inactive
        // In clean-up mode, active rows are drawn at 0.4 alpha and inactive (ticked) rows at 1.
        // Outside the mode, every row is drawn at 1.
        holder.itemView.alpha = if (showNoActive && !inactive) 0.4f else 1f
        holder.itemView.setOnClickListener { onClick(item) }
        // Returning true consumes the long press, so no click is delivered after the long-click
        // callback.
        holder.itemView.setOnLongClickListener { onLongClick(item); true }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHead: ImageView = view.findViewById(R.id.ivHead)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvUnread: TextView = view.findViewById(R.id.tvUnread)
        val cbInactive: CheckBox = view.findViewById(R.id.cbInactive)
    }
}
