package com.gj.rong.conversations.provider

import com.gj.rong.bean.MessageFixedBean
import com.gj.rong.conversations.finder.ConversationExistChecker
import com.gj.rong.conversations.handler.ConversationHandler
import com.gj.rong.room.model.RoomOnlineData

/** The messages list's rows: the fixed entries always, the square data and the total unread count. */
class ConversationsProvider(handler: ConversationHandler, checker: ConversationExistChecker) :
    ConversationItems(handler, checker) {
    /**
     * Replaced as a whole by callers; updateSquareInfos reads whatever is stored here.
     */
    var roomOnlineData = RoomOnlineData()
    var unreadCount = 0
        private set

    init {
        // Set at construction so the fixed entries exist before the first page loads.
        fixedBean = MessageFixedBean()
    }

    /**
     * Stored as given; nothing here recounts it from the items.
     */
    fun updateUnreadCount(count: Int) {
        unreadCount = count
    }
}
