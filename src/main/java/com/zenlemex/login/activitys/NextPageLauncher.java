package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;

/** Opens the page that follows a login whose profile is not filled in yet: the profile setup. */
public class NextPageLauncher {
    public static final String EXTRA_FIRST_LOGIN = "firstLogin";

    public static void launch(Activity activity, boolean firstLogin, int requestCode) {
        Intent intent = new Intent(activity, ProfileSetupActivity.class).putExtra(EXTRA_FIRST_LOGIN, firstLogin);
        // Started for result, so the caller learns at requestCode when the profile setup ends.
        activity.startActivityForResult(intent, requestCode);
    }
}
