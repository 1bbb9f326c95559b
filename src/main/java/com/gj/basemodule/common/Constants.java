package com.gj.basemodule.common;

/** Constants shared by the app's modules. */
public class Constants {
    public static final String PACKAGE_ID = "1";
    public static final String COMMON_REPORT_TYPE_VIDEO_DATE = "video_date";
    public static final String CLICK_ENTER_DATING_DETAIL = "ClickEnterDatingDetail";
}
