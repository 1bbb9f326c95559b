package com.zenlemex.login.helper

import android.app.Activity
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent

/** Registers the app with the QQ and WeChat sign-in SDKs, once a page is about to sign in. */
object ActivityAuthInitializer {
    const val QQ_APP_ID = "101905917"
    const val WX_APP_ID = "wx5c8d5c5e8f6d4a11"

    var tencent: Tencent? = null
        private set
    var wxApi: IWXAPI? = null
        private set

    fun register(activity: Activity) {
        val context = activity.applicationContext
        if (tencent == null) tencent = Tencent.createInstance(QQ_APP_ID, context)
        if (wxApi == null) wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true).also { it.registerApp(WX_APP_ID) }
    }
}
