package com.liaotian.jiaoyou;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Starts screens as Android would: an activity from an intent, a fragment hosted in an activity. */
public final class Screens {
    private Screens() {
    }

    /** The activity created, started and resumed from the intent, with the main looper idled. */
    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup() creates, starts, resumes and shows the activity.
        A a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    public static <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The fragment added to a plain resumed activity's content view. */
    public static <F extends Fragment> F host(F fragment) {
        FragmentActivity host = start(FragmentActivity.class);
        // commitNow runs the transaction at once, so the fragment's views exist on return.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** Starts the next activity that the app asked to start (e.g. through ARouter); null if none. */
    public static Activity startNext() {
        // getNextStartedActivity removes the intent from the queue, so each intent is started at
        // most once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return null;
        try {
            // The intent must name an explicit component, because its class is loaded by that
            // name.
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs only tasks due at the current looper time; the clock is not moved.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
