package com.zenlemex.login.helper

import com.zenlemex.login.AutoLoginDelegate
import tv.zenlemex.core.util.AppUtils

/** Starts the one-tap sign-in SDK, after the user's consent. */
object AuthSdkInitializer {
    /**
     * Call only after the user's consent; nothing here checks it.
     */
    fun init() {
        AutoLoginDelegate.init(AppUtils.getContext(), null)
    }
}
