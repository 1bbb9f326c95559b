// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): marks a conversation's messages read; tells the
// message listeners (on the main thread) of each message arriving, the IM server's side being receiveMessage(), which
// also moves the message's conversation up in the conversation store.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /** A message another user sent to a group or to this user (see V2TIMMessage.deliver) arrives: its conversation
     *  (the group, or the sender) moves up with one more unread, and the listeners hear the message. */
    public void receiveMessage(V2TIMMessage message) {
        boolean group = message.getGroupID() != null;
        // New conversations show the peer's id here; the SDK shows a nickname or group name when
        // set.
        V2TIMConversationManager.INSTANCE.receiveMessage(group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C,
                group ? message.getGroupID() : message.getSender(), null, null, System.currentTimeMillis() / 1000);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (V2TIMAdvancedMsgListener l : listeners) l.onRecvNewMessage(message);
        });
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMConversationManager.INSTANCE.markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMConversationManager.INSTANCE.markRead("group_" + groupID, callback);
    }
}
