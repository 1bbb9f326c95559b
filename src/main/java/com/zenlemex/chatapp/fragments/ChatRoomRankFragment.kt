/*
 * Builds a ranking screen for one room: a tab strip linked to a ViewPager of ranking pages, plus a
 * top background that changes as the pager scrolls. newInstance stores the room id in the
 * arguments, and initViewPager reads it back and passes it to RankPagerAdapter. initViewPager
 * keeps the indicator and pager in indicatorViewPager. setEventsListeners wires the back button
 * and the scroll listener that calls setTopBackground.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.rong.utils.DimenUtils
import com.zenlemex.chatapp.adapter.RankPagerAdapter
import com.liaotian.jiaoyou.R
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar

import tv.zenlemex.core.util.AppUtils

class ChatRoomRankFragment : BaseKotlinFragment() {
    /**
     * Assigned only in initViewPager, so reading it before initWidgets runs throws.
     */
    private lateinit var indicatorViewPager: IndicatorViewPager

    override fun initWidgets() {
        initViewPager()
    }

    private fun initViewPager() {
        val indicatorBar = DrawableBar(mActivity, R.drawable.gr_bar_white_selector)
        requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).setScrollBar(indicatorBar)

        val selectedColor = AppUtils.getColor(R.color.white)
        val unselectedColor = AppUtils.getColor(R.color.a_text_color_99ffffff)
        // Both sizes are 15, so tabs change only color, not size, when selected.
        val transition = TabTextListener()
                .setColor(selectedColor, unselectedColor)
                .setSize(15f, 15f)
        requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).setOnTransitionListener(transition)

        indicatorViewPager = IndicatorViewPager(requireView().findViewById<FixedIndicatorView>(R.id.tab_layout), requireView().findViewById<ViewPager>(
            R.id.view_pager))
        // Fixes the tab strip at 230 dp converted to pixels; requestLayout makes the new width
        // take effect.
        requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).layoutParams.width = DimenUtils.dp2px(230)
        requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).requestLayout()
        // The room id is null if the fragment was created with a null id or without arguments.
        indicatorViewPager.setAdapter(RankPagerAdapter(mActivity, childFragmentManager, arguments?.getString(ROOM_ID_ARG)))
        // Keeps all three ranking pages in memory.
        indicatorViewPager.setPageOffscreenLimit(3)
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 0
    }

    override fun getLayoutRes(): Int = R.layout.fragment_chat_room_rank

    override fun setEventsListeners() {
        requireView().findViewById<ImageView>(R.id.rlBack).setOnClickListener { mActivity.finish() }

        requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The position is the leftmost visible page, so dragging from page 1 back toward
                // page 0 switches the background as soon as the drag starts, while dragging from 0
                // to 1 switches only once page 1 settles.
                setTopBackground(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {}
        })

    }

    private fun setTopBackground(position: Int) {
        // Positions outside 0 to 2 leave the current background unchanged.
        when (position) {
            0 -> requireView().findViewById<View>(R.id.vTopBg).setBackgroundResource(R.drawable.bg_family_leadeboard_rich)
            1 -> requireView().findViewById<View>(R.id.vTopBg).setBackgroundResource(R.drawable.bg_family_leadeboard_charm)
            2 -> requireView().findViewById<View>(R.id.vTopBg).setBackgroundResource(R.drawable.bg_family_leadeboard_love)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initMembers() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ROOM_ID_ARG = "roomId"
        /**
         * Declared nullable, but it always returns the new fragment.
         */
        fun newInstance(roomId: String?): ChatRoomRankFragment? {
            val fragment = ChatRoomRankFragment()
            val bundle = Bundle()
            bundle.putString(ROOM_ID_ARG, roomId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
