/*
 * Hosts ChatRoomRankFragment in the content area for the room id passed by the caller, which may
 * be null.
 */
package com.zenlemex.chatapp.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenlemex.chatapp.fragments.ChatRoomRankFragment

/** A room's leaderboard (extra "roomId"), opened from the room screen. */
@Route(path = "/chat/ChatRoomRankActivity")
class ChatRoomRankActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added only on the first creation; after recreation the fragment manager restores it, and
        // adding again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ChatRoomRankFragment.newInstance(intent.getStringExtra("roomId"))!!).commit()
    }
}
