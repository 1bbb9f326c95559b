package com.lormedex.calridex.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The scheduler of the main (UI) thread. */
object UiScheduler {
    /**
     * Lets Java call UiScheduler.ui() without INSTANCE.
     */
    @JvmStatic
    fun ui(): Scheduler = AndroidSchedulers.mainThread()
}
