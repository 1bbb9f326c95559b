/*
 * Binds the family square row and hands the bound entry to the callback on a tap. It shares
 * item_conversation_square with the chat square binder, showing the family_square label instead of
 * chat_square.
 */
package com.gj.rong.conversations.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.room.model.RoomOnlineData
import me.drakeet.multitype.ItemViewBinder

/** The family square row. */
class FamilySquareConversationItemBinder(private val onClick: (RoomOnlineData.FamilySquareEntry) -> Unit) :
    ItemViewBinder<RoomOnlineData.FamilySquareEntry, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_conversation_square, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: RoomOnlineData.FamilySquareEntry) {
        // The label is constant, so a FamilySquareEntry's own fields never appear on the row. The
        // entry is only passed to the click callback.
        holder.itemView.findViewById<TextView>(R.id.tvSquareName).setText(R.string.family_square)
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
