package com.gj.basemodule.common;

/** App-wide settings that the server hands out (check mode, agreement type, ...). */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /** While the app is under store review, paid and social extras are hidden. */
    public boolean checkMode;
    public int agreementType;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCheckMode() {
        return checkMode;
    }
}
