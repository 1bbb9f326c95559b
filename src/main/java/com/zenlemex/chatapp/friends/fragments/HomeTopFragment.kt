/*
 * Fills the home top page with four server lists: recommended rows, VIP rows, friends rows and the
 * recommend-user grid. initWidgets builds the adapters and hooks one click listener, then initData
 * calls refresh. refresh starts the four requests, and each answer replaces its own adapter's data
 * on the main thread. The recommended list also picks the row video: the first user with a
 * non-empty video becomes VideoPlayerManager's current URL, and leaving the tab clears it.
 * Requests are tied to the view's lifecycle, so answers that come late are dropped.
 */
package com.zenlemex.chatapp.friends.fragments

import android.os.Bundle
import android.widget.GridView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.observer.SimpleObserver
import com.liaotian.jiaoyou.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.friends.repository.FriendsRepository
import com.zenlemex.chatapp.friends.viewbinder.FriendRecommendAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendVipAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendsListAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter
import com.zenlemex.chatapp.friends.viewbinder.PrivateChatClickListener
import com.zenlemex.chatapp.friends.viewbinder.RecommendUserAdpater
import io.reactivex.Observable

/**
 * The top of the moments page: the recommended users to pick, the recommend, VIP and friends lists,
 * each from the server. The first recommended user with a video plays it in the row.
 */
class HomeTopFragment : BaseKotlinFragment() {
    private val recommendAdapter = FriendRecommendAdapter()
    private val vipAdapter = FriendVipAdapter()
    /**
     * Needs requireContext, so it is built in initWidgets; anything that touches it must run after
     * that.
     */
    private lateinit var friendsAdapter: FriendsListAdapter
    /**
     * Shared by reference with recommendUserAdapter. refresh changes this list in place and then
     * notifies, so it must not be reassigned.
     */
    private val recommendUsers = mutableListOf<RecommendUserBean>()
    private lateinit var recommendUserAdapter: RecommendUserAdpater

    override fun getLayoutRes(): Int = R.layout.fragment_home_top

    override fun initWidgets() {
        super.initWidgets()
        friendsAdapter = FriendsListAdapter(requireContext(), 0)
        // One listener serves both the VIP and the friends rows. A row tap opens the user's
        // profile route with their uid; the pick-up button starts a private chat with them.
        val listener = object : FriendsListBaseAdapter.OnItemClickListener {
            override fun onItemClick(bean: FriendsUserBean) {
                ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", bean.uid).navigation()
            }

            override fun onPickupClick(bean: FriendsUserBean) {
                PrivateChatClickListener(requireContext(), bean).onClick(null)
            }
        }
        vipAdapter.onItemClickListener = listener
        friendsAdapter.onItemClickListener = listener
        mRootView.findViewById<RecyclerView>(R.id.rvRecommend).adapter = recommendAdapter
        mRootView.findViewById<RecyclerView>(R.id.rvVip).adapter = vipAdapter
        mRootView.findViewById<RecyclerView>(R.id.rvFriends).adapter = friendsAdapter
        recommendUserAdapter = RecommendUserAdpater(requireContext(), recommendUsers)
        mRootView.findViewById<GridView>(R.id.gvRecommendUsers).adapter = recommendUserAdapter
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        refresh()
    }

    fun refresh() {
        // Before the page has its view (e.g. a refresh from the host's tab) there is nothing to fill.
        if (view == null) return
        val repository = FriendsRepository.getInstance()
        // The four requests run on their own. Each answer fills only its own list, in whatever
        // order the answers come.
        repository.getRecommendList().untilViewGone().subscribe(object : SimpleObserver<List<FriendsUserBean>>() {
            override fun onNext(t: List<FriendsUserBean>) {
                // This is null when no user has a video, which clears the current URL so no row
                // plays. It is set before the adapter gets the list, so rows drawn for the new
                // list see it.
                VideoPlayerManager.play(t.firstOrNull { !it.video.isNullOrEmpty() }?.video)
                recommendAdapter.setData(t)
            }
        })
        repository.getVipList().untilViewGone().subscribe(object : SimpleObserver<List<FriendsUserBean>>() {
            override fun onNext(t: List<FriendsUserBean>) = vipAdapter.setData(t)
        })
        repository.getFriendsList().untilViewGone().subscribe(object : SimpleObserver<List<FriendsUserBean>>() {
            override fun onNext(t: List<FriendsUserBean>) = friendsAdapter.setData(t)
        })
        repository.getRecommendUsers().untilViewGone().subscribe(object : SimpleObserver<List<RecommendUserBean>>() {
            override fun onNext(t: List<RecommendUserBean>) {
                // Replaced in place because the grid's adapter holds this same list object.
                recommendUsers.clear()
                recommendUsers.addAll(t)
                recommendUserAdapter.notifyDataSetChanged()
            }
        })
    }

    /** Leaving the page stops the row video. */
    override fun onTabUnselect() {
        super.onTabUnselect()
        VideoPlayerManager.stop()
        // Rows compare their video with the current URL, so the list is redrawn after stop to take
        // the video view off the row.
        recommendAdapter.notifyDataSetChanged()
    }

    /** Answers that come after the page's view is gone are dropped. */
    private fun <T> Observable<T>.untilViewGone(): ObservableSubscribeProxy<T> =
        `as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
}
