/*
 * Application subclass whose onCreate only calls the superclass; it also holds a fixed-false debug
 * flag and a log tag.
 */
package sensetime.senseme.com.effects;

import android.app.Application;

public class SenseMeApplication extends Application {

    public static final boolean DEBUG_ENABLED = false;

    public static final String TAG = "SenseMeApplication";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
