/*
 * Sends named analytics events to Umeng's MobclickAgent, always with the application context
 * BaseApp.instance.
 */
package com.gj.basemodule.common;

import com.umeng.analytics.MobclickAgent;
import com.gj.basemodule.BaseApp;

/** Counts the user's operations (analytics events). */
public class OperationHelper {
    /**
     * Each call makes a fresh, stateless helper.
     */
    public static OperationHelper build() {
        return new OperationHelper();
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(BaseApp.instance, eventId);
    }
}
