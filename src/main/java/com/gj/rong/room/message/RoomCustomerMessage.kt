package com.gj.rong.room.message

import com.gj.rong.model.WheatInfoBean

/** A room's own custom message; a gift message carries the gift and the seats' new gift values. */
class RoomCustomerMessage(val extra: Extra? = null) {
    /**
     * Both fields may be null; readers check before use.
     */
    class Extra(val gift: Any? = null, val mic: List<WheatInfoBean>? = null)

    companion object {
        const val TYPE = "room"
    }
}
