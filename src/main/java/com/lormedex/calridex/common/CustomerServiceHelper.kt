/*
 * Opens the customer service web page through whatever ChatNormalService ARouter provides.
 * WebConstants joins the path to the web domain.
 */
package com.lormedex.calridex.common

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.route.service.ChatNormalService

object CustomerServiceHelper {
    private const val CUSTOMER_SERVICE = "/h5/customer-service"

    /** Opens the customer service page. */
    @JvmStatic
    fun toH5(context: Context) {
        ARouter.getInstance().navigation(ChatNormalService::class.java)
            .openWebPage(context, WebConstants.getFullWebMDomain(CUSTOMER_SERVICE), true)
    }
}
