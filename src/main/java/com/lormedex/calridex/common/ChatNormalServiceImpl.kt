/*
 * Serves other modules through ChatNormalService: web pages open in WebActivity, and the gift
 * panel is a CallGiftPanelFragment.
 */
package com.lormedex.calridex.common

import android.content.Context
import androidx.fragment.app.Fragment
import com.gj.basemodule.route.service.ChatNormalService
import com.lormedex.calridex.activities.WebActivity
import com.lormedex.calridex.gift.CallGiftPanelFragment

/** The chat module's ChatNormalService, found by ARouter through META-INF/services. */
class ChatNormalServiceImpl : ChatNormalService {
    override fun openWebPage(context: Context, url: String, showTitle: Boolean) {
        WebActivity.start(context, url)
    }

    /**
     * Returns an empty Fragment for any target.
     */
    override fun getGiftPlayFragment(targetId: String?): Fragment = Fragment()

    override fun getGiftPanelFragment(targetId: String?): Fragment = CallGiftPanelFragment()
}
