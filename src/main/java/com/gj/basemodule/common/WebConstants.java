package com.gj.basemodule.common;

import com.gj.basemodule.http.ApiClient;

/** The app's web pages: paths under the server's address. */
public class WebConstants {
    public static final String REGISTER_PROTOCOL = "/h5/register-protocol";
    public static final String CHAT_PRIVATE = "/h5/privacy";

    public static String getFullWebMDomain(String path) {
        // getBaseUrl strips trailing slashes and each path starts with one, so the join has a
        // single slash.
        return ApiClient.getBaseUrl() + path;
    }
}
