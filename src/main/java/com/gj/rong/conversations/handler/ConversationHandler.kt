package com.gj.rong.conversations.handler

/** Told how many pinned conversations the list holds. */
interface ConversationHandler {
    fun setTopCount(count: Int)
}
