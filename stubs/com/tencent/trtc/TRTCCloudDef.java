// Stand-in for Tencent TRTC's TRTCCloudDef: the room parameters and the role, scene and quality values.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VOICE_CHATROOM = 3;
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;
    public static final int TRTC_AUDIO_QUALITY_DEFAULT = 2;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public String strRoomId;
        public String streamId;
        public int role = TRTCRoleAudience;
    }

    /** One user's speaking volume (0-100). */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
