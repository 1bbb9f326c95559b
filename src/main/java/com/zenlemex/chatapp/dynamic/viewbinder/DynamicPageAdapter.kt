/*
 * Feeds the moments tab strip and pager. Each entry of tabs gives one tab view that shows its
 * name, and one DynamicListFragment page built from its id. The remind dot lives only in the first
 * tab's view. showRemind and clearRemind set the remind flag and the kept view together, so a
 * first-tab view that is bound later still shows the flag's state.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.gj.basemodule.model.HomeTabEntity
import com.liaotian.jiaoyou.R
import com.shizhefei.view.indicator.IndicatorViewPager
import com.zenlemex.chatapp.dynamic.fragment.DynamicListFragment

/**
 * The moments tabs: one list page per tab. The new-moments remind is a dot on the first tab, the
 * one with the newest moments.
 */
class DynamicPageAdapter(
    private val context: Context?,
    fragmentManager: FragmentManager,
    private val tabs: MutableList<HomeTabEntity>
) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {
    /**
     * The dot of the first tab's most recently bound view. It is null until that tab is bound, so
     * showRemind before then only sets remind.
     */
    private var remindView: View? = null
    private var remind = false

    override fun getCount(): Int = tabs.size

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context ?: container.context)
            .inflate(R.layout.item_indicator_tab, container, false)
        view.findViewById<TextView>(R.id.tvText).text = tabs[position].name
        // The dot view is looked up again on each bind because convertView may be a fresh inflate,
        // and its visibility is taken from remind.
        if (position == 0) {
            remindView = view.findViewById(R.id.vRemind)
            remindView!!.visibility = if (remind) View.VISIBLE else View.GONE
        }
        return view
    }

    override fun getFragmentForPage(position: Int): Fragment = DynamicListFragment.newInstance(tabs[position].id)

    fun showRemind() {
        remind = true
        remindView?.visibility = View.VISIBLE
    }

    fun clearRemind() {
        remind = false
        remindView?.visibility = View.GONE
    }
}
