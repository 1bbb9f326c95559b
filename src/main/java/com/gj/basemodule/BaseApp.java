/*
 * Records the application object and tracks activity lifecycles. It keeps a weak reference to the
 * latest created or resumed activity and a count of started activities. When that count changes
 * between zero and one, it posts a foreground or background EventBus event.
 */
package com.gj.basemodule;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/** The app's Application: keeps itself and the activity on top for the app's helpers. */
public class BaseApp extends Application {
    public static Application instance;
    /**
     * Weak so a destroyed activity is not kept alive.
     */
    private static WeakReference<Activity> currentActivityRef = new WeakReference<>(null);
    /**
     * Example: A starts (0 to 1, foreground event), B starts (2), A stops (1), B stops (0,
     * background event).
     */
    private static int startedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startedCount = 0;
        currentActivityRef = new WeakReference<>(null);
        ARouter.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { currentActivityRef = new WeakReference<>(a); }
            @Override public void onActivityStarted(Activity a) {
                if (startedCount++ == 0) EventBus.getDefault().post(new OnAppFrontEventAtOnce());
            }
            @Override public void onActivityResumed(Activity a) { currentActivityRef = new WeakReference<>(a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) {
                if (--startedCount == 0) EventBus.getDefault().post(new OnAppBackgroundEvent());
            }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                // Another activity may have been resumed since, so the reference is cleared only
                // when it still points at this one.
                if (currentActivityRef.get() == a) currentActivityRef = new WeakReference<>(null);
            }
        });
    }

    public static WeakReference<Activity> getCurrentActivityRef() {
        return currentActivityRef;
    }

    /** True while one of the app's activities is started. */
    public static boolean isForeground() {
        return startedCount > 0;
    }
}
