package com.lormedex.calridex.common

import android.content.Context
import com.gj.basemodule.route.service.ChatNormalService
import com.lormedex.calridex.activities.WebActivity

/** The chat module's ChatNormalService, found by ARouter through META-INF/services. */
class ChatNormalServiceImpl : ChatNormalService {
    override fun openWebPage(context: Context, url: String, b: Boolean) {
        WebActivity.start(context, url)
    }
}
