package com.zenlemex.login.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings the server hands out at login. */
public class MFConfig {
    /**
     * One shared instance with public, mutable fields. The defaults below hold until something
     * assigns them.
     */
    private static final MFConfig INSTANCE = new MFConfig();

    /** The user's signature for entering voice rooms' RTC. */
    public String uSigRoom = "";
    /** Red packets: the suggested coins, the fewest and the most packets. */
    public int rpCoin = 100;
    public int rpMin = 1;
    public int rpMax = 100;
    /** Intimacy from which two users may become close friends. */
    public int intimacySet;
    /** The family square is shown in the messages list. */
    public boolean familyOfMsgList;

    /** Tabs of the moments page, until the server hands out others. */
    public List<MomentTabModel> momentTabs = new ArrayList<>(Arrays.asList(
            new MomentTabModel("最新", "latest"), new MomentTabModel("热门", "hot"), new MomentTabModel("关注", "follow")));

    /** Screens whose gift button is hidden (2: the video call). */
    public List<Integer> hideGiftConfig = new ArrayList<>();
    /** The banner text of a video call; none shown when empty. */
    public String callVideoBanner;

    public static MFConfig getInstance() {
        return INSTANCE;
    }
}
