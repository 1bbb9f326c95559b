package com.lormedex.calridex.activities

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.rong.conversations.ConversationListFragment
import com.gj.rong.event.TimNewEvents
import com.gj.rong.fragment.CallLogFragment
import com.liaotian.jiaoyou.R
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment
import com.zenlemex.chatapp.match.fragment.MatchFragment
import org.greenrobot.eventbus.EventBus

/**
 * The app's main screen: a page area and a tab bar, one tab for each of the app's main pages.
 */
@Route(path = "/chat/ChatMainActivity")
class ChatMainActivity : BaseMFragmentActivity() {

    /** The main pages: a tab title and the page it shows. */
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.tab_match to { MatchFragment() },
        R.string.tab_messages to { ConversationListFragment.newInstance() },
        R.string.tab_call_log to { CallLogFragment() },
        R.string.main_tab_moments to { HomeDynamicFragment() },
    )
    /**
     * Kept so the page that is left can be told it lost its tab.
     */
    private var currentPage: Fragment? = null

    override fun getLayoutRes(): Int = R.layout.activity_chat_main

    override fun initWidgets() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(imListener)
        val bar = findViewById<LinearLayout>(R.id.main_tabs)
        // Width 0 with weight 1 gives every tab an equal share.
        tabs.forEachIndexed { index, (title, _) ->
            bar.addView(TextView(this).apply {
                setText(title)
                gravity = Gravity.CENTER
                setOnClickListener { showTab(index) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (tabs.isNotEmpty()) showTab(0)
    }

    /** The pages hear when their tab is left and when it is chosen. */
    private fun showTab(index: Int) {
        (currentPage as? BaseKotlinFragment)?.onTabUnselect()
        // A new page is created on each switch, so the old page's state is dropped.
        val page = tabs[index].second()
        // commitNow attaches the page before onTabSelected is called.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, page).commitNow()
        (page as? BaseKotlinFragment)?.onTabSelected()
        currentPage = page
    }

    companion object {
        /** The app's one IM message listener: each new message goes to the pages as a TimNewEvents. */
        private val imListener = object : V2TIMAdvancedMsgListener() {
            // Subscribers pick their own thread mode, as the room screen does with MAIN.
            override fun onRecvNewMessage(msg: V2TIMMessage) = EventBus.getDefault().post(TimNewEvents(msg))
        }
    }
}
