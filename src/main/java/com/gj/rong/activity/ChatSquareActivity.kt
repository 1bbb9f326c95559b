/*
 * Shows the shared plain page layout with the chat square's title.
 */
package com.gj.rong.activity

import android.os.Bundle
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.rong.R

/** The chat square (plainest form: its title). */
class ChatSquareActivity : BaseMFragmentActivity() {

    /**
     * The same layout as RongConversationActivity, which only differs in its title.
     */
    override fun getLayoutRes() = R.layout.activity_plain_page

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvPageTitle).setText(R.string.chat_square)
    }
}
