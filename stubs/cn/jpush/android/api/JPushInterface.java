/* Stand-in for JPush (cn.jpush.android.api.JPushInterface): push service, plain; it keeps the reported opens. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JPushInterface {
    /** Message ids whose notification was reported opened, in order. */
    public static final List<String> openedMsgIds = new ArrayList<>();

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        openedMsgIds.add(msgId);
    }
}
