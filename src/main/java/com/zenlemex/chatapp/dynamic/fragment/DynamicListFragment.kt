package com.zenlemex.chatapp.dynamic.fragment

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.observer.SimpleObserver
import com.liaotian.jiaoyou.R
import com.lormedex.calridex.common.ChatLocalConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.dynamic.interfaces.OnDynamicViewClickListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImage
import com.zenlemex.chatapp.dynamic.repository.DynamicRepository
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.event.ClearRemindEvent
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import org.greenrobot.eventbus.EventBus

/**
 * One moments tab: the tab's moments from the server, one card each. The newest moment shown is
 * kept as the last seen (the remind shows for moments newer than it) and the remind clears once the
 * list holds the newest one the server reported.
 */
class DynamicListFragment : BaseKotlinFragment(), OnDynamicViewClickListener {
    private val items = ArrayList<DynamicBean>()
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutRes(): Int = R.layout.fragment_dynamic_list

    override fun initWidgets() {
        recyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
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
                view.setData(items[position])
            }
        }
    }

    override fun onResume() {
        super.onResume()
        DynamicRepository.getInstance().getDynamicList(arguments?.getString(TAB_ID) ?: "")
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : SimpleObserver<List<DynamicBean>>() {
                override fun onNext(t: List<DynamicBean>) {
                    items.clear()
                    items.addAll(t)
                    recyclerView.adapter?.notifyDataSetChanged()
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

    override fun onContentClick(bean: DynamicBean) {}
    override fun onLikeClick(bean: DynamicBean) {}
    override fun onCommentClick(bean: DynamicBean) {}
    override fun onPickupClick(userId: String, accountId: String?) {}
    override fun onVideoClick(bean: DynamicBean, view: DynamicItemView) {}
    override fun onImageClick(bean: DynamicBean, image: DynamicImage) {}
    override fun onDeleteClick(bean: DynamicBean) {}
    override fun onFollowClick(userId: String, follow: Boolean) {}

    companion object {
        private const val TAB_ID = "tabId"

        @JvmStatic
        fun newInstance(tabId: String): DynamicListFragment {
            val fragment = DynamicListFragment()
            fragment.arguments = android.os.Bundle().apply { putString(TAB_ID, tabId) }
            return fragment
        }
    }
}
