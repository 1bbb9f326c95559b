package com.zenlemex.chatapp.chat

/** Something happened in the chat with the account. */
class ChatEvent(private val accountId: String?) {
    /**
     * Nullable, so a subscriber must handle an event with no account.
     */
    fun accountId(): String? = accountId
}
