package com.gj.rong.bean

import android.os.Parcel
import android.os.Parcelable
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.conversations.provider.GroupTypes
import com.tencent.imsdk.v2.V2TIMConversation

/** One row of the conversation list: an IM conversation and the user (or group) it is with. */
class RongModel(var timConversation: V2TIMConversation?, var userInfo: IMUserInfo?) : Parcelable {
    /**
     * Fixed at construction: C2C userID, else groupID, else the user's uid, else empty.
     * Reassigning timConversation does not change it, yet equals and hashCode rely on it.
     */
    val targetId: String = timConversation?.let { it.userID ?: it.groupID } ?: userInfo?.uid ?: ""

    /**
     * Without a conversation the unread count is 0.
     */
    val unreadCount: Int get() = timConversation?.unreadCount ?: 0

    fun isGroup() = timConversation?.type == V2TIMConversation.V2TIM_GROUP

    /** Groups are only kept in the list when they are the user's family or guest family. */
    fun isFamily() = isGroup()

    fun isTop() = timConversation?.isPinned == true

    /**
     * The official account's C2C chat is never counted as a private chat.
     */
    fun isPrivateChat() = timConversation?.type == V2TIMConversation.V2TIM_C2C && targetId != GroupTypes.instance.officialUid()

    /** Time (ms) of the last message. */
    fun getUpdateTime(): Long = (timConversation?.orderKey ?: 0L) * 1000

    /** A private chat, not pinned, with no message for INACTIVE_DAYS. */
    fun isInactive() = isPrivateChat() && !isTop() &&
            System.currentTimeMillis() - getUpdateTime() > INACTIVE_DAYS * 24 * 3600 * 1000L

    /**
     * Equality is by targetId alone, so two rows for the same target count as one in sets and in
     * indexOf.
     */
    override fun equals(other: Any?) = other is RongModel && other.targetId == targetId

    override fun hashCode() = targetId.hashCode()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match createFromParcel: conversation first, then user.
        parcel.writeSerializable(timConversation)
        parcel.writeSerializable(userInfo)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Used in isInactive as 7 * 24 * 3600 * 1000L = 604,800,000 ms. The long factor comes
         * last, so the earlier products stay Int.
         */
        const val INACTIVE_DAYS = 7

        @JvmField
        val CREATOR = object : Parcelable.Creator<RongModel> {
            override fun createFromParcel(parcel: Parcel) =
                RongModel(parcel.readSerializable() as V2TIMConversation?, parcel.readSerializable() as IMUserInfo?)

            override fun newArray(size: Int) = arrayOfNulls<RongModel>(size)
        }
    }
}
