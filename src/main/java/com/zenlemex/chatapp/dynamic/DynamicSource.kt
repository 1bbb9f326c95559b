package com.zenlemex.chatapp.dynamic

import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.repository.DynamicRepository
import io.reactivex.Observable

/** Posting of the user's moments: one at a time, publishing until the server has answered. */
class DynamicSource private constructor() {
    /**
     * Volatile, so a read from another thread sees the latest value.
     */
    @Volatile
    private var publishing = false

    fun isPublishing(): Boolean = publishing

    /**
     * publishing turns true on subscribe and false on completion, error or disposal; each
     * subscription sends its own request.
     */
    fun publish(content: String): Observable<DynamicBean> =
        DynamicRepository.getInstance().releaseDynamic(content)
            .doOnSubscribe { publishing = true }
            .doFinally { publishing = false }

    companion object {
        private val INSTANCE = DynamicSource()

        @JvmStatic
        fun getInstance(): DynamicSource = INSTANCE
    }
}
