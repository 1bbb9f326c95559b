/*
 * Feeds an IndicatorViewPager with one tab label and one RoomRankListFragment per ranking of the
 * given room. The page index is passed to the fragment as is, so title order and page index must
 * stay matched.
 */
package com.zenlemex.chatapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.liaotian.jiaoyou.R
import com.shizhefei.view.indicator.IndicatorViewPager
import com.zenlemex.chatapp.fragments.RoomRankListFragment

/** The room's three rankings: rich, charm and love, in that order. */
class RankPagerAdapter(private val context: Context, fragmentManager: FragmentManager, private val roomId: String?) :
    IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {
    private val titles = intArrayOf(R.string.rank_rich, R.string.rank_charm, R.string.rank_love)

    override fun getCount(): Int = titles.size

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        // Tab views are reused when the indicator supplies one, so only the text is reset.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_indicator_tab, container, false)
        view.findViewById<TextView>(R.id.tvText).setText(titles[position])
        return view
    }

    /**
     * A new fragment per page request: 0 rich, 1 charm, 2 love, by the order of titles.
     */
    override fun getFragmentForPage(position: Int): Fragment = RoomRankListFragment.newInstance(roomId, position)
}
