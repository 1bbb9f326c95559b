package com.gj.rong.utils

import com.gj.rong.conversations.MessageConverter
import com.tencent.imsdk.v2.V2TIMMessage

object MessageUtils {
    /** The content of an IM message (a card, a room message, its text); anything else is its own content. */
    @JvmStatic
    fun getContent(message: Any): Any? = if (message is V2TIMMessage) MessageConverter.convert2MessageContent(message) else message
}
