package com.gj.rong.room

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/** The voice room (smallest form; the room screen is the room issue's). */
class RoomChatActivity : FragmentActivity() {
    companion object {
        @JvmStatic
        fun open(activity: Activity, roomId: String?, b: Boolean) {
            activity.startActivity(Intent(activity, RoomChatActivity::class.java).putExtra("roomId", roomId))
        }
    }
}
