package com.zenlemex.chatapp.friends

/**
 * Plays one list video at a time: the row whose video is the current URL shows its video view.
 */
object VideoPlayerManager {
    private var currentVideoUrl: String? = null

    fun getCurrentVideoUrl(): String? = currentVideoUrl

    fun play(url: String?) {
        currentVideoUrl = url
    }

    fun stop() {
        currentVideoUrl = null
    }
}
