/*
 * Drives the match tab. initWidgets registers the two row binders, attaches the adapter and adds
 * the statistics, task and warning child fragments, and initData then calls refresh. refresh sends
 * two separate requests through FriendsRepository: the panel data goes to the three child
 * fragments, and the dating list fills the adapter behind a leading reward row. Both subscriptions
 * are disposed when the view is destroyed, and leaving the tab stops the video player.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.observer.SimpleObserver
import com.liaotian.jiaoyou.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.FemalePanels
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.repository.FriendsRepository
import com.zenlemex.chatapp.match.VideoDateBinder
import com.zenlemex.chatapp.match.VideoDateOneMinuteRewardBinder
import io.reactivex.Observable
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The match page: the female panels (statistics, tasks, warnings; the server sends them for female
 * users) above the video-dating list, which opens with the one-minute reward row.
 */
class MatchFragment : BaseKotlinFragment() {
    private val adapter = MultiTypeAdapter()
    /**
     * The child fragments are created once for each MatchFragment and kept, so refresh can fill
     * them directly without looking them up in childFragmentManager.
     */
    private val statisticsFragment = FemaleStatisticsFragment.newInstance(null)
    private val taskFragment = FemaleTaskFragment.newInstance(null)
    private val warningFragment = FemaleWarningFragment.newInstance(null)

    override fun getLayoutRes(): Int = R.layout.fragment_match

    override fun initWidgets() {
        super.initWidgets()
        adapter.register(VideoDateBean::class.java, VideoDateBinder())
        adapter.register(VideoDateOneMinuteRewardBinder.Item::class.java, VideoDateOneMinuteRewardBinder())
        mRootView.findViewById<RecyclerView>(R.id.rvVideoDate).adapter = adapter
        // commitNow applies the transaction immediately rather than on a later pass of the main
        // thread.
        childFragmentManager.beginTransaction()
            .add(R.id.flStatistics, statisticsFragment)
            .add(R.id.flTask, taskFragment)
            .add(R.id.flWarning, warningFragment)
            .commitNow()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        refresh()
    }

    fun refresh() {
        // Before the page has its view (e.g. a refresh from the host's tab) there is nothing to fill.
        if (view == null) return
        val repository = FriendsRepository.getInstance()
        // The two requests are independent, so either may answer first, and a failure in one
        // leaves the other's part of the page unaffected.
        repository.getFemalePanels().untilViewGone().subscribe(object : SimpleObserver<FemalePanels>() {
            override fun onNext(t: FemalePanels) {
                statisticsFragment.fillData(t.statistics)
                taskFragment.fillData(t.guide)
                warningFragment.fillData(t.warnings)
            }
        })
        repository.getVideoDateList().untilViewGone().subscribe(object : SimpleObserver<List<VideoDateBean>>() {
            override fun onNext(t: List<VideoDateBean>) {
                // Only when the setting is on does the first entry with a non-empty video start
                // playing; if no entry has one, play receives null.
                if (AppConfig.getInstance().showVideoInDating) {
                    VideoPlayerManager.play(t.firstOrNull { !it.video.isNullOrEmpty() }?.video)
                }
                // The reward row always comes first, so entry i of the server's list sits at
                // adapter position i + 1, and an empty list still shows the reward row.
                adapter.items = listOf(VideoDateOneMinuteRewardBinder.Item()) + t
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onTabUnselect() {
        super.onTabUnselect()
        VideoPlayerManager.stop()
        adapter.notifyDataSetChanged()
    }

    /** Answers that come after the page's view is gone are dropped. */
    private fun <T> Observable<T>.untilViewGone(): ObservableSubscribeProxy<T> =
        `as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
}
