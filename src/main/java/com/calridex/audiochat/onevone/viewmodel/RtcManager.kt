package com.calridex.audiochat.onevone.viewmodel

import com.calridex.audiochat.onevone.event.RoomVoiceplayEvent
import com.gj.basemodule.BaseApp
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/** The voice rooms' RTC (TRTC): enter and leave a room, publish the own mic while on a seat, mute the others. */
object RtcManager {
    /** A user louder than this counts as talking. */
    private const val TALKING_VOLUME = 10

    interface EnterRoomCallback {
        fun onResult()
    }

    /**
     * The shared TRTC instance; every access gets the same one.
     */
    private val trtcCloud: TRTCCloud
        get() = TRTCCloud.sharedInstance(BaseApp.instance)

    fun enterRoom(userId: String?, userSig: String?, rtcRoomId: String, streamId: String, onSeat: Boolean, callback: EnterRoomCallback) {
        val params = TRTCCloudDef.TRTCParams()
        params.userId = userId
        params.userSig = userSig
        params.strRoomId = rtcRoomId
        params.streamId = streamId
        // On a seat the user joins as anchor and may publish; off a seat, as audience, listening
        // only.
        params.role = if (onSeat) TRTCCloudDef.TRTCRoleAnchor else TRTCCloudDef.TRTCRoleAudience
        // Each enterRoom replaces the listener, so only the latest callback is told.
        trtcCloud.setListener(object : TRTCCloudListener() {
            override fun onEnterRoom(result: Long) {
                // Called whatever result is; result is not passed on.
                callback.onResult()
            }

            override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>, totalVolume: Int) {
                // Posted on every volume report, with an empty list when nobody is above
                // TALKING_VOLUME.
                EventBus.getDefault().post(RoomVoiceplayEvent(userVolumes.filter { it.volume > TALKING_VOLUME }.map { it.userId }))
            }
        })
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM)
    }

    /** On a seat the user may publish (mic as micOpen says); off a seat only listens. */
    fun updateMicState(onSeat: Boolean, micOpen: Boolean = false) {
        trtcCloud.switchRole(if (onSeat) TRTCCloudDef.TRTCRoleAnchor else TRTCCloudDef.TRTCRoleAudience)
        // Off a seat the mic is always muted, whatever micOpen says.
        setMicEnabled(onSeat && micOpen)
    }

    fun setMicEnabled(enabled: Boolean) {
        if (enabled) {
            trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT)
            trtcCloud.muteLocalAudio(false)
        } else {
            // Only muted here; capture runs on until leaveRoom.
            trtcCloud.muteLocalAudio(true)
        }
    }

    fun muteRemoteAudio(mute: Boolean) {
        trtcCloud.muteAllRemoteAudio(mute)
    }

    fun leaveRoom() {
        // The mic stops before the room is left.
        trtcCloud.stopLocalAudio()
        trtcCloud.exitRoom()
    }
}
