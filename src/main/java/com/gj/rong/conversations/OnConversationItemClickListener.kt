package com.gj.rong.conversations

import com.gj.rong.bean.RongModel

/** A host that opens private chats itself. */
interface OnConversationItemClickListener {
    fun onItemClick(m: RongModel)
}
