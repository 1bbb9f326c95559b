/* Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory), a sign-in service: plain.
 * No WeChat app is here to answer through a WXEntryActivity, so sendReq answers itself to the handler given
 * with handleIntent: an auth code made per request that names this device's WeChat account (kept per app id),
 * for the app's server to read; an app that was not registered is refused. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        SharedPreferences store = context.getApplicationContext().getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
        return new IWXAPI() {
            private boolean registered;
            private IWXAPIEventHandler handler;

            @Override
            public boolean registerApp(String id) {
                registered = appId.equals(id);
                return registered;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
                handler = h;
                return true;
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                // Unlike the SDK, this sendReq returns false until handleIntent has given a
                // handler; the intent is never read.
                if (!registered || handler == null) return false;
                String account = store.getString(appId, null);
                if (account == null) {
                    account = UUID.randomUUID().toString();
                    store.edit().putString(appId, account).apply();
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = SendAuth.Resp.ERR_OK;
                resp.state = req.state;
                resp.code = Base64.encodeToString(account.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + "." + UUID.randomUUID();
                IWXAPIEventHandler h = handler;
                new Handler(Looper.getMainLooper()).post(() -> h.onResp(resp));
                return true;
            }
        };
    }
}
