/*
 * Binds one FriendsUserBean to an item_user_list row, filling text, badges, avatar and an optional
 * three-image gallery strip. The parent FriendsListBaseAdapter supplies the DataHolder and the
 * optional onItemClickListener, which gets row taps and pickup-button taps. Every visibility is
 * set in both directions on each bind, so a recycled row never keeps another user's state.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lormedex.calridex.common.ViewUtils
import com.lormedex.calridex.common.utils.StringUtils
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.ui.widget.NormalButton
import com.gj.basemodule.utils.UserInfoUtil
import com.gj.basemodule.utils.Utils
import com.zenlemex.common.ChatPermissionChecker
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.liaotian.jiaoyou.R
import tv.zenlemex.core.util.AppUtils

class FriendsListAdapter(val context: Context, val tab:Int) : FriendsListBaseAdapter() {
    override fun getLayoutRes(): Int {
        return R.layout.item_user_list
    }

    override fun onBindViewHolder(holder: DataHolder, position: Int, userBean: FriendsUserBean) {
        holder.itemView.findViewById<NormalButton>(R.id.btnPickup).repeatTime = 1000
        (holder.itemView.findViewById<View>(R.id.tvNickName) as TextView).text =
            UserInfoUtil.getName(userBean.nickname, userBean.remark)
        (holder.itemView.findViewById<View>(R.id.tvSignature) as TextView).text = if (userBean.signature.isNullOrEmpty()) {
            // A null or empty signature falls back to a fixed string resource, read through the
            // application context rather than the adapter's context.
            AppUtils.getContext().getString(R.string.make_friend_with_me)
        } else {
            userBean.signature
        }
        holder.itemView.findViewById<View>(R.id.ivChatWith).visibility =
            if (ChatPermissionChecker.canChatWith(userBean.sex)) View.VISIBLE else View.GONE
        // Only status 0 hides the online dot; any other value, not just 1, shows it.
        holder.itemView.findViewById<View>(R.id.vOnline).visibility = if (userBean.status == 0) View.GONE else View.VISIBLE
        // 18岁 | 63cm | 网域工程企划 | 狮子座
        (holder.itemView.findViewById<View>(R.id.tvAge) as TextView).text = StringUtils.join(" | ",
            userBean.age.toString() + "岁",
            if (userBean.height==0) "" else userBean.height.toString()+"cm",
            userBean.job,
            userBean.constellation
        )

        // The new-user badge needs both sex 1 and the novice flag, so a novice with any other sex
        // value never shows it.
        holder.itemView.findViewById<View>(R.id.ivNewOne).visibility =
            if (userBean.sex == 1 && userBean.novice) View.VISIBLE else View.GONE

        holder.itemView.findViewById<View>(R.id.ivIsAuth).visibility =
            if (userBean.isTPAuth) View.VISIBLE else View.GONE

        // Sex 1 gets the boy placeholder and every other value gets the girl one; the same
        // drawable serves as the loading image and the error image.
        val defaultHeadResId = if (userBean.sex == 1) R.drawable.boy else R.drawable.girl
        ImageLoader.getInstance().loadImage(context, holder.itemView.findViewById<View>(R.id.ivAvatar) as CornerImageView,
            userBean.headPic ,
            defaultHeadResId,
            defaultHeadResId
            )
        // Taps that Utils.isFastDoubleClick reports as too quick are dropped before the listener
        // runs. When no listener is set, the tap does nothing.
        holder.itemView.setOnClickListener {
            if (Utils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            onItemClickListener?.onItemClick(userBean)
        }
        holder.itemView.findViewById<NormalButton>(R.id.btnPickup).repeatTime = -1
        holder.itemView.findViewById<NormalButton>(R.id.btnPickup).setOnClickListener {
            onItemClickListener?.onPickupClick(userBean)
        }
        // In check mode the pickup button is disabled for every row, whatever the user data.
        ViewUtils.setEnabled(holder.itemView.findViewById(R.id.btnPickup), !AppConfig.getInstance().isCheckMode)
        val gallery = userBean.gallery
        // The strip is shown only when the gallery has exactly three entries. A gallery of 2 or 4
        // images hides all three views rather than showing part of them, and a null gallery is
        // treated the same way.
        if (gallery != null && gallery.size == 3) {
            ImageLoader.getInstance()
                .loadImage(context, holder.itemView.findViewById<CornerImageView>(R.id.iv1), gallery[0], R.drawable.bg_head_default, R.drawable.bg_head_default)
            ImageLoader.getInstance()
                .loadImage(context, holder.itemView.findViewById<CornerImageView>(R.id.iv2), gallery[1], R.drawable.bg_head_default, R.drawable.bg_head_default)
            ImageLoader.getInstance()
                .loadImage(context, holder.itemView.findViewById<CornerImageView>(R.id.iv3), gallery[2], R.drawable.bg_head_default, R.drawable.bg_head_default)
            holder.itemView.findViewById<CornerImageView>(R.id.iv1).visibility = View.VISIBLE
            holder.itemView.findViewById<CornerImageView>(R.id.iv2).visibility = View.VISIBLE
            holder.itemView.findViewById<CornerImageView>(R.id.iv3).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<CornerImageView>(R.id.iv1).visibility = View.GONE
            holder.itemView.findViewById<CornerImageView>(R.id.iv2).visibility = View.GONE
            holder.itemView.findViewById<CornerImageView>(R.id.iv3).visibility = View.GONE
        }
        // The live badge depends only on isPlaying, and it is reset on every bind like the other
        // badges.
        holder.itemView.findViewById<View>(R.id.ivLive).visibility =
            if (userBean.isPlaying) View.VISIBLE else View.GONE
    }
}
