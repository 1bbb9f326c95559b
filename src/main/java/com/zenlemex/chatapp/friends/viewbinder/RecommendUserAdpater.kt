/*
 * Shows recommended users in a plain list adapter and lets the user tick any of them before
 * reading the picks back. The selection is kept in each bean's isSelect flag inside the passed-in
 * list, so it outlives row views. That same flag is what getSelectUserList filters on.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.liaotian.jiaoyou.R

class RecommendUserAdpater(private val mContext: Context, private val mData: List<RecommendUserBean>) : BaseAdapter() {

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row is inflated on every call, so no view state from another position can leak
        // in. Selection is restored from the bean below.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_user, null)
        val tvNickName = view.findViewById<TextView>(R.id.tvNickName)
        val civAvatar = view.findViewById<CornerImageView>(R.id.ivAvatar)
        val ivSel = view.findViewById<ImageView>(R.id.ivSelect)

        tvNickName.text = mData[position].nickname
        // With a null or empty headPic no load is started, and the avatar keeps whatever the
        // layout supplies.
        if (!mData[position].headPic.isNullOrEmpty()) {
            ImageLoader.getInstance().loadImage(mContext, civAvatar, mData[position].headPic)
        }
        // A re-created selected row gets the selected border again; others keep the layout's default.
        ivSel.isSelected = mData[position].isSelect
        if (ivSel.isSelected) civAvatar.borderColor = Color.parseColor("#7166F9")

        view.setOnClickListener {
            // The tap flips the flag on the bean itself, then mirrors it on the select icon and
            // swaps the avatar border between the selected and unselected colours.
            mData[position].isSelect = !mData[position].isSelect
            ivSel.isSelected = mData[position].isSelect
            if (ivSel.isSelected) {
                civAvatar.borderColor = Color.parseColor("#7166F9")
            } else {
                civAvatar.borderColor = Color.parseColor("#CCCCCC")
            }
        }
        return view
    }

    /**
     * Returns a new list in the original order, holding the same bean objects. It is empty when
     * nothing has been ticked.
     */
    fun getSelectUserList(): MutableList<RecommendUserBean> {
        return mData.filter {
            it.isSelect
        }.toMutableList()
    }

}
