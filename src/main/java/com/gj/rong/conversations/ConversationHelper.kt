package com.gj.rong.conversations

import com.tencent.imsdk.v2.V2TIMConversation

/**
 * getGroupId gives a group id only for V2TIM_GROUP. A C2C conversation yields null even if groupID
 * is set.
 */
object ConversationHelper {
    /** The group id of a group conversation, null for a C2C one. */
    @JvmStatic
    fun getGroupId(conversation: V2TIMConversation): String? =
        if (conversation.type == V2TIMConversation.V2TIM_GROUP) conversation.groupID else null
}
