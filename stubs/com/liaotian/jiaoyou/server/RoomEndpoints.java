/*
 * Part of the app's server stand-in (AppServer): chat rooms. A room is stored with add() (no owner, 1 host
 * seat and 8 guest seats, all empty); another room id is refused (404). Seats, mic states, the announcement, voice
 * mode and the red packets sent are kept per room. Role 1 owner, 4 manager (kept per room), 0 anyone.
 * micStatus bit 0: the user's own mic is off; bit 1: banned by a manager.
 */
package com.liaotian.jiaoyou.server;

import com.gj.rong.model.SendRedPackageRequest;
import com.gj.rong.model.WheatInfoBean;
import com.gj.rong.room.manager.RoomManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomEndpoints {
    public static final int GUEST_SEATS = 8;

    public static final class Room {
        public final long id;
        public String name;
        public String ownerId;
        public final List<String> managers = new ArrayList<>();
        public String announcement = "";
        public int roomState = 1;
        public boolean voiceMode = true;
        public final WheatInfoBean[] seats = new WheatInfoBean[GUEST_SEATS + 1];
        public final List<SendRedPackageRequest> redPackets = new ArrayList<>();

        Room(long id) {
            this.id = id;
            name = "房间" + id;
            for (int i = 0; i < seats.length; i++) {
                seats[i] = new WheatInfoBean();
                seats[i].setSeatIndex(i);
            }
        }

        /** Seats user uid (name, avatar) at index with the mic on. */
        public synchronized void seat(int index, String uid, String nickname, String avatar) {
            WheatInfoBean s = seats[index];
            s.setUid(uid);
            s.setNickname(nickname);
            s.setAvatar(avatar);
            s.setMicStatus(0);
            s.setGiftValue(0);
        }

        public int role(String uid) {
            if (uid != null && uid.equals(ownerId)) return 1;
            return managers.contains(uid) ? 4 : 0;
        }

        WheatInfoBean seatOf(String uid) {
            for (WheatInfoBean s : seats) if (uid != null && uid.equals(s.getUid())) return s;
            return null;
        }

        List<WheatInfoBean> seatList() {
            List<WheatInfoBean> list = new ArrayList<>();
            for (WheatInfoBean s : seats) list.add(s);
            return list;
        }

        void clear(WheatInfoBean s) {
            s.setUid(null);
            s.setNickname(null);
            s.setAvatar(null);
            s.setMicStatus(0);
            s.setGiftValue(0);
        }
    }

    public final Map<Long, Room> rooms = new ConcurrentHashMap<>();

    /** Stores room id (or gives the one stored). */
    public Room add(long id) {
        return rooms.computeIfAbsent(id, Room::new);
    }

    private Room room(long id) throws AppServer.HttpError {
        Room room = rooms.get(id);
        if (room == null) throw new AppServer.HttpError(404, "no room " + id);
        return room;
    }

    void register(AppServer server) {
        server.on("/room/info", r -> info(room(id(r)), r.param("uid")))
                .on("/room/mic/apply", r -> {
                    Room room = room(id(r));
                    synchronized (room) {
                        int index = Integer.parseInt(r.param("seatIndex"));
                        if (index < 0 || index > GUEST_SEATS) throw new AppServer.HttpError(400, "no seat " + index);
                        if (room.seats[index].getUid() != null) throw new AppServer.HttpError(409, "seat taken");
                        WheatInfoBean old = room.seatOf(r.param("uid"));
                        if (old != null) room.clear(old);
                        room.seat(index, r.param("uid"), r.param("nickname"), r.param("avatar"));
                        return room.seatList();
                    }
                })
                .on("/room/mic/switch", r -> {
                    Room room = room(id(r));
                    synchronized (room) {
                        WheatInfoBean s = room.seatOf(r.param("uid"));
                        if (s == null) throw new AppServer.HttpError(409, "not on a seat");
                        boolean open = Boolean.parseBoolean(r.param("open"));
                        s.setMicStatus(open ? s.getMicStatus() & ~1 : s.getMicStatus() | 1);
                        return room.seatList();
                    }
                })
                .on("/room/mic/mute", r -> {
                    Room room = manage(r);
                    synchronized (room) {
                        WheatInfoBean s = room.seats[Integer.parseInt(r.param("seatIndex"))];
                        if (s.getUid() == null) throw new AppServer.HttpError(409, "seat empty");
                        boolean ban = Boolean.parseBoolean(r.param("ban"));
                        s.setMicStatus(ban ? s.getMicStatus() | 2 : s.getMicStatus() & ~2);
                        return room.seatList();
                    }
                })
                .on("/room/mic/kick", r -> {
                    Room room = manage(r);
                    synchronized (room) {
                        room.clear(room.seats[Integer.parseInt(r.param("seatIndex"))]);
                        return room.seatList();
                    }
                })
                .on("/room/exit", r -> {
                    Room room = room(id(r));
                    synchronized (room) {
                        WheatInfoBean s = room.seatOf(r.param("uid"));
                        if (s != null) room.clear(s);
                        return room.seatList();
                    }
                })
                .on("/room/voice/close", r -> {
                    Room room = manage(r);
                    synchronized (room) {
                        room.voiceMode = false;
                        for (WheatInfoBean s : room.seats) room.clear(s);
                        return info(room, r.param("uid"));
                    }
                })
                .on("/room/announcement", r -> {
                    Room room = manage(r);
                    room.announcement = r.param("text");
                    return info(room, r.param("uid"));
                })
                .on("/room/redpackage/send", r -> {
                    Room room = room(id(r));
                    SendRedPackageRequest p = new SendRedPackageRequest();
                    p.setCoin(Long.parseLong(r.param("coin")));
                    p.setNum(Long.parseLong(r.param("num")));
                    p.setTitle(r.param("title"));
                    p.setType(Integer.parseInt(r.param("type")));
                    p.setFlag(Integer.parseInt(r.param("flag")));
                    if (p.getCoin() <= 0 || p.getNum() <= 0) throw new AppServer.HttpError(400, "coins and packets must be positive");
                    if (p.getType() == 1 && p.getCoin() < p.getNum()) throw new AppServer.HttpError(400, "fewer coins than packets");
                    room.redPackets.add(p);
                    return p;
                });
    }

    private static long id(AppServer.Request r) {
        return Long.parseLong(r.param("roomId"));
    }

    /** The room of the request, if its uid may manage it (owner or manager). */
    private Room manage(AppServer.Request r) throws AppServer.HttpError {
        Room room = room(id(r));
        if (room.role(r.param("uid")) == 0) throw new AppServer.HttpError(403, "not a manager of the room");
        return room;
    }

    private static RoomManager.RoomInfo info(Room room, String uid) {
        RoomManager.RoomInfo info = new RoomManager.RoomInfo();
        synchronized (room) {
            info.setRoomId(room.id);
            info.setName(room.name);
            info.setGroupId(String.valueOf(room.id));
            info.setRtcRoomId("r" + room.id);
            info.setAnnouncement(room.announcement);
            info.setRole(room.role(uid));
            info.setRoomState(room.roomState);
            info.setVoiceMode(room.voiceMode);
            info.setSeats(room.seatList());
        }
        return info;
    }
}
