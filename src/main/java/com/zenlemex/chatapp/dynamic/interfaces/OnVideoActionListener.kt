/*
 * Lets a card ask its host to play a video, and report render-mode changes.
 */
package com.zenlemex.chatapp.dynamic.interfaces

interface OnVideoActionListener {
    fun playVideo(videoPath: String?)
    fun renderModeChanged(renderMode: Int, videoKey: String?)
}
