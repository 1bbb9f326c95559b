package com.gj.rong.model

/**
 * One seat of a voice room; seat 0 is the host's. No uid: the seat is empty. micStatus bit 0 is the
 * user's own mic switch (set: off), bit 1 a ban by the room's managers (set: banned), so 0 is speaking.
 */
class WheatInfoBean {
    var seatIndex: Int = 0
    var uid: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var familyFrame: String? = null
    /**
     * Bits combine, e.g. 3 means self-muted and banned.
     */
    var micStatus: Int = 0
    var giftValue: Long = 0
    /**
     * Java transient: Gson and similar serializers skip it, so it is only set on the device.
     */
    @Transient
    var isTalking: Boolean = false
}
