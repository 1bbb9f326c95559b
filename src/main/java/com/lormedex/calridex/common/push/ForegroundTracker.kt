package com.lormedex.calridex.common.push

import com.gj.basemodule.BaseApp

/** Whether one of the app's screens is started (the app is in the foreground). */
object ForegroundTracker {
    /**
     * The answer comes straight from BaseApp, so it follows BaseApp's idea of foreground.
     */
    fun isAppForeground(): Boolean = BaseApp.isForeground()
}
