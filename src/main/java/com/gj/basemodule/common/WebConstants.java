package com.gj.basemodule.common;

import com.gj.basemodule.BaseApp;

import java.io.InputStream;
import java.util.Properties;

/** The app's web pages: paths under the server's address (server.properties in assets). */
public class WebConstants {
    public static final String REGISTER_PROTOCOL = "/h5/register-protocol";
    public static final String CHAT_PRIVATE = "/h5/privacy";
    private static String baseUrl;

    public static String getFullWebMDomain(String path) {
        return getBaseUrl() + path;
    }

    /** The server's address: the one setting "server.url" in assets/server.properties. */
    public static synchronized String getBaseUrl() {
        if (baseUrl == null) {
            Properties p = new Properties();
            try (InputStream in = BaseApp.instance.getAssets().open("server.properties")) {
                p.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("assets/server.properties missing", e);
            }
            baseUrl = p.getProperty("server.url").replaceAll("/+$", "");
        }
        return baseUrl;
    }
}
