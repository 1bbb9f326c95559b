/*
 * Entering a room needs an Activity: with any other kind of context, enterRoom returns without
 * opening anything.
 */
package com.zenlemex.chatapp.utils

import android.app.Activity
import android.content.Context
import com.gj.rong.room.RoomChatActivity

object RoomEntryHelper {
    /** Enters the voice room rid. */
    @JvmStatic
    fun enterRoom(context: Context, rid: String) {
        (context as? Activity)?.let { RoomChatActivity.open(it, rid, false) }
    }
}
