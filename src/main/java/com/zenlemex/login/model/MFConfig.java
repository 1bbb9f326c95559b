package com.zenlemex.login.model;

/** Settings the server hands out at login. */
public class MFConfig {
    private static final MFConfig INSTANCE = new MFConfig();

    /** Intimacy from which two users may become close friends. */
    public int intimacySet;
    /** The family square is shown in the messages list. */
    public boolean familyOfMsgList;

    public static MFConfig getInstance() {
        return INSTANCE;
    }
}
