// Stand-in for Tencent TRTC's cloud (a media service with native code, not served): one shared instance
// that keeps the room, role and audio state it is told and reports entering/leaving the room to its
// listener on the main thread. It captures and plays no audio.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TRTCCloud {
    private static TRTCCloud instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private int role = TRTCCloudDef.TRTCRoleAudience;
    private boolean localAudio;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Every entry succeeds here and userSig goes unchecked; the SDK reports a bad one as a
     * negative result.
     */
    public void enterRoom(final TRTCCloudDef.TRTCParams params, int scene) {
        final long start = System.currentTimeMillis();
        this.params = params;
        role = params.role;
        main.post(() -> {
            if (listener != null) listener.onEnterRoom(Math.max(1, System.currentTimeMillis() - start));
        });
    }

    public void exitRoom() {
        if (params == null) return;
        params = null;
        localAudio = false;
        main.post(() -> {
            if (listener != null) listener.onExitRoom(0);
        });
    }

    public void switchRole(int role) {
        this.role = role;
    }

    public void startLocalAudio(int quality) {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteAllRemoteAudio(boolean mute) {
        remoteAudioMuted = mute;
    }

    /** The room entered (params.strRoomId), or null outside a room. */
    public String getRoomId() {
        return params == null ? null : params.strRoomId;
    }

    public int getRole() {
        return role;
    }

    /** True while the local microphone is published: capture started and not muted. */
    public boolean isLocalAudioOn() {
        return params != null && localAudio && !localAudioMuted;
    }

    public boolean isRemoteAudioMuted() {
        return remoteAudioMuted;
    }
}
