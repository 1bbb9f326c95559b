package com.zenlemex.login.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's settings from the server. */
public class MFConfig {
    private static final MFConfig INSTANCE = new MFConfig();

    /** Tabs of the moments page, until the server hands out others. */
    public List<MomentTabModel> momentTabs = new ArrayList<>(Arrays.asList(
            new MomentTabModel("Latest", "latest"), new MomentTabModel("Hot", "hot"), new MomentTabModel("Following", "follow")));

    public static MFConfig getInstance() {
        return INSTANCE;
    }
}
