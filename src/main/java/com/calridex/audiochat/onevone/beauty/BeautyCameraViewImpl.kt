/*
 * Wraps one SenseCameraView made from the given context, hands it out as the preview view, and
 * passes pause and resume straight to it.
 */
package com.calridex.audiochat.onevone.beauty

import android.content.Context
import android.view.View
import sensetime.senseme.com.effects.SenseCameraView

/** The beauty camera of a call: a SenseCameraView. */
class BeautyCameraViewImpl(context: Context) : BeautyCameraView {
    private val cameraView = SenseCameraView(context)

    override fun getCameraView(): View = cameraView

    override fun pause() = cameraView.pause()

    override fun resume() = cameraView.resume()
}
