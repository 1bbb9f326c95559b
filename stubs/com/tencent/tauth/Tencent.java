/* Stand-in for the QQ Open SDK (com.tencent.tauth.Tencent), a sign-in service: plain. No QQ app is here to
 * ask, so login answers itself: this device's QQ account (an openid kept per app id) with an access token made
 * per request, and a refusal until the user's privacy consent was passed on (setIsPermissionGranted). */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static boolean permissionGranted;
    private final String appId;
    private final SharedPreferences store;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        store = context.getApplicationContext().getSharedPreferences("tencent_stand_in", Context.MODE_PRIVATE);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * scope and activity are ignored here; the SDK asks the user for the permissions scope names.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!permissionGranted) {
            main.post(() -> listener.onError(new UiError(-6, "privacy permission not granted")));
            return -1;
        }
        String openid = store.getString(appId, null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            store.edit().putString(appId, openid).apply();
        }
        try {
            JSONObject answer = new JSONObject().put("ret", 0).put("openid", openid)
                    .put("access_token", UUID.randomUUID().toString()).put("expires_in", 7776000);
            main.post(() -> listener.onComplete(answer));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    /** Answers come straight from login here, never through an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
