package com.gj.rong.room.model

/** The square rows' data: the chat square and the user's family and guest family groups. */
class RoomOnlineData {
    var plaza = PlazaBean()
    var family = FamilyBean()
    /**
     * Has the same shape as family.
     */
    var guestFamily = FamilyBean()

    class PlazaBean {
        /** The room to open straight away when the square has only one; empty opens the square. */
        var onlyOneRoomId: String? = null
    }

    class FamilyBean {
        /**
         * Kept as the server sends it; empty until set.
         */
        var id: Any = ""
        var headPic: String? = null
        var nickname: String? = null
    }

    /** The family square row. */
    class FamilySquareEntry
}
