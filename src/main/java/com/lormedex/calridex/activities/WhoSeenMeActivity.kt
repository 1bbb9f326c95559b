/*
 * Shows a screen reachable through the ARouter path /chat/WhoSeenMeActivity, built from the
 * activity_who_seen_me layout. It loads no data of its own. It only sets the title text from a
 * string resource and makes the back row call onBackPressed.
 */
package com.lormedex.calridex.activities

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.liaotian.jiaoyou.R
import tv.zenlemex.core.util.UIUtils

/**
 * Description: 他们喜欢我
 */
@Route(path = "/chat/WhoSeenMeActivity")
class WhoSeenMeActivity:BaseMFragmentActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_who_seen_me
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initWidgets() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = UIUtils.getString(R.string.messsage_title_who_like_me)
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { onBackPressed() }
    }
}
