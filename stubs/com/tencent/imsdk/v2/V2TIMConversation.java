// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one conversation (a C2C chat or a group).
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMConversation implements Serializable {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final int type;
    final String peerId;
    String showName;
    String faceUrl;
    int unreadCount;
    boolean pinned;
    long orderKey;

    V2TIMConversation(int type, String peerId) {
        this.type = type;
        this.peerId = peerId;
    }

    /** "c2c_" + userID or "group_" + groupID, as the SDK names conversations. */
    public String getConversationID() { return (type == V2TIM_C2C ? "c2c_" : "group_") + peerId; }

    public int getType() { return type; }

    public String getUserID() { return type == V2TIM_C2C ? peerId : null; }

    public String getGroupID() { return type == V2TIM_GROUP ? peerId : null; }

    public String getShowName() { return showName; }

    public String getFaceUrl() { return faceUrl; }

    public int getUnreadCount() { return unreadCount; }

    public boolean isPinned() { return pinned; }

    /** Sort key: the time (s) of the last message. */
    public long getOrderKey() { return orderKey; }

    V2TIMConversation copy() {
        V2TIMConversation c = new V2TIMConversation(type, peerId);
        c.showName = showName;
        c.faceUrl = faceUrl;
        c.unreadCount = unreadCount;
        c.pinned = pinned;
        c.orderKey = orderKey;
        return c;
    }
}
