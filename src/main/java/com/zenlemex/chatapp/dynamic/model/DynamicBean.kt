package com.zenlemex.chatapp.dynamic.model

/**
 * One moment as the server sends it. gender 1 is male; status 0 is under review.
 */
data class DynamicBean(
    var id: String = "",
    var userId: String = "",
    var accountId: String? = null,
    var nickName: String? = null,
    var remark: String? = null,
    var logoUrl: String? = null,
    var gender: Int = 0,
    var age: Int = 0,
    var constellationText: String? = null,
    var content: String? = null,
    var images: List<DynamicImage>? = null,
    var videoInfo: VideoInfo? = null,
    var isLike: Boolean = false,
    var likeCount: Int = 0,
    var commentCount: Int = 0,
    var isAuth: Boolean = false,
    var identityVerify: Int = 0,
    var novice: Boolean = false,
    var audioChatTimes: Int = 0,
    var postDateStr: String? = null,
    var vipLvl: Int = 0,
    var isFollow: Boolean = false,
    var status: Int = 1,
    /** When it was posted (ms). */
    var time: Long = 0
)

data class DynamicImage(var imgUrl: String? = null, var thumbUrl: String? = null)

/** key names the video; url is its cover. */
data class VideoInfo(var key: String? = null, var url: String? = null)
