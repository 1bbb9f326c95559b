/*
 * Binds each photo URL string into a rounded image. Every photo's tap calls the same argument-less
 * callback, so the tapped photo or its position is not reported.
 */
package com.gj.rong.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.R
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UIUtils

/** One photo of a user card's photo strip; a tap does what the card's tap does. */
class OtherUserInfoImgBinder(private val onClick: () -> Unit) : ItemViewBinder<String, OtherUserInfoImgBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_other_user_info_img, parent, false))

    override fun onBindViewHolder(holder: Holder, item: String) {
        // The corner radius of 6dp is converted to pixels on each bind before the image is loaded.
        ImageLoader.getInstance().loadRoundImage(holder.ivPhoto.context, holder.ivPhoto, item, UIUtils.dip2px(6))
        holder.itemView.setOnClickListener { onClick() }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPhoto: ImageView = itemView.findViewById(R.id.ivPhoto)
    }
}
