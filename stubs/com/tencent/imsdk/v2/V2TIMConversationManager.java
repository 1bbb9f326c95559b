/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): an in-memory conversation store. The list is
 * served pinned first, then by the last message's time, in pages; pin, delete and read marks change the
 * store and are told to the listeners on the main thread, as the SDK does. The IM server's side (a
 * message arriving) is receiveMessage().
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {
    static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    private final Map<String, V2TIMConversation> store = new LinkedHashMap<>();
    private final List<V2TIMConversationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public synchronized void addConversationListener(V2TIMConversationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** Up to count conversations from position nextSeq of the sorted list. */
    public synchronized void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> all = sorted();
        // Here nextSeq is a position in the pinned-first, newest-first list; the SDK's nextSeq is
        // a cursor it hands out, not a position.
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + count, all.size());
        V2TIMConversationResult result = new V2TIMConversationResult(to, to >= all.size(), new ArrayList<>(all.subList(from, to)));
        main.post(() -> callback.onSuccess(result));
    }

    public synchronized void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        V2TIMConversation c = store.get(conversationID);
        if (c == null) { fail(callback); return; }
        c.pinned = isPinned;
        changed(c, callback);
    }

    public synchronized void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMConversation c = store.remove(conversationID);
        if (c == null) { fail(callback); return; }
        List<V2TIMConversationListener> ls = new ArrayList<>(listeners);
        long total = totalUnread();
        main.post(() -> {
            for (V2TIMConversationListener l : ls) {
                l.onConversationDeleted(Collections.singletonList(conversationID));
                l.onTotalUnreadMessageCountChanged(total);
            }
            if (callback != null) callback.onSuccess();
        });
    }

    public synchronized void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        long total = totalUnread();
        main.post(() -> callback.onSuccess(total));
    }

    /** A message from peer arrives at time (s): the conversation is made or moved up, one more unread. A null name or
     *  face keeps the known one (a new conversation is shown by the peer's id). */
    public synchronized void receiveMessage(int type, String peerId, String showName, String faceUrl, long time) {
        String id = (type == V2TIMConversation.V2TIM_C2C ? "c2c_" : "group_") + peerId;
        V2TIMConversation c = store.get(id);
        boolean isNew = c == null;
        if (isNew) {
            c = new V2TIMConversation(type, peerId);
            store.put(id, c);
        }
        if (showName != null || isNew) c.showName = showName != null ? showName : peerId;
        if (faceUrl != null) c.faceUrl = faceUrl;
        c.orderKey = time;
        c.unreadCount++;
        List<V2TIMConversation> one = Collections.singletonList(c.copy());
        List<V2TIMConversationListener> ls = new ArrayList<>(listeners);
        long total = totalUnread();
        main.post(() -> {
            for (V2TIMConversationListener l : ls) {
                if (isNew) l.onNewConversation(one); else l.onConversationChanged(one);
                l.onTotalUnreadMessageCountChanged(total);
            }
        });
    }

    /** Forgets every conversation and listener (a fresh SDK for a new sign-in). */
    public synchronized void clear() {
        store.clear();
        listeners.clear();
    }

    synchronized void markRead(String conversationID, V2TIMCallback callback) {
        V2TIMConversation c = store.get(conversationID);
        if (c == null) { fail(callback); return; }
        c.unreadCount = 0;
        changed(c, callback);
    }

    private void changed(V2TIMConversation c, V2TIMCallback callback) {
        List<V2TIMConversation> one = Collections.singletonList(c.copy());
        List<V2TIMConversationListener> ls = new ArrayList<>(listeners);
        long total = totalUnread();
        main.post(() -> {
            for (V2TIMConversationListener l : ls) {
                l.onConversationChanged(one);
                l.onTotalUnreadMessageCountChanged(total);
            }
            if (callback != null) callback.onSuccess();
        });
    }

    private void fail(V2TIMCallback callback) {
        if (callback != null) main.post(() -> callback.onError(6013, "conversation not found"));
    }

    private long totalUnread() {
        long n = 0;
        for (V2TIMConversation c : store.values()) n += c.unreadCount;
        return n;
    }

    private List<V2TIMConversation> sorted() {
        List<V2TIMConversation> all = new ArrayList<>();
        for (V2TIMConversation c : store.values()) all.add(c.copy());
        Collections.sort(all, (a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : Long.compare(b.orderKey, a.orderKey));
        return all;
    }
}
