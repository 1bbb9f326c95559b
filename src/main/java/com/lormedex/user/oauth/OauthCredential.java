package com.lormedex.user.oauth;

/** What a sign-in platform answered: the user's id there (openId) and its token, or WeChat's auth code. */
public class OauthCredential {
    public final String platform;
    /**
     * openId is null for WeChat, whose token field holds the auth code instead.
     */
    public final String openId;
    public final String token;

    public OauthCredential(String platform, String openId, String token) {
        this.platform = platform;
        this.openId = openId;
        this.token = token;
    }
}
