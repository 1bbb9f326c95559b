/*
 * Click handler for a guide link: it passes the guide's url through WebConstants.getFullWebMDomain
 * and asks the ChatNormalService found through ARouter to open the result.
 */
package com.zenlemex.chatapp.match.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.route.service.ChatNormalService
import com.zenlemex.chatapp.friends.model.Guide

/** Opens the guide's page from the task panel's title. */
class GuideClickListener(private val guide: Guide) : View.OnClickListener {
    override fun onClick(v: View) {
        // A guide without a url makes the click do nothing.
        val url = guide.url ?: return
        ARouter.getInstance().navigation(ChatNormalService::class.java)
            .openWebPage(v.context, WebConstants.getFullWebMDomain(url), true)
    }
}
