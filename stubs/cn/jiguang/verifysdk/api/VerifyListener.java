/* Stand-in for JVerification (cn.jiguang.verifysdk.api.VerifyListener): the answer of the auth page (6000 + token). */
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface VerifyListener {
    void onResult(int code, String content, String operator, JSONObject json);
}
