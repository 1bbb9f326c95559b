package com.gj.rong.message

/** A user's business card sent as a chat message. */
class CustomUserInfoMessage(val extra: CustomUserInfoExtra? = null) {
    /**
     * Kept in the companion so the type can be matched without an instance.
     */
    companion object {
        /** The custom message's "type" in its JSON. */
        const val TYPE = "user_info"
    }
}
