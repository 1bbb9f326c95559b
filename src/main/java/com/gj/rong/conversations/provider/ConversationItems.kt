/*
 * Keeps the single mixed list that backs a conversation screen, in a fixed layout: optional
 * banner, fixed entry and chat square first, then official and family conversations, then pinned
 * ones, then the rest. sortFirstPager orders the first page of conversations and records the
 * official, pinned and family counts. addAll then fills items, which starts with resetData's
 * leading entries on refresh. The size getters turn those counts into index boundaries inside
 * items. The insert, move and remove methods must keep officialList, toTopList and
 * familyConversationSize in step with items, or those boundaries drift.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.bean.BannerResponse
import com.gj.rong.bean.MessageFixedBean
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.ConversationHelper
import com.gj.rong.conversations.finder.ConversationExistChecker
import com.gj.rong.conversations.handler.ConversationHandler
import com.gj.rong.room.model.RoomOnlineData
import com.gj.rong.room.model.RoomOnlineData.FamilyBean
import com.gj.rong.room.model.RoomOnlineData.PlazaBean
import com.zenlemex.login.model.MFConfig
import com.tencent.imsdk.v2.V2TIMConversation
import tv.zenlemex.core.log.Logger

open class ConversationItems(
    private val conversationHandler: ConversationHandler,
    private val conversationExistChecker: ConversationExistChecker
) {
    /**
     * Log tag used by insertNormal when an insert throws.
     */
    private val TAG = "ConversationItems"

    /**
     * When non-null, each of these takes one leading slot in items, banner first.
     */
    var bannerModel: BannerResponse? = null
    var fixedBean: MessageFixedBean? = null

    /**
     * Counts the leading slots that resetData adds, so it marks where conversations start in
     * items; for example, a banner plus a fixed entry with no chat square gives 2.
     */
    fun getSquareSize(): Int {
        val size = (if (bannerModel == null) 0 else 1) +
                (if (fixedBean == null) 0 else 1) +
                (if (isShowChatSquare()) 1 else 0)
        //家族广场不占位置
        isShowFamilySquare()
        return size
    }

    /**
     * Replaced by updateSquareInfos and written into its slot in items when the chat square is
     * shown.
     */
    private var chatSquare = PlazaBean()

    fun getChatSquare(): PlazaBean {
        return chatSquare
    }

    private var familySquare = FamilyBean()
    private var familySquareTourist = FamilyBean()

    private val officialList = ArrayList<V2TIMConversation>()
    private val toTopList = ArrayList<RongModel>()
    /**
     * Holds the banner, fixed entry and square objects as well as RongModel conversations, so
     * readers must type-check or cast.
     */
    val items = ArrayList<Any>()

    /**
     * Target ids that addAll drops before anything is added.
     */
    val notShow: List<String> = listOf(GroupTypes.getFixedGroupId())

    /**
     * Number of family rows (own and guest) counted in the top block, from 0 to 2 when set by
     * sortFirstPager.
     */
    private var familyConversationSize = 0

    /**
     * Gives the insert index for a family group, counting a newly added own or guest family once
     * up to a cap of 2. Own family goes straight after squares and officials; another goes after
     * the family rows before it. With 2 squares, 1 official and 2 families, a guest family gets
     * 2+1+1 = 4 and the own family gets 3.
     */
    fun getFamilyTopSize(v2TIMConversation: V2TIMConversation, isNewAdd: Boolean): Int {
        if (isNewAdd && familyConversationSize < 2 && (UserInfoConfig.getInstance().isFid(
                v2TIMConversation.groupID
            ) || v2TIMConversation.groupID == UserInfoConfig.getInstance().guestFid)
        ) {
            familyConversationSize++
        }
        return getSquareSize() + officialList.size + if (UserInfoConfig.getInstance()
                .isFid(v2TIMConversation.groupID)
        ) 0 else familyConversationSize - 1
    }

    /**
     * First index after squares, officials and family rows, which is where the pinned block
     * starts.
     */
    fun getFixedTopSize(): Int {
        return getSquareSize() + officialList.size + familyConversationSize
    }

    fun getTotalTopSize(): Int {
        return getFixedTopSize() + toTopList.size
    }

    private fun getTotalSize(): Int {
        return items.size
    }

    open fun isShowChatSquare(): Boolean = false

    open fun isShowFamilySquare(): Boolean {
        val instance = AppConfig.getInstance()
        return !instance.isCheckMode && MFConfig.getInstance().familyOfMsgList
    }

    /**
     * Returns a subList view of items from the first conversation to the end. If the range is
     * invalid or the view cannot be built, it returns an empty list instead.
     */
    fun getNormalItems(): List<RongModel> {
        return try {
            items.subList(getSquareSize(), getTotalSize()) as List<RongModel>
        } catch (e: Exception) {
            ArrayList<RongModel>()
        }
    }

    fun getTopItems(): List<RongModel> {
        return toTopList
    }

    open fun isTopConversation(targetId: String): Boolean {
        return toTopList.any { it.targetId == targetId }
    }

    /**
     * Like getNormalItems but starts after the pinned block, so only unpinned conversations are
     * returned.
     */
    fun getRongModelItems(): List<RongModel> {
        return try {
            items.subList(getTotalTopSize(), items.size) as List<RongModel>
        } catch (e: Exception) {
            ArrayList<RongModel>()
        }
    }

    /**
     * Sets up the counters for the first page and returns the conversations in display order:
     * official, own family, guest family, then the rest.
     */
    fun sortFirstPager(
        official: List<V2TIMConversation>,
        timFamily: List<V2TIMConversation>,
        timGuestFamily: List<V2TIMConversation>,
        timConversations: List<V2TIMConversation>
    ): List<V2TIMConversation> {
        officialList.clear()
        // The fixed group's unread count lives on fixedBean rather than in officialList, so it is
        // cleared first and set again only if that group is present.
        fixedBean?.setUnreadCount(0)
        for (v2TIMConversation in official) {
            val groupId = ConversationHelper.getGroupId(v2TIMConversation)
            if (groupId == GroupTypes.getFixedGroupId()) {
                fixedBean?.setUnreadCount(v2TIMConversation.unreadCount)
                continue
            }
            officialList.add(v2TIMConversation)
        }
        toTopList.clear()
        // Pinned conversations are taken only from timConversations, wrapped as RongModel without
        // user info.
        val topList = timConversations.filter { it.isPinned }
            .map {
                RongModel(it, null)
            }
        toTopList.addAll(topList)

        // One family row for each non-empty family list, so this is 0, 1 or 2.
        familyConversationSize = if (timFamily.isNotEmpty()) 1 else 0
        if (timGuestFamily.isNotEmpty()) {
            familyConversationSize += 1
        }
        conversationHandler.setTopCount(toTopList.size)

        val list = ArrayList<V2TIMConversation>()
        list.addAll(official)
        // In check mode family groups are left out of the returned list and not counted.
        if (!AppConfig.getInstance().isCheckMode) {
            list.addAll(timFamily)
            list.addAll(timGuestFamily)
        } else familyConversationSize = 0
        list.addAll(timConversations)
        return list
    }

    /**
     * Rebuilds the leading entries in the same order getSquareSize counts them.
     */
    private fun resetData() {
        items.clear()
        bannerModel?.let { items.add(it) }
        fixedBean?.let { items.add(it) }
        if (isShowChatSquare()) {
            items.add(chatSquare)
        }
        isShowFamilySquare()
    }

    /**
     * Refreshes the chat square and the family headers in place. The early return skips a list
     * whose leading slots were never built.
     */
    fun updateSquareInfos(square: RoomOnlineData) {
        if (items.isEmpty()) return

        chatSquare = square.plaza
        familySquare = square.family
        familySquareTourist = square.guestFamily

        // The chat square slot comes right after the banner and fixed entry, matching the order
        // resetData adds them.
        val index = (if (bannerModel == null) 0 else 1) + (if (fixedBean == null) 0 else 1)

        if (isShowChatSquare()) {
            items[index] = chatSquare
        }
        isShowFamilySquare()

        // Family conversations get their avatar and name from the square data; userInfo is created
        // first if missing so the values have somewhere to go.
        items.forEach {
            if (it is RongModel) {
                if (it.isGroup()) {
                    if (it.targetId == familySquare.id.toString()) {
                        if (it.userInfo == null) {
                            it.userInfo = IMUserInfo()
                        }
                        it.userInfo?.headPic = familySquare.headPic
                        it.userInfo?.nickname = familySquare.nickname
                    } else if (it.targetId == familySquareTourist.id.toString()) {
                        if (it.userInfo == null) {
                            it.userInfo = IMUserInfo()
                        }
                        it.userInfo?.headPic = familySquareTourist.headPic
                        it.userInfo?.nickname = familySquareTourist.nickname
                    }
                }
            }
        }
    }

    /**
     * On refresh the checker is cleared with items, so conversations from the previous load are no
     * longer treated as duplicates.
     */
    fun addAll(isRefresh: Boolean, rongModels: List<RongModel>) {
        if (isRefresh) {
            resetData()
            conversationExistChecker.clear()
        }

        val newRongModel = ArrayList<Any>()
        val familyTypeItems = rongModels.filter { !notShow.contains(it.targetId) }

        //群会话只保留自己的家族
        familyTypeItems.forEach {
            if (it is RongModel) {
                if (it.timConversation != null) {
                    val conversation = it.timConversation
                    if (conversation!!.type == V2TIMConversation.V2TIM_GROUP) {
                        if ((it.targetId == UserInfoConfig.getInstance().fid ||
                                    it.targetId == UserInfoConfig.getInstance().guestFid)
                        ) {
                            newRongModel.add(it)
                        }
                        return@forEach
                    }
                }
            }
            newRongModel.add(it)
        }

        // Drops any conversation whose target id the checker already holds, including ids from
        // earlier pages.
        val filterItems = newRongModel.filter {
            rongModelsFilter(it)
        }
        items.addAll(filterItems)
    }

    /**
     * Registers the first occurrence of each target id and reports whether it was new; entries
     * that are not RongModel always pass.
     */
    private fun rongModelsFilter(it: Any): Boolean {
        if (it !is RongModel) return true
        val conversationId = it.targetId
        //判断该会话是否已存在
        val isNew = conversationExistChecker.isNotExist(conversationId)
        if (isNew) {
            conversationExistChecker.add(conversationId, it)
        }
        return isNew
    }

    /**
     * An index at or past the end appends, so callers can pass a computed position safely; any
     * other failure is logged rather than thrown.
     */
    fun insertNormal(index: Int, rongModel: RongModel) {
        try {
            if (index >= items.size) {
                items.add(rongModel)
            } else {
                items.add(index, rongModel)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "添加数据失败  " + e.message)
        }
    }

    /**
     * Only moves the conversation's unread count onto fixedBean; items is not changed.
     */
    fun insertOfficial(newPosition: Int, rongModel: RongModel) {
        val timConversation = rongModel.timConversation
        if (timConversation != null) {
            fixedBean?.setUnreadCount(rongModel.unreadCount)
        }
    }

    /**
     * Removing the fixed group also empties officialList, which shrinks the boundaries computed
     * from it.
     */
    fun removeAt(index: Int) {
        val any = items[index]
        if (any is RongModel) {
            if (any.targetId == GroupTypes.getFixedGroupId()) {
                officialList.clear()
            }
        }
        items.removeAt(index)
    }

    /**
     * The fixed group is never removed from items here; only officialList is cleared.
     */
    fun remove(rongModel: RongModel) {
        if (rongModel.targetId == GroupTypes.getFixedGroupId()) {
            officialList.clear()
        } else {
            items.remove(rongModel)
        }
    }

    /**
     * Moves a conversation into the pinned block, by default to its first slot so the newest pin
     * shows on top. The default is worked out at call time. newIndex counts positions after the
     * old entry has been removed.
     */
    fun insertToTop(
        rongModel: RongModel,
        oldIndex: Int,
        newIndex: Int = getFixedTopSize()
    ): Int {
        if (!toTopList.contains(rongModel)) {
            toTopList.add(rongModel)
        }
        items.removeAt(oldIndex)
        if (newIndex < items.size) {
            items.add(newIndex, rongModel)
        } else {
            items.add(rongModel)
        }
        return newIndex
    }

    /**
     * Unpins and puts the conversation right after the remaining pinned ones: with 3 fixed rows
     * and 2 pinned, removing one gives 3+1 = 4. toTopList is updated first so getTotalTopSize
     * already excludes it.
     */
    fun removeToTop(rongModel: RongModel, oldIndex: Int): Int {
        toTopList.remove(rongModel)
        items.removeAt(oldIndex)
        val insert: Int = getTotalTopSize()
        if (insert < items.size) {
            items.add(insert, rongModel)
        } else {
            items.add(rongModel)
        }
        return insert
    }

    /**
     * The index is not used; the model is matched by equality.
     */
    fun remove(rongModel: RongModel, index: Int) {
        if (rongModel.isTop()) {
            toTopList.remove(rongModel)
        }
        remove(rongModel)
    }

    /**
     * Overrides the family row count directly, without the 2-row cap that getFamilyTopSize keeps.
     */
    fun setFamilyConversationSize(size: Int) {
        Logger.e("YYYYYY", "设置家族区域  $size")
        familyConversationSize = size
    }

    /**
     * With isNoActive, family conversations are dropped; otherwise unpinned one-to-one chats are
     * dropped and officialList is cleared. Banner and square entries are always kept.
     */
    fun clearC2C(isNoActive: Boolean) {
        val toKeep = items.filter {
            if (it is RongModel) {
                !(if (isNoActive) {
                    it.isFamily()
                } else {//删除私聊
                    !it.isTop() && it.timConversation!!.type == V2TIMConversation.V2TIM_C2C
                })
            } else {
                true
            }
        }

        items.clear()
        if (!isNoActive) {
            officialList.clear()
        }
        items.addAll(toKeep)
    }

    /**
     * Empties only items; officialList, toTopList, familyConversationSize and the existence
     * checker keep their values.
     */
    fun clearAll() {
        items.clear()
    }
}
