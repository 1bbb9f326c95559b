/*
 * Keeps the shown conversations keyed by targetId, so a duplicate targetId keeps the last model
 * given. Every change recomputes the sum of unread counts across all kept models.
 */
package com.gj.rong.conversations.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.rong.bean.RongModel

/** The messages page's shared state: the conversations shown, their total unread count, the clean-up mode. */
class MessageViewModel : ViewModel() {
    private val conversations = LinkedHashMap<String, RongModel>()
    val unreadCount = MutableLiveData<Int>()
    val notActiveVisible = MutableLiveData<Boolean>()

    fun setConversations(items: List<Any>) {
        conversations.clear()
        items.filterIsInstance<RongModel>().forEach { conversations[it.targetId] = it }
        count()
    }

    fun updateMessage(model: RongModel) {
        conversations[model.targetId] = model
        count()
    }

    fun clearMessages(model: RongModel) {
        conversations.remove(model.targetId)
        count()
    }

    fun clearAllConversations() {
        conversations.clear()
        count()
    }

    private fun count() {
        val total = conversations.values.sumOf { it.unreadCount }
        // Posts only when the total differs. Because the first value is null, the first count is
        // always posted, even when it is 0.
        if (unreadCount.value != total) unreadCount.value = total
    }
}
