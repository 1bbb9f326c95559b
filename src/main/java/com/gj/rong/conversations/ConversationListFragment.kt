/*
 * Shows the user's conversation list in a RecyclerView whose MultiTypeAdapter picks a binder by
 * item class: banner, fixed entries, plaza, family square and conversation models. An
 * activity-scoped ConversationListViewModel drives it in two ways. Its items stream replaces the
 * whole list. Its adapterDataChange stream carries single remove, change, insert or redraw-all
 * events, which the fragment applies and forwards to the shared MessageViewModel. Taps pass
 * fast-click and inactive-mode guards before opening screens or asking the view model for a
 * result, which comes back through LiveData observers. Inactive mode is kept as the visibility of
 * clNotActive, set by removeInactivityStatus and read by showNotActive. initMembers must build the
 * adapter before initWidgets attaches it and initData subscribes.
 */
package com.gj.rong.conversations

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.c.a.j
import com.gj.basemodule.Event
import com.gj.basemodule.config.AppLocalConfig
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.DialogMenuItem
import com.gj.basemodule.ui.dialog.list.ListDialogBuilder
import com.gj.basemodule.ui.dialog.normal.NormalDialogBuilder
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.gj.rong.R
import com.gj.rong.activity.ChatSquareActivity
import com.gj.rong.activity.RongConversationActivity
import com.gj.rong.bean.BannerResponse
import com.gj.rong.bean.MessageFixedBean
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.itembinder.ChatConversationBannerItemBinder
import com.gj.rong.conversations.itembinder.ChatFixedItemBinder
import com.gj.rong.conversations.itembinder.ChatSquareConversationItemBinder
import com.gj.rong.conversations.itembinder.FamilySquareConversationItemBinder
import com.gj.rong.conversations.itembinder.NormalConversationItemBinder
import com.gj.rong.conversations.itembinder.TimConversationItemBinder
import com.gj.rong.conversations.provider.GroupTypes
import com.gj.rong.conversations.viewmodel.ConversationListViewModel
import com.gj.rong.conversations.viewmodel.MessageViewModel
import com.gj.rong.event.DeleteConversationEvent
import com.gj.rong.event.InactivityStatusEvent
import com.gj.rong.listener.MessageFragmetnListener
import com.gj.rong.room.RoomChatActivity
import com.gj.rong.room.model.RoomOnlineData
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.utils.RongTextUtils
import com.gj.rong.widget.TopSmoothScroller
import com.zenlemex.login.model.MFConfig
import com.opensource.svgaplayer.SVGAImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.v2.V2TIMConversation
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.lormedex.calridex.common.UiScheduler
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.FileUtils
import tv.zenlemex.core.util.AppUtils
import java.util.ArrayList

class ConversationListFragment : BaseKotlinFragment() {

    /**
     * Both view models come from the activity's ViewModelStore, so fragments of the same activity
     * share these instances; the lazy getters throw if first touched before the fragment is
     * attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(ConversationListViewModel::class.java)
    }
    private val actViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(MessageViewModel::class.java)
    }
    /**
     * Assigned in initMembers; initWidgets and every observer read it, so touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MultiTypeAdapter

    var listener: MessageFragmetnListener? = null
    /**
     * Stays null until initWidgets creates it, which is why observers use ?. and refreshPager
     * checks it before asking isReady.
     */
    var topItemDecoration: TopItemDecoration ?= null
    /**
     * When set through setOnItemClickListener, toConversationActivity hands the model to it
     * instead of starting RongConversationActivity.
     */
    private var itemClickListener: OnConversationItemClickListener? = null


    /**
     * The first callback receives a tapped model and goes through checkChatPermission, the second
     * opens the management menu; the instance is kept in a field so removeInactivityStatus can
     * flip its inactive flag.
     */
    private val normalConversationItemBinder = NormalConversationItemBinder({
        checkChatPermission(it)
    }, {
        showManagerDialog(it)
    })
    /**
     * Banner taps are delegated to the banner's own processClickAction; kept as a field so its
     * inactive flag can be toggled.
     */
    private val chatConversationBannerItemBinder = ChatConversationBannerItemBinder {
        it.processClickAction()
    }
    /**
     * The fixed entries report an index: 0 opens a chat with the official account, 1 opens the
     * chat square with the provider's plaza data, 2 navigates by route; any other index is
     * ignored.
     */
    private val chatFixedItemBinder = ChatFixedItemBinder {
        when (it) {
            0 -> {
                // The official account's IMUserInfo is built locally from GroupTypes' uid, a
                // localized nickname and the systemId and type set here, with an empty avatar.
                val model = IMUserInfo().apply {
                    uid = GroupTypes.instance.officialUid()
                    headPic = ""
                    nickname = AppUtils.getString(R.string.search_offic)
                    systemId = 2
                    type = 1
                }
                RongConversationActivity.start(requireContext(), model, false, false)
            }
            1 -> {
                toChatSquareActivity(viewModel.conversationsProvider.roomOnlineData.plaza)
            }
            2 -> {
                ARouter.getInstance().build("/chat/WhoSeenMeActivity").navigation()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_conversation_list
    }

    override fun initMembers() {
        // EventBus throws when the same subscriber registers twice, so the check lets initMembers
        // run again on this instance; onDestroy does the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        adapter = MultiTypeAdapter()
        adapter.register(BannerResponse::class.java, chatConversationBannerItemBinder)
        adapter.register(MessageFixedBean::class.java, chatFixedItemBinder)
        adapter.register(RoomOnlineData.PlazaBean::class.java, ChatSquareConversationItemBinder {
            toChatSquareActivity(it)
        })
        adapter.register(RoomOnlineData.FamilySquareEntry::class.java, FamilySquareConversationItemBinder {
            toFamilySquareActivity()
        })
        // RongModel is registered one-to-many: LinkerHandler chooses per item between the normal
        // binder and the Tim binder, whose tap checks family state and whose second callback opens
        // the same management menu.
        adapter.register(RongModel::class.java).to(
                normalConversationItemBinder,
                TimConversationItemBinder({
                    checkFamilyState(it)
                }, {
                    showManagerDialog(it)
                })).withLinker(LinkerHandler())
    }

    override fun initWidgets() {
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<TopRecyclerView>(R.id.recycleView).layoutManager = layoutManager
        requireView().findViewById<TopRecyclerView>(R.id.recycleView).adapter = adapter
        // With no item animator, the position-based notifications and full redraws below update
        // rows without change animations.
        requireView().findViewById<TopRecyclerView>(R.id.recycleView).itemAnimator = null
        requireView().findViewById<TopRecyclerView>(R.id.recycleView).setHasFixedSize(true)
        // The decoration starts from the view model's current no-top flag and reports changes back
        // through changeNoTop; the resulting noTopStatus emissions return to the decoration
        // through the observer in initData.
        topItemDecoration = TopItemDecoration(viewModel.isNoTop(), layoutManager).apply {
            setOnNoTopChangeListener(object : TopItemDecoration.OnNoTopChangeListener {
                override fun onNoTopChange(noTop: Boolean) {
                    Logger.e(TAG, "")
                    viewModel.changeNoTop(noTop)
                }
            })
        }
        // The non-null assertion holds because the decoration was assigned just above.
        requireView().findViewById<TopRecyclerView>(R.id.recycleView).addItemDecoration(topItemDecoration!!)
        requireView().findViewById<ImageView>(R.id.ivDelete).setOnClickListener(
                DeleteClickListener(this)
        )

        // Closing the inactive panel leaves inactive mode through removeInactivityStatus(false),
        // which hides clNotActive and restores the binders, then confirms with a toast.
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            removeInactivityStatus(false)
            AppUtils.showToast(R.string.title_delete_cancel)
        }
    }

    override fun setEventsListeners() {
        // In check mode both gestures are disabled and initData loads the first page directly;
        // otherwise a pull refresh calls loadConversations(true) and load-more calls it with
        // false.
        if (AppConfig.getInstance().isCheckMode) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { viewModel.loadConversations(true) }
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener { viewModel.loadConversations(false) }
        }
    }

    override fun initData(bundle: Bundle?) {
        // Each emission replaces the adapter's whole list and redraws every row; AutoDispose ends
        // the subscription at ON_DESTROY so no emission is handled after that.
        viewModel.items.observeOn(UiScheduler.ui())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    this.adapter.items = it.conversations
                    this.adapter.notifyDataSetChanged()

                    // A refresh result also updates the empty or content pager and ends the
                    // refresh indicator after 1500 ms; any other result only ends load-more after
                    // 800 ms.
                    if (it.isRefresh()) {
                        refreshPager()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(1500)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore(800)
                    }
                }
        // The count is formatted into the stripe string; removeInactivityStatus(true) writes "0"
        // there directly before asking for a refresh.
        viewModel.inactiveConversationCount.observe(this, androidx.lifecycle.Observer {
            requireView().findViewById<TextView>(R.id.tvNumConversation).text = getString(R.string.stripe, it.toString())
        })
        // The SVGA animation plays only while nothing loads: loading true while animating stops
        // and hides it with the clean_up text, loading false while idle shows and restarts it; a
        // repeated value matches neither branch, so it never restarts a running animation.
        viewModel.isLoading.observe(this, Observer {
            if (it && requireView().findViewById<SVGAImageView>(R.id.svgaUp).isAnimating) {
                requireView().findViewById<TextView>(R.id.tvUpTips).text = getString(R.string.clean_up)
                requireView().findViewById<SVGAImageView>(R.id.svgaUp).stopAnimation()
                requireView().findViewById<SVGAImageView>(R.id.svgaUp).visibility = View.GONE
            } else if (!it && !requireView().findViewById<SVGAImageView>(R.id.svgaUp).isAnimating) {
                requireView().findViewById<TextView>(R.id.tvUpTips).text = getString(R.string.clean_up_more)
                requireView().findViewById<SVGAImageView>(R.id.svgaUp).visibility = View.VISIBLE
                requireView().findViewById<SVGAImageView>(R.id.svgaUp).startAnimation()
            }
        })
        // The full-screen loading layer simply mirrors the inactive-scanning flag.
        viewModel.inactiveScanning.observe(this, Observer {
            if (it) {
                requireView().findViewById<FrameLayout>(R.id.vLoadingLayout).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FrameLayout>(R.id.vLoadingLayout).visibility = View.GONE

            }
        })

        // Each noTopStatus value both updates the decoration and sets whether its header floats.
        viewModel.noTopStatus.observe(this, Observer {
            topItemDecoration?.let { decoration ->
                decoration.update(it)
                decoration.setFloating(it.isFloating)
            }
        })

        // Every change event first rebuilds items in the view model and refreshes the empty pager,
        // then applies a notification chosen by the kind of change; errors are logged and end the
        // stream.
        viewModel.adapterDataChange
                .observeOn(UiScheduler.ui())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe({ event ->
                    viewModel.updateItems()
                    refreshPager()

                    when (event.changer) {
                        // While a pull refresh is running the removal is not notified; the items
                        // emission that ends the refresh redraws the whole list anyway.
                        Changer.REMOVE -> if (!this.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                            this.adapter.notifyItemRemoved(event.position)
                        }
                        Changer.CHANGE -> {
                            // getItemPosition maps the event's position to an adapter index or -1;
                            // a found item is cast to RongModel and forwarded to the shared view
                            // model.
                            val position = viewModel.getItemPosition(adapter.items as List<Any>, event.position)
                            if (position != -1) {
                                val rongModel = this.adapter.items[position] as RongModel
                                this.actViewModel.updateMessage(rongModel)

                                // In no-top mode a pinned conversation whose update time is 0 gets
                                // a removal notification, and the whole list is redrawn afterwards
                                // whether or not the item was found.
                                if (viewModel.isNoTop() && rongModel.getUpdateTime() == 0L && rongModel.isTop()) {
                                    adapter.notifyItemRemoved(position)
                                }
                            }
                            this.adapter.notifyDataSetChanged()
                        }
                        Changer.INSERT -> if (!this.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                            // Example: with 5 items an event at 5 passes the check and is clamped
                            // to index 4, so the last item is forwarded if it is a RongModel,
                            // while an event at 6 forwards nothing; the insert notification always
                            // uses the unclamped position.
                            if (event.position >= 0 && adapter.items.size >= event.position) {
                                val realPos = if (event.position < adapter.items.size) event.position else adapter.items.size - 1
                                if (realPos >= 0 && adapter.items.size > realPos && adapter.items[realPos] is RongModel) {
                                    val rongModel = this.adapter.items[realPos] as RongModel
                                    this.actViewModel.updateMessage(rongModel)
                                }
                            }
                            this.adapter.notifyItemInserted(event.position)
                        }

                        Changer.ALL -> {
                            // A full change reloads the inactive list only while the inactive
                            // panel is visible, then hands the whole adapter list to the shared
                            // view model before redrawing.
                            if (showNotActive()) {
                                viewModel.reloadInactive()
                            }
                            this.actViewModel.setConversations(adapter.items as List<Any>)
                            this.adapter.notifyDataSetChanged()
                        }
                        else -> {

                        }
                    }
                }) { e -> Logger.error(TAG, e.message, true) }

        // A granted chat permission opens the conversation through the same path as a direct tap,
        // including its fast-click guard and the optional listener.
        viewModel.chatPermissionSuccess.observe(this, Observer {
            toConversationActivity(it)
        })
        // A success without room data returns silently; a failure shows the server message,
        // formatted by RongTextUtils, in a centered dialog closed by ConfirmClickHandler.
        viewModel.familyStatusResult.observe(this, Observer {
            if (it.isSuccess) {
                Logger.debug("", "", true)
                val room = it.data ?: return@Observer
                toFamilyActivity(it.conversation, room)
            } else {
                val msg = RongTextUtils.format(
                        context,
                        it.message,
                        null,
                        null
                )
                NormalDialogBuilder(requireContext())
                        .setMessage(msg)
                        .setGravity(Gravity.CENTER)
                        .setPositiveText(R.string.i_know)
                        .setCancelable(true)
                        .setPositiveListener(ConfirmClickHandler())
                        .build()
                        .show()
            }
        })
        // Each emitted index is scrolled to with TopSmoothScroller;
        // scrollToLatestUnreadConversation starts this by asking the view model for the latest
        // unread position.
        viewModel.unreadScrollPosition.observe(this, Observer {
            val topSmoothScroller = TopSmoothScroller(requireContext())
            topSmoothScroller.targetPosition = it
            requireView().findViewById<TopRecyclerView>(R.id.recycleView).layoutManager?.startSmoothScroll(topSmoothScroller)
        })
        // The banner is requested first; in normal mode reload() starts an autoRefresh, which
        // reaches loadConversations(true) through the refresh listener set in setEventsListeners.
        viewModel.getChatBanner()

        if (AppConfig.getInstance().isCheckMode) {
            viewModel.loadConversations(true)
        } else reload()
        // The unread total kept by the shared view model is pushed into the conversations provider
        // on each change.
        actViewModel.unreadCount.observe(this, Observer {
            viewModel.conversationsProvider.updateUnreadCount(count = it)
        })
    }

    /**
     * Inactive mode is read from clNotActive's visibility rather than a field; with showToast the
     * tip appears only when the panel is visible, and callers return early on true.
     */
    fun showNotActive(showToast: Boolean = false): Boolean {
        val shown = requireView().findViewById<ConstraintLayout>(R.id.clNotActive).visibility == View.VISIBLE
        if (showToast && shown) {
            AppUtils.showToast(R.string.title_click_tips)
        }
        return shown

    }

    /**
     * 如果列表为空显示空页面
     */
    private fun refreshPager() {
        // The empty page needs both an empty list and an existing decoration that is not ready; a
        // null or ready decoration shows content even for an empty list.
        val data = adapter.items
        if (data.isEmpty() &&(topItemDecoration != null && !topItemDecoration!!.isReady())) {
            requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setStatus(SuperLoadingLayout.STATUS_EMPTY)
        } else {
            requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setStatus(SuperLoadingLayout.STATUS_CONTENT)
        }
    }

    /**
     * Entering a room that uses voice chat is refused with a toast while a call is active;
     * otherwise Tim unread state is cleared before the room opens.
     */
    private fun toFamilyActivity(conversation: V2TIMConversation, simpleRoomData: SimpleRoomData) {
        if (simpleRoomData.voiceChating && ChatCallManger.getInstance().isCalling()) {
            AppUtils.showToast(R.string.voice_mode_enter)
            return
        }
        viewModel.clearTimUnreadStatus(conversation)
        RoomChatActivity.open(requireActivity(), simpleRoomData)
    }

    /**
     * Blocked in inactive mode; a model without userInfo is ignored without feedback.
     */
    private fun checkChatPermission(rongModel: RongModel) {
        if (showNotActive(true)) return
        if (rongModel.userInfo != null) {
            toConversationActivity(rongModel)
        }
    }

    /**
     * Fast repeated taps are dropped; a registered item listener takes priority over opening
     * RongConversationActivity.
     */
    private fun toConversationActivity(it: RongModel) {
        if (AppUtils.isFastClick()) return
        if (itemClickListener != null) {
            itemClickListener?.onItemClick(it)
        } else {
            RongConversationActivity.start(requireActivity(), it.userInfo, false, false)
        }
    }

    /**
     * Nothing is shown unless the model has a timConversation; entries are added in a fixed order,
     * and each entry's third argument is the action id that ManagerItemClickListener receives.
     */
    private fun showManagerDialog(model: RongModel) {
        if (showNotActive(true)) return
        val dataList = ArrayList<DialogMenuItem>()
        model.timConversation?.let { tConv ->
            if (model.isPrivateChat()) {
                if (model.isTop()) {
                    dataList.add(DialogMenuItem(getString(R.string.cancel_top_conversation), true, TYPE_CANCEL_TOP_MSG))
                } else {
                    dataList.add(DialogMenuItem(getString(R.string.set_top_conversation), true, TYPE_SET_TOP_MSG))
                }
                //添加密友选项
                if (model.userInfo?.isCloseFriend == 1 || (viewModel.getIntimacy(model.userInfo?.uid) >= MFConfig.getInstance().intimacySet && viewModel.getCloseFriendStatus(model.userInfo?.uid) != 0)) {
                    dataList.add(DialogMenuItem(getString(R.string.cancel_close_friend), true, TYPE_CANCEL_CLOSE_FRIEND))
                } else {
                    dataList.add(DialogMenuItem(getString(R.string.set_close_friend), true, TYPE_SET_CLOSE_FRIEND))
                }
            }
            //删除当前会话
            if (tConv.getType() == V2TIMConversation.V2TIM_C2C) {
                dataList.add(DialogMenuItem(getString(R.string.delete_conversation), true, TYPE_DELETE_MSG))
            } else {
                if (model.isTop()) {
                    dataList.add(DialogMenuItem(getString(R.string.cancel_top_conversation), true, TYPE_CANCEL_TOP_MSG))

                } else {
                    dataList.add(DialogMenuItem(getString(R.string.set_top_conversation), true, TYPE_SET_TOP_MSG))

                }
                // Do-not-disturb state comes from the account-wide hideFamilyNotify flag, not from
                // this conversation: 1 offers the cancel entry.
                if (com.gj.basemodule.model.UserInfoConfig.getInstance().hideFamilyNotify == 1) {
                    dataList.add(DialogMenuItem(getString(R.string.family_conversation_cancel_undisturb), true, TYPE_CANCEL_UNDISTURB))
                } else {
                    dataList.add(DialogMenuItem(getString(R.string.family_conversation_set_undisturb), true, TYPE_SET_UNDISTURB))
                }
            }
            //删除全部会话
            if (!model.isTop() && tConv.getType() == V2TIMConversation.V2TIM_C2C) {
                dataList.add(DialogMenuItem(getString(R.string.converstaion_delete_all), true, TYPE_DELETE_ALL))
            }
            if (model.isPrivateChat()) {
                // This entry also carries the persisted checked state of the not-interested
                // option.
                dataList.add(DialogMenuItem(getString(R.string.delete_not_interested), true, TYPE_CLEAN_INACTIVE_USER, AppLocalConfig.getInstance().isDeleteNotInterestedChecked))
            }
            //清楚未回复消息
            dataList.add(DialogMenuItem(getString(R.string.mark_all_conversation_readed), viewModel.isLoadConversationComplete, TYPE_IGNORE_ALL_MSG))

            // The dialog title falls back to an empty string when the model has no nickname.
            ListDialogBuilder(requireContext())
                    .setTitle(model.userInfo?.nickname ?: "")
                    .setItems(dataList)
                    .setOnItemClickListener(ManagerItemClickListener(this, dataList, model))
                    .build().show()
        }
    }

    /**
     * Entering inactive mode zeroes the counter and asks for a refresh first; both directions then
     * post InactivityStatusEvent, pass the inverse flag to the banner and fixed binders but the
     * flag itself to the normal binder, redraw, and publish the state through notActiveVisible.
     */
    fun removeInactivityStatus(show: Boolean) {
        if (show) {
            requireView().findViewById<TextView>(R.id.tvNumConversation).text = getString(R.string.stripe, "0")
            viewModel.refresh(true)
        }
        EventBus.getDefault().post(InactivityStatusEvent(show))
        chatConversationBannerItemBinder.setShowNoActive(!show)
        chatFixedItemBinder.setShowNoActive(!show)
        requireView().findViewById<ConstraintLayout>(R.id.clNotActive).visibility = if (show) View.VISIBLE else View.GONE

        topItemDecoration?.setInactive(show)
        normalConversationItemBinder.setShowNoActive(show)
        adapter.notifyDataSetChanged()

        actViewModel.notActiveVisible.value = show
    }

    /**
     * The three message parts are concatenated and coloured by offset, dark, accent, dark; with
     * part lengths 4, 6 and 3 the spans cover 0 to 4, 4 to 10 and 10 to 13.
     */
    fun showDeleteAllConversationDialog() {
        val string1 = AppUtils.getString(R.string.conversation_delete_msg_1)
        val string2 = AppUtils.getString(R.string.conversation_delete_msg_2)
        val string3 = AppUtils.getString(R.string.conversation_delete_msg_3)
        val message = string1 + string2 + string3
        val builder = SpannableStringBuilder(message)
        val color = AppUtils.getColor(R.color.a_bg_color_333333)
        builder.setSpan(ForegroundColorSpan(color), 0, string1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val color2 = AppUtils.getColor(R.color.color_FF7166F9)
        builder.setSpan(ForegroundColorSpan(color2), string1.length, string1.length + string2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val color3 = AppUtils.getColor(R.color.a_bg_color_333333)
        builder.setSpan(ForegroundColorSpan(color3), string1.length + string2.length, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        NormalDialogBuilder(mActivity)
                .setMessage(builder)
                .setPositiveText(R.string.im_delete)
                .setNegativeText(R.string.cancel)
                .setPositiveListener {
                    // Confirming deletes all private chats, clears them in the shared view model,
                    // deletes the message_audio file from app storage and resets the last played
                    // URL.
                    viewModel.deleteAllPrivateChats()
                    actViewModel.clearAllConversations()
                    FileUtils.deleteFile(AppUtils.getApp().getFileStreamPath("message_audio"))
                    AppLocalConfig.getInstance().lastPlayedUrl = ""
                }
                .build()
                .show()
    }

    /**
     * Uses the same three-part colouring as showDeleteAllConversationDialog, but as the dialog
     * title.
     */
    fun showDeleteConversationDialog(rongModel: RongModel) {
        val string1 = AppUtils.getString(R.string.im_delete_msg1)
        val string2 = AppUtils.getString(R.string.im_delete_msg2)
        val string3 = AppUtils.getString(R.string.im_delete_msg3)
        val message = string1 + string2 + string3
        val builder = SpannableStringBuilder(message)
        val color = AppUtils.getColor(R.color.a_bg_color_333333)
        builder.setSpan(ForegroundColorSpan(color), 0, string1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val color2 = AppUtils.getColor(R.color.color_FF7166F9)
        builder.setSpan(ForegroundColorSpan(color2), string1.length, string1.length + string2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val color3 = AppUtils.getColor(R.color.a_bg_color_333333)
        builder.setSpan(ForegroundColorSpan(color3), string1.length + string2.length, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        NormalDialogBuilder(activity!!)
                .setTitle(builder)
                .setPositiveText(R.string.im_delete)
                .setNegativeText(R.string.cancel)
                .setOnPositiveClickListener {
                    // Confirming deletes the conversation, clears its messages in the shared view
                    // model and broadcasts its targetId on RxBus.
                    viewModel.deleteConversation(rongModel)
                    actViewModel.clearMessages(rongModel)
                    val targetId = rongModel.targetId
                    RxBus.getInstance().send(DeleteConversationEvent(targetId))
                }
                .build()
                .show()
    }


    /**
     * Uses a 200 ms fast-click window; the group lookup's result returns through the
     * familyStatusResult observer.
     */
    private fun checkFamilyState(item: RongModel) {
        if (AppUtils.isFastClick(200) || showNotActive(true)) return
        viewModel.loadGroupInfo(item)
    }

    private fun toChatSquareActivity(plazaBean: RoomOnlineData.PlazaBean) {
        if (AppUtils.isFastClick(200) || showNotActive(true)) return
        // An empty onlyOneRoomId opens the square listing; otherwise that single room opens
        // directly, skipped when the fragment has no activity.
        if (TextUtils.isEmpty(plazaBean.onlyOneRoomId)) {
            val intent = Intent(requireContext(), ChatSquareActivity::class.java)
            requireContext().startActivity(intent)
        } else {
            activity?.let {
                RoomChatActivity.open(it, plazaBean.onlyOneRoomId, true)
            }
        }
    }

    private fun toFamilySquareActivity() {
        if (AppUtils.isFastClick() || showNotActive(true)) return

        // A family id that is empty or "0" leads to the family square; any other id opens the
        // family detail screen with it.
        val familyId = com.gj.basemodule.model.UserInfoConfig.getInstance().fid
        if (TextUtils.isEmpty(familyId) || "0" == familyId) {
            ARouter.getInstance().build("/chat/FamilySquareActivity").navigation()
        } else {
            ARouter.getInstance().build("/chat/FamilyDetailActivity").withString("", com.gj.basemodule.model.UserInfoConfig.getInstance().fid).navigation()
        }
    }

    fun scrollToLatestUnreadConversation() {
        // Ignored while a refresh or load-more is running.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing || requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading) {
            return
        }
        try {
            j.c("找到 latest 未读消息")
            viewModel.scrollToLatestUnread()
        } catch (e: Exception) {

        }
    }

    fun reload() {
        // Ignored during a refresh; a pending load-more is finished first, then the list jumps to
        // the top and autoRefresh(0) starts a refresh at once, which the refresh listener turns
        // into loadConversations(true).
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
            return
        }
        try {
            j.c("重新加载会话列表,reload")
            if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
            }

            requireView().findViewById<TopRecyclerView>(R.id.recycleView).scrollToPosition(0)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh(0)
        } catch (e: Exception) {

        }
    }

    fun setOnItemClickListener(listener: OnConversationItemClickListener) {
        itemClickListener = listener
    }

    fun clearAll() {
        try {
            // Any exception from the view model's clearAll is caught and dropped.
            viewModel.clearAll()
        } catch (e: Exception) {

        }
    }


    companion object {
        /**
         * Action ids passed as the third argument of each DialogMenuItem in showManagerDialog.
         */
        const val TYPE_DELETE_MSG = 1
        const val TYPE_IGNORE_ALL_MSG = 2
        const val TYPE_SET_TOP_MSG = 3
        const val TYPE_CANCEL_TOP_MSG = 4
        const val TYPE_DELETE_ALL = 5
        const val TYPE_SET_UNDISTURB = 6
        const val TYPE_CANCEL_UNDISTURB = 7
        const val TYPE_SET_CLOSE_FRIEND = 8
        const val TYPE_CANCEL_CLOSE_FRIEND = 9
        const val TYPE_CLEAN_INACTIVE_USER = 10
        const val ANCHOR_RONG_MODEL = "extra_anchor"

        /**
         * The optional model, possibly null, is stored under ANCHOR_RONG_MODEL; JvmOverloads also
         * gives Java callers an overload without arguments.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(rongModel: RongModel? = null): ConversationListFragment {
            val args = Bundle()
            args.putParcelable(ANCHOR_RONG_MODEL, rongModel)
            val fragment = ConversationListFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun onDestroy() {
        // Balances the registration made in initMembers before the base class is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Delivered on the main thread; a successful auto pick-up switch requests the chat banner
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: Event.OnSwitchAutoPickUpSuccessEvent) {
        viewModel.getChatBanner()
    }
}
