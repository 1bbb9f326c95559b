/*
 * Binds one guest seat into views that are cached in the Holder. A seat with no uid shows the
 * empty-seat image and its seat number. An occupied seat shows the loaded avatar, the nickname and
 * the mute and talking marks. Every seat, empty or not, passes its bean to the callback when
 * tapped.
 */
package com.gj.rong.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.R
import com.gj.rong.model.WheatInfoBean
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UIUtils

/** One guest seat of the voice panel: avatar (or the empty-seat art), name, mute badge, talking mark. */
class RoomVoiceGuestItemBinder(private val onClick: (WheatInfoBean) -> Unit) : ItemViewBinder<WheatInfoBean, RoomVoiceGuestItemBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_room_voice_guest, parent, false))

    override fun onBindViewHolder(holder: Holder, item: WheatInfoBean) {
        // Both a null and an empty uid count as an empty seat.
        val empty = item.uid.isNullOrEmpty()
        if (empty) {
            holder.ivAvatar.setImageResource(R.drawable.btn_chatroom_seat_empty)
        } else {
            ImageLoader.getInstance().loadRoundImage(holder.ivAvatar.context, holder.ivAvatar, item.avatar, UIUtils.dip2px(25))
        }
        // Empty seats show their seat index as a number in place of a name.
        holder.tvName.text = if (empty) item.seatIndex.toString() else item.nickname
        // Any nonzero micStatus on an occupied seat shows the badge. Either the user's own mic
        // switch or a manager's ban can set it.
        holder.ivMute.visibility = if (!empty && item.micStatus != 0) View.VISIBLE else View.GONE
        // Empty seats never show the talking mark, whatever isTalking holds.
        holder.vTalking.visibility = if (!empty && item.isTalking) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivSeatAvatar)
        val ivMute: ImageView = itemView.findViewById(R.id.ivSeatMute)
        val vTalking: View = itemView.findViewById(R.id.vSeatTalking)
        val tvName: TextView = itemView.findViewById(R.id.tvSeatName)
    }
}
