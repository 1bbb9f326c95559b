package com.lormedex.calridex.common.player

/** What a VideoPlayer tells its screen. */
interface PlayerCallback {
    /**
     * Sizes are in pixels; called again whenever they change.
     */
    fun onVideoSizeChanged(width: Int, height: Int)

    /** The first frame is on screen. */
    fun onRenderingStart()

    /** Override only what is needed. */
    open class Adapter : PlayerCallback {
        override fun onVideoSizeChanged(width: Int, height: Int) {}
        override fun onRenderingStart() {}
    }
}
