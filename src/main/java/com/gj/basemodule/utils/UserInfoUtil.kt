package com.gj.basemodule.utils

import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.IMUserInfo

object UserInfoUtil {
    /**
     * Remark wins only when non-empty; an empty nickname falls through to uid, and all null gives
     * "".
     */
    @JvmStatic
    fun getName(nickname: String? = null, remark: String? = null, uid: String? = null): String =
        (if (!remark.isNullOrEmpty()) remark else nickname.takeIf { !it.isNullOrEmpty() }) ?: uid
        ?: ""

    /**
     * Display name resolution: given remark, then the stored remark, then the given nickname,
     * then the stored nickname, and finally the uid.
     */
    @JvmStatic
    fun getNameWithDb(uid: String, nickname: String? = null, remark: String? = null): String {
        if (!remark.isNullOrEmpty()) return remark
        val info: IMUserInfo? = AppDatabase.getAppDataBase().userInfoDao().getUserInfo(uid)
        // Unlike the given remark, an empty given nickname is still returned here rather than
        // falling through to the stored one.
        return info?.remark?.takeIf { it.isNotEmpty() } ?: nickname ?: info?.nickname ?: uid
    }
}
