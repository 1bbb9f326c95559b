/*
 * Pages conversations from the Tencent IM conversation manager into conversationsProvider. It
 * keeps the list live through a listener that is registered in init and removed in onCleared. The
 * UI gets the whole list through items, a BehaviorSubject that replays the latest Res to a late
 * subscriber. Position-level changes go through adapterDataChange. Live new or changed
 * conversations are ignored until a first page has loaded. pinConversation and deleteConversation
 * only call the manager; their rows change when the listener's callbacks arrive. Server calls go
 * through IMRepository, and their subscriptions are held in disposables, which are cleared with
 * the ViewModel.
 */
package com.gj.rong.conversations.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.bean.BannerResponse
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.ConversationHelper
import com.gj.rong.conversations.finder.ConversationExistChecker
import com.gj.rong.conversations.handler.ConversationHandler
import com.gj.rong.conversations.provider.ConversationsProvider
import com.gj.rong.conversations.provider.GroupTypes
import com.gj.rong.repository.IMRepository
import com.gj.rong.room.model.SimpleRoomData
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import tv.zenlemex.core.log.Logger

/** The conversation list: pages from the IM service, live changes, and the row actions. */
class ConversationListViewModel : ViewModel(), ConversationHandler {

    /**
     * Carries the provider's item list along with whether it came from a refresh (first page) or
     * from a later page.
     */
    class Res(val conversations: List<Any>, private val refresh: Boolean) {
        fun isRefresh() = refresh
    }

    class DataChange(val changer: Changer, val position: Int)

    /**
     * isFloating is true only when at least one row is pinned and noTop is off. For example,
     * topCount 2 with noTop false gives true, and topCount 0 always gives false.
     */
    class NoTopStatus(val topCount: Int, val noTop: Boolean, val isFloating: Boolean)

    /**
     * isSuccess is true only when the server returned code 0 along with room data. message holds
     * the server's msg or the error's message.
     */
    class FamilyStatus(val isSuccess: Boolean, val conversation: V2TIMConversation, val data: SimpleRoomData?, val message: String?)

    private val existChecker = ConversationExistChecker()
    val conversationsProvider = ConversationsProvider(this, existChecker)
    /**
     * The PublishSubject for changes delivers only to current subscribers. The BehaviorSubject for
     * items also replays the last list to new ones.
     */
    private val itemsSubject = BehaviorSubject.create<Res>()
    val items: Observable<Res> = itemsSubject
    private val changeSubject = PublishSubject.create<DataChange>()
    val adapterDataChange: Observable<DataChange> = changeSubject

    /** The count shown in the clean-up panel: inactive chats found. */
    val inactiveConversationCount = MutableLiveData<Int>()
    /** The row to scroll to. */
    val unreadScrollPosition = MutableLiveData<Int>()
    val isLoading = MutableLiveData<Boolean>()
    /** The clean-up panel's first scan is running. */
    val inactiveScanning = MutableLiveData<Boolean>()
    val noTopStatus = MutableLiveData<NoTopStatus>()
    val chatPermissionSuccess = MutableLiveData<RongModel>()
    val familyStatusResult = MutableLiveData<FamilyStatus>()
    /** Every page has been loaded. */
    var isLoadConversationComplete = false
        private set

    private val manager = V2TIMManager.getConversationManager()
    private val disposables = CompositeDisposable()
    /**
     * Both maps are keyed by uid and filled only from setCloseFriend answers. toModel reads
     * closeFriendStatus, so rows rebuilt later keep a known status.
     */
    private val closeFriendStatus = HashMap<String, Int>()
    private val intimacy = HashMap<String, Int>()
    /**
     * Paging cursor returned by the manager; 0 requests the first page.
     */
    private var nextSeq = 0L
    /**
     * Becomes true after the first successful page and stays true. It gates the new and changed
     * callbacks but not deletions.
     */
    private var loaded = false
    private var noTop = false
    private var topCount = 0
    /**
     * Set by refresh(true) and cleared by deleteInactive. While it is set, every successful page
     * recounts the inactive rows.
     */
    private var inactiveMode = false
    /**
     * Index of the last row scrolled to. Starting at -1 makes the first search begin at index 0.
     */
    private var lastUnread = -1

    private val listener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: List<V2TIMConversation>) {
            if (loaded) conversationList.forEach { changed(it) }
        }

        override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
            if (loaded) conversationList.forEach { changed(it) }
        }

        override fun onConversationDeleted(conversationIDList: List<String>) {
            // Each deleted id is matched by conversationID. A match is removed from the provider
            // and from existChecker, then REMOVE and ALL are emitted for that index. Ids not in
            // the list are ignored.
            conversationIDList.forEach { id ->
                val index = indexOf { it.timConversation?.conversationID == id }
                if (index >= 0) {
                    val model = conversationsProvider.items[index] as RongModel
                    conversationsProvider.remove(model, index)
                    existChecker.remove(model.targetId)
                    changeSubject.onNext(DataChange(Changer.REMOVE, index))
                    changeSubject.onNext(DataChange(Changer.ALL, index))
                }
            }
        }
    }

    init {
        manager.addConversationListener(listener)
    }

    override fun onCleared() {
        manager.removeConversationListener(listener)
        disposables.clear()
    }

    /**
     * Rows that are not RongModel (banner, fixed entries) are skipped, but they still count
     * towards the index. The result is therefore an adapter position, or -1 when nothing matches.
     */
    private fun indexOf(test: (RongModel) -> Boolean) =
        conversationsProvider.items.indexOfFirst { it is RongModel && test(it) }

    /**
     * Official means the C2C chat with the official uid, or the fixed notice group.
     */
    private fun isOfficial(c: V2TIMConversation) = c.userID == GroupTypes.instance.officialUid() ||
            isFixed(c)

    private fun isFixed(c: V2TIMConversation) = ConversationHelper.getGroupId(c) == GroupTypes.getFixedGroupId()

    /**
     * guest picks the guest family id instead of the own one. A null or empty id never matches, so
     * such a user has no family rows.
     */
    private fun isFamily(c: V2TIMConversation, guest: Boolean): Boolean {
        val id = if (guest) UserInfoConfig.getInstance().guestFid else UserInfoConfig.getInstance().fid
        return c.type == V2TIMConversation.V2TIM_GROUP && !id.isNullOrEmpty() && c.groupID == id
    }

    private fun toModel(c: V2TIMConversation): RongModel {
        val info = IMUserInfo().apply {
            // Group conversations have no userID, so the group id serves as the uid.
            uid = c.userID ?: c.groupID
            nickname = c.showName
            headPic = c.faceUrl
            isCloseFriend = closeFriendStatus[uid] ?: 0
        }
        return RongModel(c, info)
    }

    /** Loads the first page (isRefresh) or the next one. */
    fun loadConversations(isRefresh: Boolean) {
        // A refresh resets the cursor so the first page is requested again.
        if (isRefresh) nextSeq = 0
        isLoading.value = true
        manager.getConversationList(nextSeq, PAGE_SIZE, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                // The cursor and the finished flag are stored before the rows are handled, so the
                // next call continues from this page.
                nextSeq = result.nextSeq
                isLoadConversationComplete = result.isFinished
                var list = result.conversationList
                // Only the first page is reordered. It is split into official, own family, guest
                // family and the rest, and sortFirstPager receives the four parts.
                if (isRefresh) {
                    val official = list.filter { isOfficial(it) }
                    val family = list.filter { isFamily(it, false) }
                    val guestFamily = list.filter { isFamily(it, true) }
                    list = conversationsProvider.sortFirstPager(official, family, guestFamily,
                        list.filter { it !in official && it !in family && it !in guestFamily })
                }
                conversationsProvider.addAll(isRefresh, list.map { toModel(it) })
                loaded = true
                isLoading.value = false
                // In clean-up mode the inactive count is taken after the page has been added, and
                // only then does the scan flag turn off.
                if (inactiveMode) {
                    reloadInactive()
                    inactiveScanning.value = false
                }
                itemsSubject.onNext(Res(conversationsProvider.items, isRefresh))
                changeSubject.onNext(DataChange(Changer.ALL, 0))
            }

            override fun onError(code: Int, desc: String) {
                Logger.e(TAG, "load conversations: $code $desc")
                isLoading.value = false
                // On failure the current list is still emitted, so subscribers get an answer.
                // nextSeq and loaded stay as they were, so the same page can be asked for again.
                itemsSubject.onNext(Res(conversationsProvider.items, isRefresh))
            }
        })
    }

    /** A conversation came or changed: it is put where the list's order wants it. */
    private fun changed(c: V2TIMConversation) {
        // The fixed notice group goes through insertOfficial at 0 without user info and ends
        // handling here. It never becomes a normal row.
        if (isFixed(c)) {
            conversationsProvider.insertOfficial(0, RongModel(c, null))
            changeSubject.onNext(DataChange(Changer.ALL, 0))
            return
        }
        // Group conversations other than the user's own or guest family are dropped.
        if (c.type == V2TIMConversation.V2TIM_GROUP && !isFamily(c, false) && !isFamily(c, true)) return
        val fresh = toModel(c)
        val index = indexOf { it.targetId == fresh.targetId }
        if (index < 0) {
            // A new row is placed by kind. Groups go to getFamilyTopSize, official chats to
            // getSquareSize, and others just below the pinned rows. The position is then clamped
            // to the list size: an index of 5 with 3 items becomes 3.
            val at = when {
                fresh.isGroup() -> conversationsProvider.getFamilyTopSize(c, true)
                isOfficial(c) -> conversationsProvider.getSquareSize()
                else -> conversationsProvider.getTotalTopSize()
            }
            val position = minOf(at, conversationsProvider.items.size)
            conversationsProvider.insertNormal(position, fresh)
            existChecker.add(fresh.targetId, fresh)
            changeSubject.onNext(DataChange(Changer.INSERT, position))
            return
        }
        val model = conversationsProvider.items[index] as RongModel
        val wasTop = model.isTop()
        // A larger orderKey than the stored one means a newer message. A missing stored
        // conversation counts as 0.
        val newMessage = c.orderKey > (model.timConversation?.orderKey ?: 0)
        model.timConversation = c
        model.userInfo?.nickname = c.showName
        model.userInfo?.headPic = c.faceUrl
        // Groups keep their place. A change in pinned state moves the row through the provider. A
        // new message in an unpinned private chat moves the row to just below the pinned rows.
        // Anything else stays put.
        val position = when {
            model.isGroup() -> index
            c.isPinned && !wasTop -> conversationsProvider.insertToTop(model, index)
            !c.isPinned && wasTop -> conversationsProvider.removeToTop(model, index)
            newMessage && model.isPrivateChat() && !c.isPinned -> {
                // The row is removed first, so the top position is computed without it.
                conversationsProvider.items.removeAt(index)
                val top = minOf(conversationsProvider.getTotalTopSize(), conversationsProvider.items.size)
                conversationsProvider.insertNormal(top, model)
                top
            }
            else -> index
        }
        // The pinned count is recounted only when this update changed the pinned state.
        if (c.isPinned != wasTop) setTopCount(conversationsProvider.getTopItems().size)
        changeSubject.onNext(DataChange(Changer.CHANGE, position))
    }

    /** Patches the family rows' names from the square data. */
    fun updateItems() {
        conversationsProvider.updateSquareInfos(conversationsProvider.roomOnlineData)
    }

    /**
     * Returns the position only when it is in range and holds a conversation row, otherwise -1.
     */
    fun getItemPosition(items: List<Any>, position: Int) =
        if (position in items.indices && items[position] is RongModel) position else -1

    fun getChatBanner() {
        // Only the first banner is used. An empty answer gives null, which removes a banner that
        // is already shown.
        disposables.add(IMRepository.getInstance().getChatBanner().subscribe({ setBanner(it.firstOrNull()) },
            { Logger.e(TAG, "banner: ${it.message}") }))
    }

    private fun setBanner(banner: BannerResponse?) {
        val items = conversationsProvider.items
        // The banner, when present, is always at index 0.
        val shown = items.firstOrNull() is BannerResponse
        conversationsProvider.bannerModel = banner
        // bannerModel is stored before the empty check, so it is kept even when no rows exist yet
        // to show it.
        if (items.isEmpty()) return
        // There are four cases. A shown banner with null is removed, and a shown banner with a new
        // value is replaced. No banner with a new value is inserted at 0. With neither, the method
        // returns without any change event.
        when {
            shown && banner == null -> items.removeAt(0)
            shown -> items[0] = banner!!
            banner != null -> items.add(0, banner)
            else -> return
        }
        changeSubject.onNext(DataChange(Changer.ALL, 0))
    }

    fun isNoTop() = noTop

    fun changeNoTop(noTop: Boolean) {
        this.noTop = noTop
        // Re-emits the status with the current count, so only the noTop part changes.
        setTopCount(topCount)
    }

    override fun setTopCount(count: Int) {
        topCount = count
        noTopStatus.value = NoTopStatus(count, noTop, count > 0 && !noTop)
    }

    /** Asks the server for the family's room; the answer goes to familyStatusResult. */
    fun loadGroupInfo(model: RongModel) {
        // Without an IM conversation nothing is requested and no result is posted.
        val c = model.timConversation ?: return
        disposables.add(IMRepository.getInstance().getFamilyState(model.targetId).subscribe({
            familyStatusResult.value = FamilyStatus(it.code == 0 && it.data != null, c, it.data, it.msg)
        }, { familyStatusResult.value = FamilyStatus(false, c, null, it.message) }))
    }

    fun clearTimUnreadStatus(c: V2TIMConversation) {
        // Marks the group read with no callback, so a failure is not reported.
        V2TIMManager.getMessageManager().markGroupMessageAsRead(c.groupID, null)
    }

    /** Reloads the list; with inactive, for the clean-up mode (the inactive chats are counted). */
    fun refresh(inactive: Boolean) {
        // The flag is set before loading because onSuccess reads it to decide whether to count
        // inactive rows.
        inactiveMode = inactive
        if (inactive) inactiveScanning.value = true
        loadConversations(true)
    }

    fun reloadInactive() {
        inactiveConversationCount.value = conversationsProvider.items.count { it is RongModel && it.isInactive() }
    }

    /** Deletes the inactive chats found in clean-up mode. */
    fun deleteInactive() {
        // Only deletion requests are sent here. The rows leave the list when onConversationDeleted
        // reports them, while clean-up mode ends at once.
        conversationsProvider.items.filter { it is RongModel && it.isInactive() }
            .forEach { (it as RongModel).timConversation?.let { c -> manager.deleteConversation(c.conversationID, null) } }
        inactiveMode = false
    }

    fun pinConversation(model: RongModel, top: Boolean = !model.isTop()) {
        model.timConversation?.let { manager.pinConversation(it.conversationID, top, null) }
    }

    fun deleteConversation(model: RongModel) {
        model.timConversation?.let { manager.deleteConversation(it.conversationID, null) }
    }

    /** Delete all: every unpinned private chat goes, and the list is loaded again. */
    fun deleteAllPrivateChats() {
        // Pinned chats and groups are kept. The C2C rows are cleared locally, then the first page
        // is reloaded.
        conversationsProvider.items.filter { it is RongModel && !it.isTop() && it.timConversation?.type == V2TIMConversation.V2TIM_C2C }
            .forEach { (it as RongModel).timConversation?.let { c -> manager.deleteConversation(c.conversationID, null) } }
        conversationsProvider.clearC2C(false)
        loadConversations(true)
    }

    fun markAllRead() {
        // Only rows with unread messages are marked. Groups and C2C chats use their own read call,
        // and rows without an IM conversation are skipped.
        conversationsProvider.items.filterIsInstance<RongModel>().filter { it.unreadCount > 0 }.forEach {
            val c = it.timConversation ?: return@forEach
            if (it.isGroup()) V2TIMManager.getMessageManager().markGroupMessageAsRead(c.groupID, null)
            else V2TIMManager.getMessageManager().markC2CMessageAsRead(c.userID, null)
        }
    }

    fun setFamilyUndisturb(undisturb: Boolean) {
        // Stored as 1 for undisturbed and 0 otherwise.
        UserInfoConfig.getInstance().hideFamilyNotify = if (undisturb) 1 else 0
    }

    fun setCloseFriend(model: RongModel, set: Boolean) {
        // The row is looked up again after the answer arrives, because it may have moved. A CHANGE
        // is emitted only if the row is still in the list.
        val uid = model.userInfo?.uid ?: return
        disposables.add(IMRepository.getInstance().setCloseFriend(uid, set).subscribe({
            closeFriendStatus[uid] = it.status
            intimacy[uid] = it.intimacy
            model.userInfo?.isCloseFriend = it.status
            val index = indexOf { m -> m.targetId == model.targetId }
            if (index >= 0) changeSubject.onNext(DataChange(Changer.CHANGE, index))
        }, { Logger.e(TAG, "close friend: ${it.message}") }))
    }

    /**
     * Unknown or null uids give 0.
     */
    fun getIntimacy(uid: String?) = intimacy[uid] ?: 0

    fun getCloseFriendStatus(uid: String?) = closeFriendStatus[uid] ?: 0

    /** Scrolls to the next conversation with unread messages, after the one found last time. */
    fun scrollToLatestUnread() {
        val items = conversationsProvider.items
        if (conversationsProvider.unreadCount == 0 || items.isEmpty()) return
        // Searches in a circle, starting just after lastUnread. With 5 rows and lastUnread 3, it
        // tries 4, 0, 1, 2, 3, and the modulo keeps the index in range even if the list has
        // shrunk. It stops when the total unread is 0 or no row has unread messages.
        val found = items.indices.map { (lastUnread + 1 + it) % items.size }
            .firstOrNull { (items[it] as? RongModel)?.unreadCount ?: 0 > 0 } ?: return
        lastUnread = found
        unreadScrollPosition.value = found
    }

    fun clearAll() {
        // Clears the provider and the existence checker, resets the pinned count and asks for a
        // full redraw.
        conversationsProvider.clearAll()
        existChecker.clear()
        setTopCount(0)
        changeSubject.onNext(DataChange(Changer.ALL, 0))
    }

    companion object {
        private const val TAG = "ConversationListVM"
        /**
         * Number of conversations requested per page.
         */
        const val PAGE_SIZE = 20
    }
}
