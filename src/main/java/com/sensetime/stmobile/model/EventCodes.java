/*
 * Five integer event code constants, 700 through 704, each named after its own value.
 */
package com.sensetime.stmobile.model;

public class EventCodes {
    public static final int EVENT_CODE_700 = 700;
    public static final int EVENT_CODE_701 = 701;
    public static final int EVENT_CODE_702 = 702;
    public static final int EVENT_CODE_703 = 703;
    public static final int EVENT_CODE_704 = 704;
}
