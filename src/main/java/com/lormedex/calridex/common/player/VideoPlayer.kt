package com.lormedex.calridex.common.player

import android.view.TextureView

/** Plays one video into a TextureView. */
interface VideoPlayer {
    /**
     * Null is accepted here, so a caller can clear the callback it set.
     */
    fun setCallback(callback: PlayerCallback?)

    fun setTextureView(view: TextureView)

    fun setDataSource(url: String)

    fun setVolume(volume: Float)

    /** Starts playing once prepared; loops when [loop]. */
    fun play(loop: Boolean)

    fun release()
}
