/*
 * Renders a chat message that carries a user card as one row in a MultiType RecyclerView list.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder hands the raw message to
 * Holder.bind. bind unwraps the content through MessageUtils.getContent and acts only on a
 * CustomUserInfoMessage. It stores the card's extra in userInfoExtra, which a shared click lambda
 * reads to open the profile route with USER_ID. Four info lines, the badges, the chat icon and a
 * photo strip are filled from that extra, and the whole row is hidden when all four info lines end
 * up GONE.
 */
package com.gj.rong.itembinder

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.rong.R
import com.gj.rong.message.CustomUserInfoExtra
import com.gj.rong.message.CustomUserInfoMessage
import com.gj.rong.utils.MessageUtils
import com.zenlemex.common.ChatPermissionChecker
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_rong_user_info_message.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UIUtils

/**用户名片消息
 * */
class UserInfoMessageItemBinder : ItemViewBinder<Any, UserInfoMessageItemBinder.Holder>(){
    /**
     * The message arrives untyped; all type checks and decoding happen in Holder.bind.
     */
    override fun onBindViewHolder(holder: Holder, message: Any) {
        holder.bind(message)
    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_rong_user_info_message, parent, false))
    }

    /**
     * Implementing LayoutContainer lets the synthetic properties such as vAuthStatus, ivRealName
     * and vInfoRecyclerView resolve against containerView and be cached per holder.
     */
    class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        /**
         * Set only when bind finds a non-null extra, so a recycled holder keeps the previous card
         * until a new one is bound.
         */
        private lateinit var userInfoExtra: CustomUserInfoExtra

        /**
         * The isInitialized guard makes a tap before any successful bind do nothing instead of
         * throwing. The field is read at tap time, so the lambda always uses the most recently
         * bound card.
         */
        private val clickEvent: () -> Unit = {
            if (this::userInfoExtra.isInitialized) {
                //跳转到个人主页
                ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", userInfoExtra.userId)
                    .navigation()
            }
        }

        /**
         * The listener is attached once per holder, not on every bind, which works because
         * clickEvent reads the current field.
         */
        init {
            containerView.setOnClickListener { clickEvent() }
        }

        @SuppressLint("SetTextI18n")
        fun bind(message: Any) {
            // Content that is not a CustomUserInfoMessage leaves the row exactly as it was.
            MessageUtils.getContent(message).let{
                if(it is CustomUserInfoMessage) {
                    // A null extra skips every view update, but the visibility check at the end
                    // still runs against the views' current state.
                    it.extra?.let {
                        userInfoExtra = it

                        val vItem1 = itemView.findViewById<TextView>(R.id.vItem1)
                        val vItem2 = itemView.findViewById<TextView>(R.id.vItem2)
                        val vItem3 = itemView.findViewById<TextView>(R.id.vItem3)
                        val vItem4 = itemView.findViewById<TextView>(R.id.vItem4)
                        // The order must match textViews by index: auth, address, about, picture.
                        val icons = listOf(
                            R.drawable.icon_chat_idcard_rz,
                            R.drawable.icon_chat_idcard_address,
                            R.drawable.icon_chat_idcard_about,
                            R.drawable.icon_chat_idcard_picture
                        )
                        val iconDrawables: MutableList<Drawable?> =ArrayList()
                        for (resId in icons) {
                            // ResourcesCompat.getDrawable may return null; a null entry is still
                            // added, so indexes stay aligned and that line simply shows no left
                            // icon.
                            val drawable = ResourcesCompat.getDrawable(UIUtils.getResources(), resId, null)
                            // setCompoundDrawables draws with the drawable's own bounds, so the
                            // bounds must be set first or the icon has no size.
                            drawable?.setBounds(0, 0, drawable.minimumWidth,drawable.minimumHeight)
                            iconDrawables.add(drawable)
                        }
                        val textViews = listOf(vItem1,vItem2,vItem3,vItem4)
                        for ((index, textView) in textViews.withIndex()) {
                            textView.setCompoundDrawables(iconDrawables[index], null, null, null)
                        }
                        Log.d("TAG", "bind: ------userInfoExtra.isAuth-------${userInfoExtra.isAuth}")

                        if (userInfoExtra.isAuth) {
                            vAuthStatus.visibility = View.VISIBLE
                        } else {
                            vAuthStatus.visibility = View.GONE
                        }
                        // Only the value 1 counts as verified; any other number hides the icon.
                        if(userInfoExtra.realNameStatus ==1){
                            ivRealName.visibility = View.VISIBLE
                        }else{
                            ivRealName.visibility = View.GONE
                        }
                        if (userInfoExtra.isPhoneBound) {
                            ivPhone.visibility = View.VISIBLE
                        } else {
                            ivPhone.visibility = View.GONE
                        }
                        // The first line appears whenever at least one of the three badges above
                        // is shown.
                        if (userInfoExtra.isPhoneBound || userInfoExtra.realNameStatus == 1 || userInfoExtra.isAuth) {
                            vItem1.visibility = View.VISIBLE
                        } else {
                            vItem1.visibility = View.GONE
                        }
                        // An addressHidden of 1 hides the line even when an address exists. Any
                        // other value shows it only for a non-empty address.
                        if (userInfoExtra.addressHidden == 1) {
                            vItem2.visibility = View.GONE
                        } else {
                            if (userInfoExtra.address.isNullOrEmpty()) {
                                vItem2.visibility = View.GONE
                            } else {
                                vItem2.visibility = View.VISIBLE
                                vItem2.text = userInfoExtra.address
                            }
                        }
                        // Empty fields are skipped, so separators never double up. For example,
                        // age "25", education null and profession "Designer" give "25岁 |
                        // Designer".
                        val items = mutableListOf<String>()
                        if (!userInfoExtra.age.isNullOrEmpty()) {
                            items.add("${userInfoExtra.age}岁")
                        }
                        if (!userInfoExtra.education.isNullOrEmpty()) {
                            items.add("${userInfoExtra.education}")
                        }
                        if (!userInfoExtra.profession.isNullOrEmpty()) {
                            items.add(userInfoExtra.profession!!)
                        }
                        if (items.isEmpty()) {
                            vItem3.visibility = View.GONE
                        } else {
                            vItem3.visibility = View.VISIBLE
                            var text = ""
                            for (i in 0 until items.size) {
                                text += if (i > 0) {
                                    " | ${items[i]}"
                                } else {
                                    items[i]
                                }
                            }
                            vItem3.text = text
                        }
                        // Only 1 and 2 are handled. Any other value changes neither the background
                        // nor ivChatWith, so both keep what an earlier bind of this recycled
                        // holder set.
                        when (userInfoExtra.chatStatus) {
                            1 ->    {
                                itemView.setBackgroundResource(R.drawable.shape_radius_13dp_white)
                                val ivChatWith = itemView.findViewById<ImageView>(R.id.ivChatWith)
                                ivChatWith.visibility = View.GONE
                            }
                            2 ->    {
                                itemView.setBackgroundResource(R.drawable.shape_radius_13dp_white)
                                val ivChatWith = itemView.findViewById<ImageView>(R.id.ivChatWith)
                                // Whether the chat icon shows is decided by ChatPermissionChecker
                                // from the card's sex field.
                                ivChatWith.visibility = if (ChatPermissionChecker.canChatWith(userInfoExtra.sex)) View.VISIBLE else View.GONE
                            }
                        }
                        val iconList = mutableListOf<String>()
                        // The !! throws a NullPointerException when the card has no photo list,
                        // whereas an empty list just hides the photo line.
                        val photos = userInfoExtra.photos!!
                        // At most the first four photos are kept: six photos give indexes 0 to 3,
                        // three photos are copied whole.
                        if (photos.size <= 4) {
                            iconList.addAll(photos)
                        } else {
                            for (index in 0 until 4) {
                                iconList.add(photos[index])
                            }
                        }
                        if (iconList.isEmpty()) {
                            vItem4.visibility = View.GONE
                            vInfoRecyclerView.visibility = View.GONE
                        } else {
                            vItem4.visibility = View.VISIBLE
                            vInfoRecyclerView.visibility = View.VISIBLE
                            // A fresh adapter is built on each bind. Each photo binder receives
                            // clickEvent, so tapping a photo opens the same profile as tapping the
                            // row.
                            val multiTypeAdapter = MultiTypeAdapter()
                            multiTypeAdapter.register(
                                String::class.java,
                                OtherUserInfoImgBinder(clickEvent)
                            )
                            multiTypeAdapter.setItems(iconList)
                            vInfoRecyclerView.adapter = multiTypeAdapter
                        }
                    }
                    // These names resolve to the synthetic layout views, not the locals declared
                    // inside the let. For example, no badges, a hidden address, no age, education
                    // or profession, and no photos collapse the whole row to GONE.
                    itemView.visibility = if (vItem1.visibility == View.GONE &&
                        vItem2.visibility == View.GONE &&
                        vItem3.visibility == View.GONE &&
                        vItem4.visibility == View.GONE
                    ) View.GONE else View.VISIBLE
                }
            }
        }

        /**
         * Returns null for a null or empty info. Otherwise it can wrap the text in a colour
         * template and then in an outer format string.
         */
        private fun handleOtherInfo(
            info: String?,
            formatRes: Int? = null,
            color: String? = null
        ): String? {
            if (info.isNullOrEmpty()) return null
            // Falls back to the raw color string when UIUtils.formatColor yields null.
            val fontColor = color?.let { UIUtils.formatColor(it) } ?: color
            var handledText = info
            // The colour wrap is applied before formatRes, so the outer format receives text that
            // is already coloured.
            if (color != null) {
                handledText = String.format(
                    UIUtils.getString(R.string.user_info_location_color_wrap),
                    fontColor,
                    handledText
                )
            }
            if (formatRes != null) {
                handledText = String.format(
                    UIUtils.getString(formatRes),
                    handledText
                )
            }
            return handledText
        }
    }

}
