/*
 * Stand-in for the app's own server, its login and account endpoints (part of AppServer): users found or
 * made per sign-in account (QQ/WeChat/Weibo id, phone number), session tokens, SMS codes, blocked users, and
 * the app's settings for the login page (/app/config).
 */
package com.liaotian.jiaoyou.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class LoginEndpoints {
    public static final class User {
        public String id, nickname, headPic, phone;
        /** The user's family and the family they are a guest of (group ids), if any. */
        public String fid, guestFid;
        transient String password;
        public int sex;
        public boolean isFirstLogin = true, updateInfo;
        transient String blockReason;
    }

    public final Map<String, User> users = new HashMap<>();
    /** "platform:account id" to user id. */
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** The last SMS code sent to each phone (what the phone would receive). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** What /app/config answers: AppConfig's fields by name. */
    public final Map<String, Object> config = new HashMap<>();
    private final Random random = new Random();

    void register(AppServer s) {
        for (String platform : new String[]{"qq", "wechat", "weibo"}) {
            s.on("/login/" + platform, r -> login(r, platform, "wechat".equals(platform) ? decode(r.param("token")) : oauthId(r)));
        }
        s.on("/login/jiguang", r -> login(r, "phone", decode(r.param("token"))));
        s.on("/login/phone", r -> login(r, "phone", smsChecked(r.param("phone"), r.param("code"))));
        s.on("/login/quick", r -> login(r, "phone", passwordChecked(r.param("phone"), r.param("password"))));
        s.on("/sms/send", r -> sendSms(r.param("phone")));
        s.on("/user/me", r -> session(r));
        s.on("/user/profile", r -> updateProfile(session(r), r.param("nickname")));
        s.on("/app/config", r -> config);
    }

    public synchronized void block(String uid, String reason) {
        users.get(uid).blockReason = reason;
    }

    private static String oauthId(AppServer.Request r) throws AppServer.HttpError {
        if (empty(r.param("openid")) || empty(r.param("token"))) throw new AppServer.HttpError(401, "no account");
        return r.param("openid");
    }

    /** The account named in a sign-in service's token: "<base64 account>.<nonce>". */
    private static String decode(String token) throws AppServer.HttpError {
        try {
            return new String(Base64.getUrlDecoder().decode(token.substring(0, token.indexOf('.'))), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            throw new AppServer.HttpError(401, "bad token");
        }
    }

    private synchronized String smsChecked(String phone, String code) throws AppServer.HttpError {
        if (empty(code) || !code.equals(smsCodes.remove(phone))) throw new AppServer.HttpError(401, "wrong code");
        return phone;
    }

    private synchronized String passwordChecked(String phone, String password) throws AppServer.HttpError {
        String uid = accounts.get("phone:" + phone);
        if (uid == null || empty(password) || !password.equals(users.get(uid).password)) {
            throw new AppServer.HttpError(401, "wrong phone or password");
        }
        return phone;
    }

    private synchronized Object sendSms(String phone) throws AppServer.HttpError {
        if (phone == null || !phone.matches("1\\d{10}")) throw new AppServer.HttpError(400, "bad phone number");
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return new HashMap<>();
    }

    private synchronized Object login(AppServer.Request r, String platform, String account) throws AppServer.HttpError {
        if (empty(r.param("authToken"))) throw new AppServer.HttpError(401, "no device token");
        String uid = accounts.get(platform + ":" + account);
        if (uid == null) {
            User u = new User();
            u.id = String.valueOf(10001 + users.size());
            u.nickname = "用户" + u.id;
            if ("phone".equals(platform)) u.phone = account;
            users.put(u.id, u);
            accounts.put(platform + ":" + account, uid = u.id);
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("uid", uid);
        String reason = users.get(uid).blockReason;
        if (reason != null) {
            answer.put("blockUserInfo", java.util.Collections.singletonMap("reason", reason));
        } else {
            String token = UUID.randomUUID().toString();
            sessions.put(token, uid);
            answer.put("token", token);
        }
        return answer;
    }

    private synchronized User session(AppServer.Request r) throws AppServer.HttpError {
        String uid = sessions.get(r.param("token"));
        if (uid == null) throw new AppServer.HttpError(401, "not signed in");
        return users.get(uid);
    }

    private synchronized Object updateProfile(User u, String nickname) throws AppServer.HttpError {
        if (empty(nickname)) throw new AppServer.HttpError(400, "no nickname");
        u.nickname = nickname;
        u.updateInfo = true;
        u.isFirstLogin = false;
        return u;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
