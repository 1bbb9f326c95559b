/*
 * Stand-in for the app's server (part of AppServer): the messages tab's endpoints. Banners of the
 * conversation list, the families' voice rooms (each one room record of RoomEndpoints), each user's call
 * log (paged; the calls of /call/* are added to it) and close friends, each kept in memory; the add/set
 * methods are the server's own data (what its admin or other users did).
 */
package com.liaotian.jiaoyou.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageEndpoints {
    static final int CALL_LOG_PAGE = 20;

    private final List<Map<String, Object>> banners = new ArrayList<>();
    /** fid -> the family's open room. */
    private final Map<String, RoomEndpoints.Room> familyRooms = new HashMap<>();
    /** uid -> the user's calls. */
    private final Map<String, List<Map<String, Object>>> callLogs = new HashMap<>();
    private RoomEndpoints rooms;
    private final Map<String, Integer> closeFriends = new HashMap<>();
    private final Map<String, Integer> intimacy = new HashMap<>();

    void register(AppServer server) {
        rooms = server.rooms;
        server.on("/im/chatBanner", r -> banners());
        server.on("/family/state", r -> familyState(r.param("fid")));
        server.on("/im/callLogs", r -> callLogPage(r.param("uid"), Integer.parseInt(r.param("page"))));
        server.on("/user/closeFriend", r -> closeFriend(r.param("uid"), "1".equals(r.param("set"))));
    }

    public synchronized MessageEndpoints addBanner(String title, String link) {
        Map<String, Object> b = new HashMap<>();
        b.put("id", String.valueOf(banners.size() + 1));
        b.put("title", title);
        b.put("link", link);
        banners.add(b);
        return this;
    }

    /** The family fid has its voice room open: the room record roomId, named name, in voice mode or not. */
    public synchronized MessageEndpoints openFamilyRoom(String fid, long roomId, String name, boolean voiceMode) {
        RoomEndpoints.Room room = rooms.add(roomId);
        room.name = name;
        room.voiceMode = voiceMode;
        familyRooms.put(fid, room);
        return this;
    }

    /** In owner's log: a call with uid that ended (duration 0: missed), started at time (ms). */
    public synchronized MessageEndpoints addCall(String owner, String uid, String nickname, int duration, long time) {
        Map<String, Object> call = new HashMap<>();
        call.put("uid", uid);
        call.put("nickname", nickname);
        call.put("duration", duration);
        call.put("time", time);
        callLogs.computeIfAbsent(owner, k -> new ArrayList<>()).add(call);
        return this;
    }

    public synchronized MessageEndpoints setIntimacy(String uid, int value) {
        intimacy.put(uid, value);
        return this;
    }

    private synchronized Object banners() {
        return new ArrayList<>(banners);
    }

    private synchronized Object familyState(String fid) {
        Map<String, Object> answer = new HashMap<>();
        RoomEndpoints.Room room = familyRooms.get(fid);
        answer.put("code", room == null ? 1 : 0);
        answer.put("msg", room == null ? "家族房间已关闭" : "ok");
        if (room != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("roomId", String.valueOf(room.id));
            data.put("name", room.name);
            data.put("voiceChating", room.voiceMode);
            answer.put("data", data);
        }
        return answer;
    }

    private synchronized Object callLogPage(String uid, int page) {
        List<Map<String, Object>> sorted = new ArrayList<>(callLogs.getOrDefault(uid, new ArrayList<>()));
        sorted.sort((a, b) -> Long.compare((Long) b.get("time"), (Long) a.get("time")));
        int from = Math.min(page * CALL_LOG_PAGE, sorted.size());
        return new ArrayList<>(sorted.subList(from, Math.min(from + CALL_LOG_PAGE, sorted.size())));
    }

    private synchronized Object closeFriend(String uid, boolean set) {
        closeFriends.put(uid, set ? 1 : 0);
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", closeFriends.get(uid));
        answer.put("intimacy", intimacy.containsKey(uid) ? intimacy.get(uid) : 0);
        return answer;
    }
}
