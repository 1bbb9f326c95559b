/*
 * Part of the app's server stand-in (see AppServer): users' public profiles, their moments and the
 * rankings of rooms, kept in memory. Endpoints: dynamic/remind, dynamic/list, dynamic/release,
 * dynamic/detail, dynamic/like, dynamic/delete, user/follow, room/rank, user/info. Users are this part's profiles or, else, the
 * accounts of the login endpoints.
 */
package com.liaotian.jiaoyou.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Moments {
    /** A user as others see them; gender 1 is male. */
    public static final class User {
        public String userId;
        public String accountId;
        public String nickName;
        public String logoUrl;
        public int gender;
        public int age;
        public String constellationText;
        public String sign;
        public boolean isAuth;
        public int identityVerify;
        public boolean novice;
        public int vipLvl;
        public List<Map<String, String>> baseInfo = new ArrayList<>();

        public User(String userId, String nickName, int gender, int age) {
            this.userId = userId;
            this.accountId = "acc" + userId;
            this.nickName = nickName;
            this.gender = gender;
            this.age = age;
        }

        /** Adds a line of basic info (title and value). */
        public User info(String title, String content) {
            Map<String, String> line = new LinkedHashMap<>();
            line.put("title", title);
            line.put("content", content);
            baseInfo.add(line);
            return this;
        }
    }

    private final LoginEndpoints login;
    private final Map<String, User> users = new HashMap<>();
    private final List<Map<String, Object>> moments = new ArrayList<>();
    /** roomId -> ranking type (0 rich, 1 charm, 2 love) -> userId -> value. */
    private final Map<String, Map<Integer, Map<String, Long>>> ranks = new HashMap<>();
    /** Moment id -> the users who like it. */
    private final Map<String, Set<String>> likes = new HashMap<>();
    /** User id -> the users they follow. */
    private final Map<String, Set<String>> follows = new HashMap<>();
    /** Time of the last moment: each new one is later. */
    private long lastTime;
    private int lastId;

    public Moments(LoginEndpoints login) {
        this.login = login;
    }

    /** A user by id: one of the profiles here, else made from a signed-up account; null if neither. */
    private User user(String userId) {
        LoginEndpoints.User account = login.users.get(userId);
        if (!users.containsKey(userId) && account != null) {
            addUser(new User(account.id, account.nickname, account.sex, 0)).logoUrl = account.headPic;
        }
        return users.get(userId);
    }

    public synchronized User addUser(User user) {
        users.put(user.userId, user);
        return user;
    }

    /** Adds to a user's value in a room's ranking (a gift given or received). */
    public synchronized void addRank(String roomId, int type, String userId, long value) {
        ranks.computeIfAbsent(roomId, k -> new HashMap<>()).computeIfAbsent(type, k -> new HashMap<>()).merge(userId, value, Long::sum);
    }

    /** A new moment of the user (param userId) with the text (param content), stamped now. */
    synchronized Object release(AppServer.Request request) throws AppServer.HttpError {
        User user = user(request.param("userId"));
        if (user == null) throw new AppServer.HttpError(404, "no user " + request.param("userId"));
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) throw new AppServer.HttpError(400, "empty moment");
        return card(add(user.userId, content), user.userId);
    }

    /**
     * A new moment of the user, stamped now. Pictures ("images": list of imgUrl/thumbUrl maps) and a video
     * ("videoInfo": key and cover url) put in the map returned are sent with it as given.
     */
    public synchronized Map<String, Object> add(String userId, String content) {
        Map<String, Object> moment = new HashMap<>();
        moment.put("id", String.valueOf(++lastId));
        moment.put("userId", userId);
        moment.put("content", content);
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        moment.put("time", lastTime);
        moment.put("likeCount", 0);
        moments.add(moment);
        return moment;
    }

    /** One moment (param id) as the user (param userId) sees it. */
    synchronized Object detail(AppServer.Request request) throws AppServer.HttpError {
        return card(moment(request.param("id")), request.param("userId"));
    }

    /** The user (param userId) likes the moment (param id), or takes the like back. */
    synchronized Object like(AppServer.Request request) throws AppServer.HttpError {
        Map<String, Object> moment = moment(request.param("id"));
        String me = signedIn(request);
        Set<String> users = likes.computeIfAbsent((String) moment.get("id"), k -> new HashSet<>());
        if (!users.remove(me)) users.add(me);
        moment.put("likeCount", users.size());
        return card(moment, me);
    }

    /** Deletes the user's (param userId) own moment (param id); answers it. */
    synchronized Object delete(AppServer.Request request) throws AppServer.HttpError {
        Map<String, Object> moment = moment(request.param("id"));
        String me = signedIn(request);
        if (!me.equals(moment.get("userId"))) throw new AppServer.HttpError(403, "not your moment");
        moments.remove(moment);
        likes.remove(moment.get("id"));
        return card(moment, me);
    }

    /** The user (param userId) follows (param follow true) or unfollows the user targetId; answers the new state. */
    synchronized Object follow(AppServer.Request request) throws AppServer.HttpError {
        String target = request.param("targetId");
        if (user(target) == null) throw new AppServer.HttpError(404, "no user " + target);
        Set<String> followed = follows.computeIfAbsent(signedIn(request), k -> new HashSet<>());
        if (Boolean.parseBoolean(request.param("follow"))) followed.add(target);
        else followed.remove(target);
        return followed.contains(target);
    }

    private String signedIn(AppServer.Request request) throws AppServer.HttpError {
        User user = user(request.param("userId"));
        if (user == null) throw new AppServer.HttpError(404, "no user " + request.param("userId"));
        return user.userId;
    }

    private Map<String, Object> moment(String id) throws AppServer.HttpError {
        for (Map<String, Object> m : moments) if (m.get("id").equals(id)) return m;
        throw new AppServer.HttpError(404, "no moment " + id);
    }

    /**
     * The tab's moments (param tabId) as the user (param userId) sees them: "hot" most liked first, the
     * others newest first; "follow" only those of the users followed.
     */
    synchronized Object list(AppServer.Request request) {
        List<Map<String, Object>> sorted = new ArrayList<>(moments);
        Comparator<Map<String, Object>> newest = Comparator.comparingLong(m -> -(Long) m.get("time"));
        sorted.sort("hot".equals(request.param("tabId"))
                ? Comparator.<Map<String, Object>>comparingInt(m -> -(Integer) m.get("likeCount")).thenComparing(newest) : newest);
        String me = request.param("userId");
        Set<String> followed = follows.getOrDefault(me, new HashSet<>());
        List<Object> cards = new ArrayList<>();
        for (Map<String, Object> m : sorted) {
            if (!"follow".equals(request.param("tabId")) || followed.contains(m.get("userId"))) cards.add(card(m, me));
        }
        return cards;
    }

    /** Time of the newest moment (0 when there is none). */
    synchronized Object remind(AppServer.Request request) {
        Map<String, Object> out = new HashMap<>();
        out.put("timestamp", lastTime);
        return out;
    }

    /** A room's ranking (params roomId, type), highest value first. */
    synchronized Object rank(AppServer.Request request) {
        Map<String, Long> values = ranks.getOrDefault(request.param("roomId"), new HashMap<>())
                .getOrDefault(Integer.parseInt(request.param("type")), new HashMap<>());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : values.entrySet()) {
            User user = user(e.getKey());
            Map<String, Object> row = new HashMap<>();
            row.put("userId", e.getKey());
            row.put("nickName", user == null ? e.getKey() : user.nickName);
            row.put("logoUrl", user == null ? null : user.logoUrl);
            row.put("value", e.getValue());
            out.add(row);
        }
        out.sort(Comparator.comparingLong(r -> -(Long) r.get("value")));
        return out;
    }

    /** A user's profile (param userId). */
    synchronized Object profile(AppServer.Request request) throws AppServer.HttpError {
        User user = user(request.param("userId"));
        if (user == null) throw new AppServer.HttpError(404, "no user " + request.param("userId"));
        return user;
    }

    /** The moment as the viewer sees it: whether they like it and follow its user. */
    private Map<String, Object> card(Map<String, Object> moment, String viewer) {
        User user = user((String) moment.get("userId"));
        Map<String, Object> card = new HashMap<>(moment);
        card.put("isLike", likes.getOrDefault(moment.get("id"), new HashSet<>()).contains(viewer));
        card.put("isFollow", follows.getOrDefault(viewer, new HashSet<>()).contains(user.userId));
        card.put("accountId", user.accountId);
        card.put("nickName", user.nickName);
        card.put("logoUrl", user.logoUrl);
        card.put("gender", user.gender);
        card.put("age", user.age);
        card.put("constellationText", user.constellationText);
        card.put("isAuth", user.isAuth);
        card.put("identityVerify", user.identityVerify);
        card.put("novice", user.novice);
        card.put("vipLvl", user.vipLvl);
        card.put("postDateStr", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date((Long) moment.get("time"))));
        return card;
    }
}
