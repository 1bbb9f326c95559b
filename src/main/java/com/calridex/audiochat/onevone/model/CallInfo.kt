package com.calridex.audiochat.onevone.model

/** A 1-v-1 call as the server tells it: the user on the other side and the call's state. */
class CallInfo {
    var roomId = 0
    var uid: String? = null
    var nickname: String? = null
    var headPic: String? = null
    /** True when the other side called this user. */
    var isFrom = false
    /**
     * Only once this is true and streamId is set does the stream play and the time show.
     */
    var accepted = false
    /** Seconds since the call was accepted. */
    var duration = 0L
    /** The other side's stream. */
    var streamId: String? = null
    /**
     * When true, the call screen closes; while the floating window shows, the call ends too.
     */
    var ended = false
}
