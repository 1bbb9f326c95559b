/* Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk.openapi.IWXAPI). */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(SendAuth.Req req);
}
