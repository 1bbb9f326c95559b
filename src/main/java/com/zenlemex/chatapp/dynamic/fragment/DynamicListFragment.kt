/*
 * Works in one of two modes chosen by which factory built it: tab mode loads that tab's list,
 * detail mode loads one moment as a one-item list. Both reload on every resume into items, which
 * backs a single RecyclerView of DynamicItemViews. Card clicks return through the two listener
 * interfaces; server answers then patch items, matched by moment id or user id, and rebind. All
 * such subscriptions are disposed when the fragment is destroyed.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.SimpleObserver
import com.liaotian.jiaoyou.R
import com.lormedex.calridex.common.ChatLocalConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity
import com.zenlemex.chatapp.dynamic.activity.DynamicImageActivity
import com.zenlemex.chatapp.dynamic.interfaces.OnDynamicViewClickListener
import com.zenlemex.chatapp.dynamic.interfaces.OnVideoActionListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImage
import com.zenlemex.chatapp.dynamic.repository.DynamicRepository
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.event.ClearRemindEvent
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.friends.viewbinder.PrivateChatClickListener
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * One moments tab: the tab's moments from the server, one card each. The newest moment shown is
 * kept as the last seen (the remind shows for moments newer than it) and the remind clears once the
 * list holds the newest one the server reported. Given a moment's id instead, it shows that moment
 * alone as its detail. The card playing its video is the one whose video VideoPlayerManager plays.
 */
class DynamicListFragment : BaseKotlinFragment(), OnDynamicViewClickListener, OnVideoActionListener {
    /**
     * Replaced whole on each load and edited in place by like, delete and follow results; every
     * adapter index refers to this list.
     */
    private val items = ArrayList<DynamicBean>()
    /**
     * Read from the arguments each time; non-null means detail mode.
     */
    private val detailId: String? get() = arguments?.getString(DYNAMIC_ID)
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutRes(): Int = R.layout.fragment_dynamic_list

    override fun initWidgets() {
        recyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Every card is a DynamicItemView; it has no view types, only setType on bind.
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = DynamicItemView(parent.context)
                view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.setOnDynamicClickListener(this@DynamicListFragment)
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val view = holder.itemView as DynamicItemView
                view.setPosition(position)
                // Detail mode wins over ownership: the user's own moment in detail gives
                // TYPE_MINE_DETAIL, another's gives TYPE_DETAIL, and in a list mine or TYPE_LIST.
                view.setType(when {
                    detailId != null && items[position].userId == UserInfoConfig.getInstance().id -> DynamicItemView.TYPE_MINE_DETAIL
                    detailId != null -> DynamicItemView.TYPE_DETAIL
                    items[position].userId == UserInfoConfig.getInstance().id -> DynamicItemView.TYPE_MINE
                    else -> DynamicItemView.TYPE_LIST
                })
                view.setVideoActionListener(this@DynamicListFragment)
                view.setData(items[position])
                val video = items[position].videoInfo?.key
                // Play state lives in VideoPlayerManager, not in the card: on each bind only the
                // card whose video key equals the current URL plays and every other is stopped, so
                // recycled views never keep an old video running.
                if (video != null && video == VideoPlayerManager.getCurrentVideoUrl()) view.startPlay() else view.stopPlay()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val repository = DynamicRepository.getInstance()
        val id = detailId
        (if (id == null) repository.getDynamicList(arguments?.getString(TAB_ID) ?: "") else repository.getDynamicDetail(id).map { listOf(it) })
            .untilDestroyed()
            .subscribe(object : SimpleObserver<List<DynamicBean>>() {
                override fun onNext(t: List<DynamicBean>) {
                    items.clear()
                    items.addAll(t)
                    recyclerView.adapter?.notifyDataSetChanged()
                    // The remind timestamps are tracked only in tab mode.
                    if (id != null) return
                    // Example: times 100 and 250 with last seen 200 store 250; a reported latest
                    // of 250 then posts ClearRemindEvent. An empty list gives 0, which stores
                    // nothing and clears only if latest is at most 0.
                    val newest = t.maxOfOrNull { it.time } ?: 0
                    val config = ChatLocalConfig.getInstance()
                    if (newest > config.getLastRemindTimestamp()) config.setLastRemindTimestamp(newest)
                    if (newest >= config.getLatestRemindTimestamp()) EventBus.getDefault().post(ClearRemindEvent())
                }
            })
    }

    override fun onUserClick(userId: String) {
        OtherInfoActivity.start(requireContext(), userId)
    }

    override fun onContentClick(bean: DynamicBean) {
        // In detail mode the card already is the detail, so a tap does nothing.
        if (detailId == null) DynamicDetailActivity.start(requireContext(), bean.id)
    }

    override fun onLikeClick(bean: DynamicBean) {
        DynamicRepository.getInstance().likeDynamic(bean.id).untilDestroyed().subscribe(object : SimpleObserver<DynamicBean>() {
            override fun onNext(t: DynamicBean) {
                // Matched by id because the list may have been reloaded since the click; a moment
                // no longer listed is ignored.
                val i = items.indexOfFirst { it.id == t.id }
                if (i < 0) return
                items[i] = t
                recyclerView.adapter?.notifyItemChanged(i)
            }
        })
    }

    /**
     * Comments are handled by opening the detail, same as a content tap.
     */
    override fun onCommentClick(bean: DynamicBean) = onContentClick(bean)

    override fun onPickupClick(userId: String, accountId: String?) {
        // Name, avatar and remark for the chat come from the first listed moment of that user;
        // with none listed, first throws.
        val bean = items.first { it.userId == userId }
        val user = FriendsUserBean()
        user.uid = userId
        user.nickname = bean.nickName
        user.headPic = bean.logoUrl
        user.remark = bean.remark
        PrivateChatClickListener(requireContext(), user).onClick(null)
    }

    override fun onVideoClick(bean: DynamicBean, view: DynamicItemView) = playVideo(bean.videoInfo?.key)

    override fun playVideo(videoPath: String?) {
        VideoPlayerManager.play(videoPath)
        // A full rebind, so both the card that stopped and the one that started are redrawn by the
        // bind rule.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun renderModeChanged(renderMode: Int, videoKey: String?) {}

    override fun onImageClick(bean: DynamicBean, image: DynamicImage) {
        // The full image is preferred; the thumbnail is used when imgUrl is null or empty.
        DynamicImageActivity.start(requireContext(), if (image.imgUrl.isNullOrEmpty()) image.thumbUrl else image.imgUrl)
    }

    override fun onDeleteClick(bean: DynamicBean) {
        DynamicRepository.getInstance().deleteDynamic(bean.id).untilDestroyed().subscribe(object : SimpleObserver<DynamicBean>() {
            override fun onNext(t: DynamicBean) {
                // Removes by the id the server returned, taking out every card with that id.
                items.removeAll { it.id == t.id }
                recyclerView.adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onFollowClick(userId: String, follow: Boolean) {
        DynamicRepository.getInstance().followUser(userId, follow).untilDestroyed().subscribe(object : SimpleObserver<Boolean>() {
            override fun onNext(t: Boolean) {
                // One user may have several cards, so each of them gets the follow state from the
                // server's answer.
                items.filter { it.userId == userId }.forEach { it.isFollow = t }
                recyclerView.adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Binds a stream to this fragment's ON_DESTROY, so no callback touches recyclerView or items
     * after the view is gone.
     */
    private fun <T> Observable<T>.untilDestroyed(): ObservableSubscribeProxy<T> =
        `as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@DynamicListFragment, Lifecycle.Event.ON_DESTROY)))

    companion object {
        private const val TAB_ID = "tabId"
        private const val DYNAMIC_ID = "dynamicId"

        @JvmStatic
        fun newInstance(tabId: String): DynamicListFragment {
            val fragment = DynamicListFragment()
            fragment.arguments = android.os.Bundle().apply { putString(TAB_ID, tabId) }
            return fragment
        }

        /** The detail of one moment, fetched by its id. */
        @JvmStatic
        fun newDetail(dynamicId: String): DynamicListFragment {
            val fragment = DynamicListFragment()
            fragment.arguments = android.os.Bundle().apply { putString(DYNAMIC_ID, dynamicId) }
            return fragment
        }
    }
}
