package com.gj.basemodule.model;

/** EventBus event: a screen of the app started while none was (the app came to the foreground). */
public class OnAppFrontEventAtOnce {
}
