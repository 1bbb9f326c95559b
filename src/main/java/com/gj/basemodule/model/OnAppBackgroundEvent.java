package com.gj.basemodule.model;

/** EventBus event: the app's last started screen stopped (the app went to the background). */
public class OnAppBackgroundEvent {
}
