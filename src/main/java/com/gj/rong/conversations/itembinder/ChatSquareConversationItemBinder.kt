/*
 * Binds the chat square row and hands the bound PlazaBean to the callback on a tap. It uses the
 * same item_conversation_square layout as the family square binder. The two differ only in the
 * label string and the item type.
 */
package com.gj.rong.conversations.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.room.model.RoomOnlineData
import me.drakeet.multitype.ItemViewBinder

/** The chat square row. */
class ChatSquareConversationItemBinder(private val onClick: (RoomOnlineData.PlazaBean) -> Unit) :
    ItemViewBinder<RoomOnlineData.PlazaBean, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_conversation_square, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: RoomOnlineData.PlazaBean) {
        // The label is a fixed string resource, not data from the item. The item is only passed on
        // when the row is tapped.
        holder.itemView.findViewById<TextView>(R.id.tvSquareName).setText(R.string.chat_square)
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
