package com.zenlemex.chatapp.friends.model;

/** One task of the guide; type says what running it opens. */
public class Task {
    /**
     * Gson leaves it 0 when the server sends no type.
     */
    public int type;
    public String title;
    public String desc;
}
