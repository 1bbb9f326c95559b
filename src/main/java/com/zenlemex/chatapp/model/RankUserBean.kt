package com.zenlemex.chatapp.model

/** A user's place in a room ranking. */
data class RankUserBean(
    var userId: String = "",
    var nickName: String? = null,
    var logoUrl: String? = null,
    var value: Long = 0
)
