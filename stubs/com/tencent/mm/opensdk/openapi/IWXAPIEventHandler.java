/* Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk.openapi.IWXAPIEventHandler): receives WeChat's answer. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPIEventHandler {
    void onResp(SendAuth.Resp resp);
}
