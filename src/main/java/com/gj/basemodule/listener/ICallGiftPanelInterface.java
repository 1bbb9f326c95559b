package com.gj.basemodule.listener;

/** The gift panel of a call, as the call's screen drives it. */
public interface ICallGiftPanelInterface {
    /**
     * Block and report choices come back only through this listener.
     */
    void setOnGiftPanelListener(GiftPanelListener listener);

    void show();

    boolean isShowing();

    void dismiss();
}
