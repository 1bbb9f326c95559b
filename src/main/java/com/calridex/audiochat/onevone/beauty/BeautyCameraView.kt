package com.calridex.audiochat.onevone.beauty

import android.view.View

/** The own camera's preview with beauty effects, as the call screen shows it. */
interface BeautyCameraView {
    /**
     * The view the pusher draws the preview into; see ChatCallManger.startPreview.
     */
    fun getCameraView(): View

    fun pause()

    fun resume()
}
