package com.calridex.audiochat.onevone.common;

/** The 1-v-1 call state. */
public class ChatCallManger {
    private static final ChatCallManger INSTANCE = new ChatCallManger();
    private boolean inCall;

    public static ChatCallManger getInstance() {
        return INSTANCE;
    }

    /** A video or voice call is running. */
    public boolean isInCall() {
        return inCall;
    }
}
