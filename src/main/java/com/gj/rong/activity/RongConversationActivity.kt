/*
 * Opens the plain page with the chat partner's name as title. start() packs the user and two flags
 * into the Intent, and initData reads the user back under EXTRA_USER.
 */
package com.gj.rong.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.R

/** The private chat with one user (plainest form: it shows who the chat is with). */
class RongConversationActivity : BaseMFragmentActivity() {

    override fun getLayoutRes() = R.layout.activity_plain_page

    override fun initData(savedInstanceState: Bundle?) {
        // Title order: a non-empty remark, then the nickname, then the uid. With no user at all,
        // the title is null.
        val user = intent.getSerializableExtra(EXTRA_USER) as IMUserInfo?
        findViewById<TextView>(R.id.tvPageTitle).text = user?.remark?.takeIf { it.isNotEmpty() } ?: user?.nickname ?: user?.uid
    }

    companion object {
        const val EXTRA_USER = "userInfo"
        const val EXTRA_FROM_CALL = "extra_from_call"
        const val EXTRA_SHOW_KEYBOARD = "extra_show_keyboard"

        @JvmStatic
        fun start(context: Context, userInfo: IMUserInfo?, fromCall: Boolean, showKeyboard: Boolean) {
            // userInfo is put as a Serializable extra, which is how initData reads it back.
            val intent = Intent(context, RongConversationActivity::class.java)
                .putExtra(EXTRA_USER, userInfo)
                .putExtra(EXTRA_FROM_CALL, fromCall)
                .putExtra(EXTRA_SHOW_KEYBOARD, showKeyboard)
            context.startActivity(intent)
        }
    }
}
