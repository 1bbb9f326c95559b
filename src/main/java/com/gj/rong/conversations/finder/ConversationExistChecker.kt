package com.gj.rong.conversations.finder

import com.gj.rong.bean.RongModel

/** The conversations already in the list, by target id, so a page adds none twice. */
class ConversationExistChecker {
    private val models = HashMap<String, RongModel>()

    fun clear() = models.clear()

    fun isNotExist(id: String) = !models.containsKey(id)

    fun add(id: String, model: RongModel) {
        // Adding an id that is already present replaces its model.
        models[id] = model
    }

    fun remove(id: String) {
        models.remove(id)
    }
}
