/*
 * Turns a QQ or WeChat sign-in into an Observable that emits one OauthCredential and completes, or
 * fails with an IllegalStateException. Nothing happens until subscription. QQ's answer comes back
 * through the host page, so the page must pass its onActivityResult here; it reaches the listener
 * stored by the latest qqAuth subscription. release drops the page and the listener, after which
 * results are ignored. Weibo always fails.
 */
package com.lormedex.user.oauth;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenlemex.login.helper.ActivityAuthInitializer;

import org.json.JSONObject;

import java.util.UUID;

import io.reactivex.Observable;

/** Asks QQ or WeChat to sign the user in from this page; each answer is a credential for the app's server. */
public class OauthHelper {
    private Activity activity;
    /**
     * Set on each qqAuth subscription, so only the latest one receives a result.
     */
    private IUiListener qqListener;

    public OauthHelper(Activity activity) {
        this.activity = activity;
    }

    public Observable<OauthCredential> qqAuth() {
        return Observable.create(emitter -> {
            qqListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject json = (JSONObject) response;
                    // A key missing from QQ's JSON gives an empty string, not null.
                    emitter.onNext(new OauthCredential("qq", json.optString("openid"), json.optString("access_token")));
                    emitter.onComplete();
                }

                @Override
                public void onError(UiError error) {
                    // tryOnError does nothing once the subscriber has disposed, so a late failure
                    // after unsubscribing is not thrown to RxJava's global handler.
                    emitter.tryOnError(new IllegalStateException("QQ login failed: " + error.errorMessage));
                }

                @Override
                public void onCancel() {
                    emitter.tryOnError(new IllegalStateException("QQ login cancelled"));
                }
            };
            ActivityAuthInitializer.INSTANCE.getTencent().login(activity, "all", qqListener);
        });
    }

    public Observable<OauthCredential> wechatAuth() {
        return Observable.create(emitter -> {
            IWXAPI api = ActivityAuthInitializer.INSTANCE.getWxApi();
            // A fresh random state per request; an answer that does not echo it back is treated as
            // a failure, like a non-OK errCode.
            String state = UUID.randomUUID().toString();
            api.handleIntent(activity.getIntent(), resp -> {
                if (resp.errCode == SendAuth.Resp.ERR_OK && state.equals(resp.state)) {
                    // WeChat gives no openId here; the one-time auth code goes in the token slot
                    // for the server to exchange.
                    emitter.onNext(new OauthCredential("wechat", null, resp.code));
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(new IllegalStateException("WeChat login failed: " + resp.errCode));
                }
            });
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = state;
            // sendReq returning false means the request was never sent, so no answer will come and
            // the stream fails at once.
            if (!api.sendReq(req)) emitter.tryOnError(new IllegalStateException("WeChat is not available"));
        });
    }

    /** No Weibo SDK is in this build. */
    public Observable<OauthCredential> weiboAuth() {
        return Observable.error(new UnsupportedOperationException("Weibo login is not available"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing when no QQ sign-in was started or after release.
        if (qqListener != null) Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    public void release() {
        qqListener = null;
        activity = null;
    }
}
