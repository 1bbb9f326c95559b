package com.calridex.audiochat.onevone.fragment

/** Argument keys of a call screen: the user on the other side. */
object CallArgKeys {
    /**
     * CallingFragment reads its arguments under these keys. A value stored under any other key
     * reads as null or 0.
     */
    fun getUidKey() = "call_uid"

    fun getUserNameKey() = "call_user_name"

    fun getHeadPicKey() = "call_head_pic"
}

/** Argument keys of a call screen: the call itself. */
object CallExtraKeys {
    fun getRoomIdKey() = "call_room_id"

    fun getDurationKey() = "call_duration"

    fun getIsFromKey() = "call_is_from"
}
