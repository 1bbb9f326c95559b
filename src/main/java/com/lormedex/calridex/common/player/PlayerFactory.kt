/*
 * Builds VideoPlayer instances backed by MediaPlayer that draw into a TextureView. The player gets
 * a Surface when the view's texture becomes available, either right away in setTextureView or
 * later through the listener, and loses it when the texture is destroyed. setDataSource must come
 * before play, which prepares asynchronously and starts once prepared. release detaches the view
 * and frees the surface and the player, so the instance cannot be used afterwards.
 */
package com.lormedex.calridex.common.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.TextureView

/** Makes the app's video players (the platform's MediaPlayer). */
object PlayerFactory {
    /** [keepScreenOn]: the screen stays on while the video plays. */
    fun create(context: Context, keepScreenOn: Boolean): VideoPlayer = MediaVideoPlayer(context.applicationContext, keepScreenOn)

    /**
     * Keeps the application context, so a player does not hold on to an activity.
     */
    private class MediaVideoPlayer(private val context: Context, private val keepScreenOn: Boolean) : VideoPlayer,
        TextureView.SurfaceTextureListener {
        private val player = MediaPlayer()
        private var callback: PlayerCallback? = null
        private var textureView: TextureView? = null
        private var surface: Surface? = null

        override fun setCallback(callback: PlayerCallback?) {
            this.callback = callback
            // The listeners read the callback field when each event fires, so a later
            // setCallback(null) silences them.
            player.setOnVideoSizeChangedListener { _, w, h -> this.callback?.onVideoSizeChanged(w, h) }
            player.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) this.callback?.onRenderingStart()
                // Returning false leaves the info event unhandled by this listener.
                false
            }
        }

        override fun setTextureView(view: TextureView) {
            textureView = view
            view.keepScreenOn = keepScreenOn
            view.surfaceTextureListener = this
            // The listener is not told about a texture that already exists, so that texture is
            // attached here.
            view.surfaceTexture?.let { onSurfaceTextureAvailable(it, view.width, view.height) }
        }

        override fun setDataSource(url: String) {
            player.setDataSource(context, Uri.parse(url))
        }

        override fun setVolume(volume: Float) {
            player.setVolume(volume, volume)
        }

        override fun play(loop: Boolean) {
            player.isLooping = loop
            // Starts only once preparation is done, because starting an unprepared MediaPlayer
            // fails.
            player.setOnPreparedListener { it.start() }
            player.prepareAsync()
        }

        override fun release() {
            textureView?.surfaceTextureListener = null
            textureView = null
            surface?.release()
            player.release()
        }

        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            surface = Surface(texture).also { player.setSurface(it) }
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            player.setSurface(null)
            surface?.release()
            surface = null
            // Returning true lets the TextureView release its SurfaceTexture itself.
            return true
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }
}
