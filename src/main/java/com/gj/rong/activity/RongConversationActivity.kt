package com.gj.rong.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.db.model.IMUserInfo

/** The private chat with one user (smallest form; the chat screen is the conversations issue's). */
class RongConversationActivity : FragmentActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, userInfo: IMUserInfo?, b1: Boolean, b2: Boolean) {
            context.startActivity(Intent(context, RongConversationActivity::class.java).putExtra("userInfo", userInfo))
        }
    }
}
