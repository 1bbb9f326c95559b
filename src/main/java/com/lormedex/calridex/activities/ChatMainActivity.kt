package com.lormedex.calridex.activities

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.liaotian.jiaoyou.R
import com.zenlemex.chatapp.match.fragment.MatchFragment

/**
 * The app's main screen: a page area and a tab bar, one tab for each of the app's main pages.
 */
@Route(path = "/chat/ChatMainActivity")
class ChatMainActivity : BaseMFragmentActivity() {

    /** The main pages: a tab title and the page it shows. */
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.tab_match to { MatchFragment() },
    )

    override fun getLayoutRes(): Int = R.layout.activity_chat_main

    override fun initWidgets() {
        val bar = findViewById<LinearLayout>(R.id.main_tabs)
        tabs.forEachIndexed { index, (title, _) ->
            bar.addView(TextView(this).apply {
                setText(title)
                gravity = Gravity.CENTER
                setOnClickListener { showTab(index) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (tabs.isNotEmpty()) showTab(0)
    }

    private fun showTab(index: Int) {
        supportFragmentManager.beginTransaction().replace(R.id.main_container, tabs[index].second()).commit()
    }
}
