package com.calridex.audiochat.onevone.common;

import android.text.TextUtils;

import com.gj.basemodule.base.BaseMFragmentActivity;

/** The 1-v-1 call manager: one call at a time, with its target and type (2 = video). */
public class ChatCallManger {
    private static ChatCallManger instance;
    private boolean calling;
    private String targetUid;
    private int callType;

    public static synchronized ChatCallManger getInstance() {
        if (instance == null) instance = new ChatCallManger();
        return instance;
    }

    public boolean isCalling() {
        return calling;
    }

    /** Starts a call from the activity to uid; refused while another call runs. */
    public void startCall(BaseMFragmentActivity activity, String uid, int callType) {
        if (activity == null || TextUtils.isEmpty(uid) || calling) return;
        calling = true;
        targetUid = uid;
        this.callType = callType;
    }
}
