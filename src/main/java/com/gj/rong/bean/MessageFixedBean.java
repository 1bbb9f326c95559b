package com.gj.rong.bean;

/** The fixed entries row of the conversation list (official chat, chat square, who likes me). */
public class MessageFixedBean {
    /**
     * Zero until set. Nothing here bounds the value.
     */
    private int unreadCount;

    /** Unread messages of the fixed group, shown on the official entry. */
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
