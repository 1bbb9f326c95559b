/* Stand-in for JVerification (cn.jiguang.verifysdk.api.JVerificationInterface), the carriers' one-tap sign-in:
 * plain. init needs JCore's collection consent (JCollectionAuth); preLogin reads this device's own number (its
 * line number) over a connected network; loginAuth opens the stand-in auth page (LoginAuthActivity), whose
 * login button answers 6000 with a token made per request (the number and a nonce, for the app's server to
 * read) only while its privacy box is ticked. */
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.LoginAuthActivity;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class JVerificationInterface {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean initSuccess, debug;
    private static String number;
    public static JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder().build();
    public static VerifyListener verifyListener;
    public static AuthPageEventListener eventListener;
    public static boolean autoFinish;
    public static WeakReference<Activity> authPage = new WeakReference<>(null);

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context, RequestCallback<String> callback) {
        initSuccess = JCollectionAuth.getAuth(context);
        if (debug) Log.d("JVerification", "init " + initSuccess);
        main.post(() -> callback.onResult(initSuccess ? 8000 : 8004, initSuccess ? "init success" : "collection not authorised"));
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static boolean checkVerifyEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return initSuccess && info != null && info.isConnected();
    }

    private static boolean fetchNumber(Context context) {
        if (number == null && initSuccess) {
            try {
                String line = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
                number = TextUtils.isEmpty(line) ? null : line;
            } catch (SecurityException e) {
                number = null;
            }
        }
        return number != null;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        boolean ok = fetchNumber(context);
        main.post(() -> listener.onResult(ok ? 7000 : 7001, ok ? "prelogin success" : "fetch number failed", null));
    }

    public static void clearPreLoginCache() {
        number = null;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, boolean finish, VerifyListener listener, AuthPageEventListener events) {
        if (!fetchNumber(context)) {
            main.post(() -> listener.onResult(6001, "fetch token failed", null, null));
            return;
        }
        verifyListener = listener;
        eventListener = events;
        autoFinish = finish;
        context.startActivity(new Intent(context, LoginAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void dismissLoginAuthActivity() {
        Activity page = authPage.get();
        if (page != null) page.finish();
    }

    /** The number shown masked on the auth page. */
    public static String maskedNumber() {
        return number == null ? "" : number.replaceAll("(?<=.{3}).(?=.{4})", "*");
    }

    /** A fresh token for the number; the operator's side of the app's server reads the number from it. */
    public static String newToken() {
        return Base64.encodeToString(number.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + "." + UUID.randomUUID();
    }
}
