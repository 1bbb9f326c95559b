/*
 * One app-wide stream of ChatEvents; subscribers receive only events emitted after they subscribe.
 */
package com.zenlemex.chatapp.chat

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ChatEventBus private constructor() {
    /**
     * Serialized, so emissions from several threads reach subscribers one at a time.
     */
    private val subject = PublishSubject.create<ChatEvent>().toSerialized()

    fun toObservable(): Observable<ChatEvent> = subject

    companion object {
        private val INSTANCE = ChatEventBus()

        @JvmStatic
        fun getInstance(): ChatEventBus = INSTANCE
    }
}
