package com.gj.basemodule;

/** Events the app posts on EventBus. */
public class Event {
    /** Auto pick-up (answering calls by itself) was switched on or off. */
    public static class OnSwitchAutoPickUpSuccessEvent {
    }
}
