package com.gj.rong.room

/** The state of the room the user is in, as the server reports it (3 and 6 keep voice mode from being closed). */
class RoomStateManager {
    /**
     * Set from each room info load; 0 until the first.
     */
    var roomState: Int = 0

    companion object {
        val instance = RoomStateManager()
    }
}
