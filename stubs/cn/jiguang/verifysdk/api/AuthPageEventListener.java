/* Stand-in for JVerification (cn.jiguang.verifysdk.api.AuthPageEventListener): auth page events
 * (2 shown, 6 privacy box ticked, 7 unticked). */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int code, String msg);
}
