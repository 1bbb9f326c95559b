package com.gj.basemodule.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Fragment transactions used across the app. */
public class FragmentUtils {
    /** Adds the fragment into the container and commits at once. */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // The add runs synchronously and does not throw after state is saved. Such an add may be
        // lost on restore.
        manager.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss();
    }
}
