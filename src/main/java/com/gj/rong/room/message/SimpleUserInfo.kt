package com.gj.rong.room.message

/** A room user as the seat menu hands it on: id, name and mic status (see WheatInfoBean). */
class SimpleUserInfo(var uid: String? = null, var nickname: String? = null, var micStatus: Int = 0)
