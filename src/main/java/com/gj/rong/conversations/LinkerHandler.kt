package com.gj.rong.conversations

import com.gj.rong.bean.RongModel
import me.drakeet.multitype.Linker

/** Picks the row binder of a conversation: 0 = private chat, 1 = group (family). */
class LinkerHandler : Linker<RongModel> {
    /**
     * The returned index must match the order in which the two binders were registered.
     */
    override fun index(position: Int, t: RongModel): Int = if (t.isGroup()) 1 else 0
}
