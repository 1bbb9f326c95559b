package com.gj.basemodule.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;

/** Conversation and room screen state kept between visits. */
public class ConversationPrefs {
    private static final String FILE = "conversation_prefs";
    private static final String FOLDED_ROOM_ID = "folded_room_id";

    private static SharedPreferences prefs() {
        return BaseApp.instance.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The room whose voice panel is folded; 0 when none is. */
    public static void saveFoldedRoomId(long roomId) {
        // Only one room is kept: saving another replaces it, and saving 0 clears it.
        prefs().edit().putLong(FOLDED_ROOM_ID, roomId).apply();
    }

    public static boolean isFoldedRoom(long roomId) {
        // 0 is the stored default, so it is never reported as folded.
        return roomId != 0 && prefs().getLong(FOLDED_ROOM_ID, 0) == roomId;
    }
}
