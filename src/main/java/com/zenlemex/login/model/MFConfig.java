package com.zenlemex.login.model;

import java.util.ArrayList;
import java.util.List;

/** Settings the server hands out. */
public class MFConfig {
    private static final MFConfig INSTANCE = new MFConfig();

    /** Screens whose gift button is hidden (2: the video call). */
    public List<Integer> hideGiftConfig = new ArrayList<>();
    /** The banner text of a video call; none shown when empty. */
    public String callVideoBanner;

    public static MFConfig getInstance() {
        return INSTANCE;
    }
}
