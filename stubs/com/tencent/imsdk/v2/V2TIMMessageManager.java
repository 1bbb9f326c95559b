// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): marks a conversation's messages read.
package com.tencent.imsdk.v2;

public class V2TIMMessageManager {
    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMConversationManager.INSTANCE.markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMConversationManager.INSTANCE.markRead("group_" + groupID, callback);
    }
}
