// Stand-in for Tencent TRTC's cloud (a media service with native code): one shared instance,
// here only handed to the effects renderer.
package com.tencent.trtc;

import android.content.Context;

public class TRTCCloud {
    private static TRTCCloud instance;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }
}
