package com.gj.rong.room.model

import java.io.Serializable

/** A voice room as the family state hands it out. */
class SimpleRoomData : Serializable {
    /**
     * Kept as text; the room screen parses it as a Long.
     */
    var roomId: String? = null
    var name: String? = null
    /** The room is in voice chat mode. */
    var voiceChating = false
}
