/*
 * Holds weak references to the login pages, so finishing them together does not keep them alive.
 * Pages add themselves on create and remove themselves on destroy. finishAll finishes each page
 * still alive and not already finishing, then clears the list.
 */
package com.zenlemex.login;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The open pages of the login session, closed together once the user is in the app. */
public class ChatSessionManager {
    private static final ChatSessionManager INSTANCE = new ChatSessionManager();
    private final List<WeakReference<Activity>> pages = new ArrayList<>();

    public static ChatSessionManager getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        pages.add(new WeakReference<>(activity));
    }

    public void remove(Activity activity) {
        // The loop walks backwards so that removing an entry does not shift the entries still to
        // be visited; entries whose page was already collected are pruned along the way.
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity a = pages.get(i).get();
            if (a == null || a == activity) pages.remove(i);
        }
    }

    public void finishAll() {
        for (WeakReference<Activity> ref : new ArrayList<>(pages)) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) a.finish();
        }
        pages.clear();
    }
}
