package com.zenlemex.chatapp.friends.model;

import java.util.List;

/** One user of the friends lists (recommend, VIP and friends rows), as the server sends it. */
public class FriendsUserBean {
    public String uid;
    public String nickname;
    /** The name this user gave the other; shown before the nickname. */
    public String remark;
    public String headPic;
    /** 1 = male, else female. */
    public int sex;
    public int age;
    /** cm; 0 = unknown. */
    public int height;
    public String job;
    public String constellation;
    /** 0 = offline. */
    public int status;
    public String video;
    public String signature;
    public boolean isTPAuth;
    public int identityVerify;
    /** 0 none, 1 and 4 month, 2 season, 3 year. */
    public int vipLevel;
    public String hasHouse;
    public String annualIncome;
    public boolean novice;
    public int wealthLevel;
    /** Live in a room now. */
    public boolean isPlaying;
    public List<String> gallery;
}
