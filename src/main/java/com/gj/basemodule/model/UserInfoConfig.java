package com.gj.basemodule.model;

/** The signed-in user's data, kept for the app's session. */
public class UserInfoConfig {
    private static UserInfoConfig instance = new UserInfoConfig();

    public String id;
    public String nickname;
    public String headPic;
    public String fid;
    /** 1 male, 2 female, 0 not known. */
    public int sex;
    public boolean isFirstLogin;
    public boolean updateInfo;

    public static UserInfoConfig getInstance() {
        return instance;
    }

    /** Forgets the signed-in user. */
    public static void logout() {
        instance = new UserInfoConfig();
    }

    public void updateUserId(String uid) {
        id = uid;
    }

    /** Beauty panel: chosen filter (index in the filter list), its strength 0..100 and model file. */
    public int senseFilter;
    public int senseFilterValue;
    public String senseFilterModel;
    /** Beauty panel option: 0 reset, 1 and 2 presets, 3 custom. */
    public int senseMenuIndex = 3;

    public void updateSenseFilter(int index, int strength, String model) {
        senseFilter = index;
        senseFilterValue = strength;
        senseFilterModel = model;
    }

    public void updateSenseMenuIndex(int index) {
        senseMenuIndex = index;
    }
}
