/* Stand-in for JVerification (cn.jiguang.verifysdk.api.PreLoginListener): the answer to preLogin. */
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {
    void onResult(int code, String msg, JSONObject json);
}
