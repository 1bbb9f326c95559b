// Stand-in for Tencent LiteAV's live pusher (a media service with native code): here only handed
// to the effects renderer.
package com.tencent.rtmp;

import android.content.Context;

public class TXLivePusher {
    public TXLivePusher(Context context) {
    }
}
