package com.gj.rong.room

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.rong.R
import com.gj.rong.room.model.SimpleRoomData

/** A voice room (plainest form: it shows the room it was handed). */
class RoomChatActivity : BaseMFragmentActivity() {

    override fun getLayoutRes() = R.layout.activity_plain_page

    override fun initData(savedInstanceState: Bundle?) {
        val room = intent.getSerializableExtra(EXTRA_ROOM) as SimpleRoomData?
        findViewById<TextView>(R.id.tvPageTitle).text = room?.name ?: room?.roomId ?: intent.getStringExtra(EXTRA_ROOM_ID)
    }

    companion object {
        const val EXTRA_ROOM = "extra_room"
        const val EXTRA_ROOM_ID = "roomId"
        const val EXTRA_SQUARE = "extra_square"

        @JvmStatic
        fun open(activity: Activity, room: SimpleRoomData) {
            activity.startActivity(Intent(activity, RoomChatActivity::class.java).putExtra(EXTRA_ROOM, room))
        }

        @JvmStatic
        fun open(activity: Activity, roomId: String?, isSquare: Boolean) {
            activity.startActivity(Intent(activity, RoomChatActivity::class.java)
                .putExtra(EXTRA_ROOM_ID, roomId).putExtra(EXTRA_SQUARE, isSquare))
        }
    }
}
