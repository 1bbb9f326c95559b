package com.gj.rong.bean

import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.BaseApp
import com.gj.basemodule.route.service.ChatNormalService
import tv.zenlemex.core.util.AppUtils

/** The banner at the top of the conversation list, as the server hands it out. */
class BannerResponse {
    var id: String? = null
    var title: String? = null
    var image: String? = null
    /** A route path ("/chat/...") or a web address. */
    var link: String? = null

    /** Opens what the banner links to: a route in the app, or the web page. */
    fun processClickAction() {
        // A banner without a link does nothing.
        val url = link ?: return
        // A leading "/" marks an in-app route. Anything else is opened as a web page.
        if (url.startsWith("/")) {
            ARouter.getInstance().build(url).navigation()
        } else {
            // The current activity is used if it is still alive, otherwise the application
            // context.
            val context = BaseApp.getCurrentActivityRef().get() ?: AppUtils.getApp()
            // If no ChatNormalService is registered, navigation gives null and the tap does
            // nothing.
            ARouter.getInstance().navigation(ChatNormalService::class.java)?.openWebPage(context, url, true)
        }
    }
}
