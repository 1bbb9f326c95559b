/*
 * Part of the app's server stand-in (AppServer): 1-v-1 calls. A call is made to one of the server's users
 * (LoginEndpoints) and gets a room; the other side accepts it (accept(), as its client would), which starts
 * its stream and the call's clock; the state answers whether it was accepted, for how long (seconds), the other side's stream and
 * whether it ended. An ended call (either side's hang-up, end()) goes into both users' call logs (MessageEndpoints).
 */
package com.liaotian.jiaoyou.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class CallEndpoints {
    public static final class Call {
        public final int roomId;
        public final LoginEndpoints.User target;
        public final int type;
        /** The caller's uid. */
        public String from;
        final long startedAt = System.currentTimeMillis();
        public volatile boolean accepted, ended;
        public volatile long acceptedAt;
        public volatile String streamId;
        public volatile int blockMsg;

        Call(int roomId, LoginEndpoints.User target, int type) {
            this.roomId = roomId;
            this.target = target;
            this.type = type;
        }
    }

    /** roomId -> the call. */
    public final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    private final AtomicInteger nextRoomId = new AtomicInteger(1000);
    private AppServer server;

    void register(AppServer server) {
        this.server = server;
        server.on("/call/start", r -> {
            LoginEndpoints.User target = server.login.users.get(String.valueOf(r.param("uid")));
            if (target == null) throw new AppServer.HttpError(404, "no user " + r.param("uid"));
            Call call = new Call(nextRoomId.incrementAndGet(), target, Integer.parseInt(r.param("type")));
            call.from = r.param("from");
            calls.put(call.roomId, call);
            return state(call);
        }).on("/call/state", r -> state(find(r)))
                .on("/call/hangup", r -> state(end(find(r))))
                .on("/call/blockMsg", r -> {
                    Call call = find(r);
                    call.blockMsg = Integer.parseInt(r.param("block"));
                    return state(call);
                });
    }

    /** The other side accepts the call: its stream plays from now on. */
    public void accept(int roomId, String streamId) {
        Call call = calls.get(roomId);
        call.streamId = streamId;
        call.acceptedAt = System.currentTimeMillis();
        call.accepted = true;
    }

    /** The call ends (hung up by either side); it goes into the caller's and the callee's call logs. */
    public synchronized Call end(Call call) {
        if (call.ended) return call;
        call.ended = true;
        int duration = call.accepted ? (int) ((System.currentTimeMillis() - call.acceptedAt) / 1000) : 0;
        LoginEndpoints.User caller = server.login.users.get(call.from);
        server.messages.addCall(call.from, call.target.id, call.target.nickname, duration, call.startedAt)
                .addCall(call.target.id, call.from, caller == null ? null : caller.nickname, duration, call.startedAt);
        return call;
    }

    private Call find(AppServer.Request r) throws AppServer.HttpError {
        Call call = calls.get(Integer.parseInt(r.param("roomId")));
        if (call == null) throw new AppServer.HttpError(404, "no call " + r.param("roomId"));
        return call;
    }

    private static Map<String, Object> state(Call call) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("roomId", call.roomId);
        m.put("uid", call.target.id);
        m.put("nickname", call.target.nickname);
        m.put("headPic", call.target.headPic);
        m.put("isFrom", false);
        m.put("accepted", call.accepted);
        m.put("duration", call.accepted ? (System.currentTimeMillis() - call.acceptedAt) / 1000 : 0);
        m.put("streamId", call.streamId);
        m.put("ended", call.ended);
        return m;
    }
}
