package com.gj.basemodule.utils;

import android.content.Context;

import com.gj.basemodule.BaseApp;

/** The user's own microphone switch on a room seat, kept between visits. */
public class MicStateUtils {
    private static final String FILE = "mic_state";
    private static final String MIC_OPEN = "mic_open";

    public static boolean isMicOpen() {
        // A value that was never set reads as open.
        return BaseApp.instance.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(MIC_OPEN, true);
    }

    public static void setMicOpen(boolean open) {
        // apply writes to disk later, but a read right after already sees the new value.
        BaseApp.instance.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(MIC_OPEN, open).apply();
    }
}
