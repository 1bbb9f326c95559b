package com.sensetime.sensearsourcemanager.storage;

import android.content.Context;

/**
 * Holds the application context the SDK stores its uuid and token with.
 */
public class SdkContextHolder {

    private static Context context;

    public static void setContext(Context ctx) {
        // Keeps only the application context, so an Activity passed in is not held.
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
