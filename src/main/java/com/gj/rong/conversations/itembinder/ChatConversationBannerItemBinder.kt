/*
 * Binds the one banner row of the conversation list: it inflates the banner layout, writes the
 * banner's title and sends the bound banner to the callback on a tap. The show flag is read only
 * while binding, so a call to setShowNoActive changes the row only when the list binds it again.
 */
package com.gj.rong.conversations.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.bean.BannerResponse
import me.drakeet.multitype.ItemViewBinder

/** The banner row; hidden while setShowNoActive(false) (clean-up mode). */
class ChatConversationBannerItemBinder(private val onClick: (BannerResponse) -> Unit) :
    ItemViewBinder<BannerResponse, RecyclerView.ViewHolder>() {
    private var show = true

    fun setShowNoActive(show: Boolean) {
        this.show = show
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_conversation_banner, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: BannerResponse) {
        holder.itemView.findViewById<TextView>(R.id.tvBannerTitle).text = item.title
        holder.itemView.visibility = if (show) View.VISIBLE else View.GONE
        // Hiding a row takes both steps: the view goes GONE and its height drops to 0, so the
        // hidden row leaves no gap. WRAP_CONTENT gives the row its height back when it is shown
        // again.
        holder.itemView.layoutParams.height = if (show) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
