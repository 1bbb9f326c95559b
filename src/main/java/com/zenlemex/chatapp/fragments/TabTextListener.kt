/*
 * Lets the tab text transition find each tab's TextView to recolor.
 */
package com.zenlemex.chatapp.fragments

import android.view.View
import android.widget.TextView

import com.liaotian.jiaoyou.R
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

class TabTextListener : OnTransitionTextListener() {
    override fun getTextView(tabItemView: View?, position: Int): TextView {
        // Throws if the tab view is null.
        return tabItemView!!.findViewById(R.id.tvText)
    }
}
