/*
 * Binds one row of the VIP friends list from a FriendsUserBean. onBindViewHolder sets text, badges
 * and colours directly on cached views, choosing drawables by the bean's vipLevel, sex and
 * wealthLevel. It then installs row and private-chat click listeners that capture this bean. Most
 * views get an explicit VISIBLE or GONE on every bind because holders are recycled; the VIP logo
 * is left untouched in check mode.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.Utils
import com.gj.basemodule.utils.UserInfoUtil.getName
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.common.ChatPermissionChecker
import com.liaotian.jiaoyou.R
import tv.zenlemex.core.util.UIUtils

class FriendVipAdapter : FriendsListBaseAdapter() {
    override fun getLayoutRes(): Int {
        return R.layout.item_user_vip_list
    }

    /**
     * Rebinds every field of a recycled row. The lint suppression covers the concatenated age
     * text, so an age of 25 is shown as "25岁".
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: DataHolder, position: Int, userBean: FriendsUserBean) {
        val context: Context = holder.itemView.context

        (holder.findCachedViewById(R.id.tvNickName) as TextView).setText(getName(userBean.nickname, userBean.remark))
        (holder.findCachedViewById(R.id.tvSignature) as TextView).setText(if (userBean.signature.isNullOrEmpty()) UIUtils.getContext().getString(R.string.make_friend_with_me) else userBean.signature)
        // The nickname is capped at 7 ems only when all three conditions hold (isTPAuth,
        // identityVerify == 1 and a non-zero vipLevel); any other combination gets 10. Both
        // branches set a value, so a recycled row is always reset.
        if (userBean.isTPAuth && userBean.identityVerify == 1 && userBean.vipLevel != 0) {
            (holder.findCachedViewById(R.id.tvNickName) as TextView).setMaxEms(7)
        } else {
            (holder.findCachedViewById(R.id.tvNickName) as TextView).setMaxEms(10)
        }
        (holder.findCachedViewById(R.id.tvCity) as TextView).setVisibility(View.GONE)
        (holder.findCachedViewById(R.id.tvJob) as TextView).setText(userBean.job)
        (holder.findCachedViewById(R.id.tvAge) as TextView).setText(userBean.age.toString() + "岁")

        (holder.findCachedViewById(R.id.tvHouse) as TextView).setText(userBean.hasHouse)
        (holder.findCachedViewById(R.id.tvIncome) as TextView).setText(userBean.annualIncome)
        (holder.findCachedViewById(R.id.tvHouse) as TextView).setVisibility(if (userBean.hasHouse.isNullOrEmpty()) View.GONE else View.VISIBLE)
        (holder.findCachedViewById(R.id.tvIncome) as TextView).setVisibility(if (userBean.annualIncome.isNullOrEmpty()) View.GONE else View.VISIBLE)

        (holder.findCachedViewById(R.id.ivNewOne) as ImageView).setVisibility(if (userBean.novice) View.VISIBLE else View.GONE)
        (holder.findCachedViewById(R.id.ivChatWith) as TextView).setVisibility(if (ChatPermissionChecker.canChatWith(userBean.sex)) View.VISIBLE else View.GONE)

        // In check mode this whole block is skipped, so ivVipLogo keeps whatever visibility and
        // image it already had.
        if (!AppConfig.getInstance().isCheckMode()) {
            when (userBean.vipLevel) {
                // Levels 1 and 4 share the month icon, 2 maps to season and 3 to year; 0 or any
                // other value hides the logo.
                1,//月vip
                4
                -> {
                    (holder.findCachedViewById(R.id.ivVipLogo) as ImageView).visibility = View.VISIBLE
                    (holder.findCachedViewById(R.id.ivVipLogo) as ImageView).setImageResource(R.drawable.icon_vip_month)
                }
                2 -> {
                    (holder.findCachedViewById(R.id.ivVipLogo) as ImageView).visibility = View.VISIBLE
                    (holder.findCachedViewById(R.id.ivVipLogo) as ImageView).setImageResource(R.drawable.icon_vip_season)
                }
                3 -> {
                    (holder.findCachedViewById(R.id.ivVipLogo) as ImageView).visibility = View.VISIBLE
                    (holder.findCachedViewById(R.id.ivVipLogo) as ImageView).setImageResource(R.drawable.icon_vip_year)
                }
                else -> {
                    (holder.findCachedViewById(R.id.ivVipLogo) as ImageView).visibility = View.GONE
                }
            }
        }


        // Only sex == 1 selects the male styling. A value of 0, 2 or anything else falls through
        // to the female background, text colour and, below, the female placeholder avatar.
        val bgId: Int = if (userBean.sex == 1) R.drawable.bg_user_male2 else R.drawable.bg_user_female2
        val textColor: Int = if (userBean.sex == 1) R.color.color_male else R.color.color_female
        (holder.findCachedViewById(R.id.tvAge) as TextView).setBackgroundResource(bgId)
        (holder.findCachedViewById(R.id.tvAge) as TextView).setTextColor(UIUtils.getColor(textColor))

        val placeHolder: Int = if (userBean.sex == 1) R.drawable.boy else R.drawable.girl
        ImageLoader.getInstance().loadImage(context, holder.findCachedViewById(R.id.ivAvatar) as CornerImageView, userBean.headPic, placeHolder, placeHolder)


        // Tapping the whole row passes the bean to the base adapter's onItemClickListener. A tap
        // that Utils.isFastDoubleClick flags is dropped, and when the listener is null the click
        // does nothing.
        holder.containerView.setOnClickListener { view: View ->
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            onItemClickListener?.onItemClick(userBean)
        }

        // A positive wealth level shows an icon loaded from the URL that Utils.getWealthLevelUrl
        // builds for that level; 0 or a negative value hides the icon.
        if (userBean.wealthLevel > 0) {
            (holder.findCachedViewById(R.id.ivWealth) as ImageView).visibility = View.VISIBLE
            ImageLoader.getInstance().loadImage(context, holder.findCachedViewById(R.id.ivWealth) as ImageView, Utils.getWealthLevelUrl(userBean.wealthLevel))
        } else {
            (holder.findCachedViewById(R.id.ivWealth) as ImageView).visibility = View.GONE
        }

        (holder.findCachedViewById(R.id.privateChat) as ImageView).setOnClickListener(PrivateChatClickListener(context,userBean))
        //直播状态
        (holder.findCachedViewById(R.id.ivLive) as ImageView).visibility = if (userBean.isPlaying) View.VISIBLE else View.GONE
    }
}
