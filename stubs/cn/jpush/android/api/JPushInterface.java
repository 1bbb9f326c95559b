/* Stand-in for JPush (cn.jpush.android.api.JPushInterface): push service, plain; it keeps the reported opens. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JPushInterface {
    /** Message ids whose notification was reported opened, in order. */
    public static final List<String> openedMsgIds = new ArrayList<>();

    /** The alias and tags this device is pushed to, kept as the push service would. */
    public static String alias;
    public static Set<String> tags;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        if (callback != null) callback.gotResult(0, alias, tags);
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        openedMsgIds.add(msgId);
    }
}
