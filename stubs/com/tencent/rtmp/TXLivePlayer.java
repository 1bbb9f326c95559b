// Stand-in for Tencent LiteAV's live player (a media service with native code): it keeps the stream
// and the view it is told to play in, and whether it plays; no video is decoded.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private TXCloudVideoView playerView;
    private String playUrl;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public TXCloudVideoView getPlayerView() {
        return playerView;
    }

    /** Starts playing the stream; 0 when it started, -1 for an empty stream. */
    public int startPlay(String url) {
        if (url == null || url.isEmpty()) return -1;
        playUrl = url;
        playing = true;
        return 0;
    }

    public void pause() {
        playing = false;
    }

    /** Plays the stream already started again. */
    public void resume() {
        playing = playUrl != null;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        playUrl = null;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
