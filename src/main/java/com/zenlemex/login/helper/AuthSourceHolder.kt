package com.zenlemex.login.helper

import android.app.Activity
import android.provider.Settings
import io.reactivex.Observable
import java.util.UUID

/**
 * The device token each login hands the app's server with its credential: this install's id and a nonce,
 * made per request.
 */
object AuthSourceHolder {
    private var source: String? = null

    fun init(activity: Activity) {
        // Falls back to the package name when ANDROID_ID is null.
        source = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: activity.packageName
    }

    /**
     * Without init, this fails through onError on subscribe, not at call time. Each subscription
     * appends a new UUID.
     */
    fun requestToken(): Observable<String> = Observable.fromCallable {
        val s = source ?: throw IllegalStateException("AuthSourceHolder.init not called")
        s + "." + UUID.randomUUID()
    }
}
