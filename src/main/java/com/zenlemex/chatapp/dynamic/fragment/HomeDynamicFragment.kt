/*
 * Hosts the dynamic home tab. It builds a tab strip and view pager whose pages come from the
 * configured moment tabs, embeds a tips fragment and a top fragment, and opens the publish screen
 * only when no publish is in progress. Each time this tab is selected, it fetches the newest
 * remind timestamp and may show a remind marker through the adapter; a ClearRemindEvent from
 * EventBus hides it. EventBus registration in initMembers is undone in onDestroy.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.common.ChatLocalConfig
import com.gj.basemodule.observer.SimpleObserver
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.model.HomeTabEntity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.event.ClearRemindEvent
import com.zenlemex.chatapp.dynamic.DynamicSource
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity
import com.zenlemex.chatapp.dynamic.repository.DynamicRepository
import com.zenlemex.chatapp.dynamic.model.DynamicRemindModel
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPageAdapter
import com.zenlemex.chatapp.fragments.TipsFragment
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment
import com.gj.rong.utils.DimenUtils
import com.zenlemex.login.model.MFConfig
import com.liaotian.jiaoyou.R
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.fragment_home_dynamic.*
import tv.zenlemex.core.util.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class HomeDynamicFragment : BaseKotlinFragment() {
    /**
     * Message code cleared from the inherited handler in onDestroy.
     */
    private val MESSAGE_HIDE_TIP = 0x99
    private var mAdapter: DynamicPageAdapter? = null
    private lateinit var mIndicatorViewPager: IndicatorViewPager
    private var homeTopFragment: HomeTopFragment? = null
    override fun getLayoutRes(): Int = R.layout.fragment_home_dynamic

    override fun initData(bundle: Bundle?) {

    }

    override fun initWidgets() {
        initViewPager()
        tvReleaseDynamic.setOnClickListener {
            // A second publish is refused with a toast while one is running. If the fragment is
            // detached, context is null and the launch is skipped.
            if (DynamicSource.getInstance().isPublishing()) {
                AppUtils.showToast(R.string.current_dynamic_publishing_please_wait)
            } else {
                context?.let {
                    ReleaseDynamicActivity.start(it)
                }
            }
        }

        FragmentUtils.addFragment(childFragmentManager, TipsFragment.newInstance(false), flTips.id)

        // Kept in a field so tab selection changes can be forwarded to it. It is null until
        // initWidgets runs, which is why those forwards use ?. calls.
        homeTopFragment= HomeTopFragment()
        FragmentUtils.addFragment(childFragmentManager, homeTopFragment!!, vHomeTopFragment.id)
    }

    override fun initMembers() {
        EventBus.getDefault().register(this)
    }

    override fun setEventsListeners() {

    }

    private fun initViewPager() {
        val scrollBar = DrawableBar(context, R.drawable.home_bar_selector)
        tab_layout.setScrollBar(scrollBar)

        val colorTitleSelect = AppUtils.getColor(R.color.a_text_color_333333)
        val colorTitleUnSelect = AppUtils.getColor(R.color.a_text_color_999999)
        val transitionText: OnTransitionTextListener =
            object : OnTransitionTextListener() {
                override fun getTextView(tabItemView: View?, position: Int): TextView {
                    // Expects every tab item view to contain a tvText view; a null item view
                    // throws here.
                    return tabItemView!!.findViewById(R.id.tvText)
                }
            }.setColor(colorTitleSelect, colorTitleUnSelect)
                .setSize(17f, 15f)
        tab_layout.setOnTransitionListener(transitionText)
        mIndicatorViewPager =
            IndicatorViewPager(tab_layout, viewpagerDynamic)


        val homeTabBeans: MutableList<HomeTabEntity> = ArrayList()

        var isWide = false

        for (tabModel in MFConfig.getInstance().momentTabs) {
            homeTabBeans.add(HomeTabEntity(tabModel.name, tabModel.id))

            // A single tab name of exactly four characters widens the whole strip. The width
            // always covers three tab slots, whatever the tab count. For example, at density 2,
            // 66.5dp becomes 133px, giving a 399px strip.
            if (tabModel.name.length == 4) {
                isWide = true
            }
        }

        if (isWide) {
            tab_layout.layoutParams.width =
                DimenUtils.dp2px(83.5) * 3
        } else {
            tab_layout.layoutParams.width =
                DimenUtils.dp2px(66.5) * 3
        }

        // Needed so the width change to the existing layout params takes effect.
        tab_layout.requestLayout()

        mAdapter = DynamicPageAdapter(context, childFragmentManager, homeTabBeans)
        mIndicatorViewPager.adapter = mAdapter
        // Keeps up to three pages on each side alive, so switching among the configured tabs does
        // not recreate them.
        mIndicatorViewPager.setPageOffscreenLimit(3)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearRemind(event: ClearRemindEvent) {
        // Does nothing if the pager has not been built yet.
        mAdapter?.clearRemind()
    }

    private var mAnimShowing = false

    override fun onTabSelected() {
        super.onTabSelected()

        //检测是否有新动态，如果有，显示提醒
        getDynamicRemind()

        homeTopFragment?.refresh()
    }

    override fun onTabUnselect() {
        super.onTabUnselect()
        homeTopFragment?.onTabUnselect()
    }

    private fun getDynamicRemind() {
        // The subscription is disposed at ON_DESTROY, and errors are ignored, so a failed fetch
        // leaves the remind state unchanged.
        DynamicRepository.getInstance().getDynamicRemind()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : SimpleObserver<DynamicRemindModel>() {
            override fun onError(e: Throwable) {

            }

            override fun onNext(t: DynamicRemindModel) {
                // Stores the fetched value as the latest timestamp before comparing. The marker
                // shows only when it is newer than the stored last-remind value, e.g. 1000 against
                // 900.
                ChatLocalConfig.getInstance().setLatestRemindTimestamp(t.timestamp)

                var lastRemindTimeStamp = ChatLocalConfig.getInstance().getLastRemindTimestamp()
                if (t.timestamp > lastRemindTimeStamp) {
                    //有新提醒
                    mAdapter?.showRemind()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initMembers.
        EventBus.getDefault().unregister(this)
        handler?.removeMessages(MESSAGE_HIDE_TIP)
    }


    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
    }
}
