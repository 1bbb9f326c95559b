/* Stand-in for JVerification (cn.jiguang.verifysdk.api.RequestCallback): the SDK's answer to init. */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T msg);
}
