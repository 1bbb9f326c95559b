package com.zenlemex.common

import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig

/** Whether the chat button shows for a user: never in check mode, else for the other sex (anyone while ours is unknown). */
object ChatPermissionChecker {
    @JvmStatic
    fun canChatWith(sex: Int): Boolean {
        if (AppConfig.getInstance().isCheckMode) return false
        val mySex = UserInfoConfig.getInstance().sex
        // mySex 0 means our sex is unknown, so anyone can be chatted with. Otherwise only a
        // different sex value passes.
        return mySex == 0 || sex != mySex
    }
}
