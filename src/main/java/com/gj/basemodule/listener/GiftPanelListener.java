package com.gj.basemodule.listener;

/** What the gift panel of a call hands back to the call's screen. */
public interface GiftPanelListener {
    /** The user blocks (true) or lets through (false) the other side's messages. */
    void onBlockMsg(boolean blockMsg);

    /** The user reports the other side. */
    void onReport();
}
