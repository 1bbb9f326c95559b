/*
 * Opens the web page for a guide task: handleTask appends the type to TASK_PAGE, so type 3 gives
 * "/h5/task?type=3", and passes the result through WebConstants.getFullWebMDomain to
 * ChatNormalService. A null activity does nothing.
 */
package com.zenlemex.chatapp.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.route.service.ChatNormalService

object ChatUtils {
    private const val TASK_PAGE = "/h5/task?type="

    /** Runs a guide task: opens the page of the task's type. */
    @JvmStatic
    fun handleTask(type: Int, activity: BaseMFragmentActivity?) {
        activity ?: return
        ARouter.getInstance().navigation(ChatNormalService::class.java)
            .openWebPage(activity, WebConstants.getFullWebMDomain(TASK_PAGE + type), true)
    }
}
