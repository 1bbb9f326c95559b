package com.gj.basemodule.common;

/** App-wide settings that the server hands out (check mode, agreement type, ...). */
public class AppConfig {
    /**
     * There is one instance, held only in memory, so every field starts at its default on each
     * process start.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    /** While the app is under store review, paid and social extras are hidden. */
    public boolean checkMode;
    public int agreementType;
    /** The dating list plays its users' videos in the rows. */
    public boolean showVideoInDating = true;

    /** Login page: visitor button, one-tap (JVerification) login, open login ways ("qq,wechat,phone"; all when null). */
    public boolean showVisitor;
    public boolean jiguangLogin = true;
    public String loginModes;
    /** Login page wallpaper: a picture, a GIF effect, or a video with its cover frame and MD5. */
    public String wallPaper, wpAnimation, wpVideo, wpVideoFrame, wpVideoMd5;
    /** The last login on this device: platform (-1 none; 1 QQ, 2 WeChat, 3 Weibo, 5 quick, 6 one-tap), name, secret. */
    public int lastLoginUserPlatform = -1;
    public String lastLoginName, lastLoginSecret, lastLoginUserNickname, lastLoginUserAvatar;

    /**
     * These update methods only set the field; nothing here writes it to storage.
     */
    public void updateLastLoginUserPlatform(int platform) {
        lastLoginUserPlatform = platform;
    }

    public void updateLastLoginUserNickname(String nickname) {
        lastLoginUserNickname = nickname;
    }

    public void updateLastLoginUserAvatar(String avatar) {
        lastLoginUserAvatar = avatar;
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCheckMode() {
        return checkMode;
    }
}
