package com.zenlemex.login.helper

import android.app.Activity
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent

/** Registers the app with the QQ and WeChat sign-in SDKs, once a page is about to sign in. */
object ActivityAuthInitializer {
    /** The app's ids at QQ and WeChat (placeholders; a store build sets its own). */
    const val QQ_APP_ID = "1100000000"
    const val WX_APP_ID = "wx0000000000000000"

    var tencent: Tencent? = null
        private set
    var wxApi: IWXAPI? = null
        private set

    /**
     * Each SDK object is made on the first call only, so later calls keep the existing ones.
     */
    fun register(activity: Activity) {
        // The application context is used, since both objects live in this singleton well past the
        // calling page.
        val context = activity.applicationContext
        if (tencent == null) tencent = Tencent.createInstance(QQ_APP_ID, context)
        if (wxApi == null) wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true).also { it.registerApp(WX_APP_ID) }
    }
}
