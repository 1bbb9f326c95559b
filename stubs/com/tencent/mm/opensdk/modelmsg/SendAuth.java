/* Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk.modelmsg.SendAuth): a sign-in request and its answer. */
package com.tencent.mm.opensdk.modelmsg;

public final class SendAuth {
    public static class Req {
        public String scope, state;
    }

    public static class Resp {
        public static final int ERR_OK = 0;
        public int errCode;
        public String code, state;
    }
}
