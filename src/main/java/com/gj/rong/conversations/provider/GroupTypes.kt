package com.gj.rong.conversations.provider

/** The IM ids that have their own place in the conversation list. */
class GroupTypes {
    /** The official account's uid (its C2C chat is the official chat). */
    fun officialUid(): String = OFFICIAL_UID

    companion object {
        const val OFFICIAL_UID = "10000"
        /** The official notice group, shown through the fixed entries row, never as a row of its own. */
        const val FIXED_GROUP_ID = "official_notice"

        /**
         * The class holds no state, so this shared instance and any new one return the same ids.
         */
        @JvmStatic
        val instance = GroupTypes()

        @JvmStatic
        fun getFixedGroupId(): String = FIXED_GROUP_ID
    }
}
