package com.lormedex.calridex.common.push

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

/** Opens what a clicked push names: its page, or else the app itself when it was not in the foreground. */
class PushClickRouter {
    fun jump(context: Context, message: PushMessage, isInApp: Boolean) {
        val path = message.path
        // A non-empty path always opens its page with the message id as "msgId", even while the
        // app is in front.
        if (!path.isNullOrEmpty()) {
            ARouter.getInstance().build(path).withString("msgId", message.msgId).navigation(context)
        } else if (!isInApp) {
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { context.startActivity(it) }
        }
    }
}
