package com.gj.rong.model

/** One call in the call log. */
class CallLogBean {
    /**
     * A null nickname binds as empty text.
     */
    var uid: String? = null
    var nickname: String? = null
    var headPic: String? = null
    /** Call length in seconds; 0 for a missed call. */
    var duration = 0
    /** Start time, ms. */
    var time = 0L
}
