package com.gj.rong.model

/** A red packet to send in a room: coins, packets, title, type 1 luck / 2 common, flag (0 or 1, the radio choice). */
class SendRedPackageRequest {
    /**
     * An untouched request is type 1 (luck) with 0 coins and 0 packets.
     */
    var coin: Long = 0
    var num: Long = 0
    var title: String = ""
    var type: Int = 1
    var flag: Int = 0
}
