/*
 * Wraps the server's login and account endpoints behind a single instance. Every login, whatever
 * the provider, goes through keepSession, which stores uid and token unless the account is blocked
 * and runs the call on an IO thread. getMyInfo and updateProfile later read that token back. A
 * Retrofit service is built from ApiClient for every call.
 */
package com.zenlemex.login.http;

import com.gj.basemodule.http.ApiClient;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.storage.PreferencesStore;
import com.lormedex.calridex.response.LoginResponse;
import com.lormedex.user.oauth.OauthCredential;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app server's login and account calls. A login keeps the user's id ("uid") and session token ("token") in
 * PreferencesStore; the account calls send that token. Answers arrive on the main thread.
 */
public class LoginRepository {
    private static final LoginRepository INSTANCE = new LoginRepository();

    /**
     * Form fields become the POST body, Query parameters go into the URL, and Path fills
     * {platform}.
     */
    interface Api {
        /**
         * One endpoint serves all three OAuth providers; the platform name picks the path, so "qq"
         * posts to login/qq.
         */
        @FormUrlEncoded
        @POST("login/{platform}")
        Observable<LoginResponse> oauthLogin(@Path("platform") String platform, @Field("openid") String openId,
                                             @Field("token") String token, @Field("authToken") String authToken);

        @FormUrlEncoded
        @POST("login/jiguang")
        Observable<LoginResponse> jiguangLogin(@Field("token") String token, @Field("authToken") String authToken);

        @FormUrlEncoded
        @POST("login/quick")
        Observable<LoginResponse> loginQuick(@Field("phone") String phone, @Field("password") String password,
                                             @Field("authToken") String authToken);

        @FormUrlEncoded
        @POST("login/phone")
        Observable<LoginResponse> phoneLogin(@Field("phone") String phone, @Field("code") String code,
                                             @Field("authToken") String authToken);

        @FormUrlEncoded
        @POST("sms/send")
        Observable<ResponseBody> sendSmsCode(@Field("phone") String phone);

        @GET("user/me")
        Observable<UserInfoConfig> getMyInfo(@Query("token") String token);

        @FormUrlEncoded
        @POST("user/profile")
        Observable<ResponseBody> updateProfile(@Query("token") String token, @Field("nickname") String nickname);
    }

    public static LoginRepository getInstance() {
        return INSTANCE;
    }

    /**
     * A new service is built on each call, so it uses whatever ApiClient holds at that moment.
     */
    private static Api api() {
        return ApiClient.getInstance().create(Api.class);
    }

    /** Runs the call off the main thread and answers on it. */
    private static <T> Observable<T> call(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<LoginResponse> keepSession(Observable<LoginResponse> login) {
        // doOnNext sits before the thread switch, so the session is stored on the IO thread before
        // any subscriber sees the answer.
        return call(login.doOnNext(response -> {
            // A blocked account stores nothing, so any earlier uid and token stay in place.
            if (response.blockUserInfo == null) {
                PreferencesStore.getInstance().putString("uid", response.uid);
                PreferencesStore.getInstance().putString("token", response.token);
            }
        }));
    }

    public Observable<LoginResponse> qqLogin(OauthCredential credential, String authToken) {
        // openId and token come from the provider's credential, and authToken is passed through as
        // given.
        return keepSession(api().oauthLogin("qq", credential.openId, credential.token, authToken));
    }

    public Observable<LoginResponse> wechatLogin(OauthCredential credential, String authToken) {
        return keepSession(api().oauthLogin("wechat", credential.openId, credential.token, authToken));
    }

    public Observable<LoginResponse> weiboLogin(OauthCredential credential, String authToken) {
        return keepSession(api().oauthLogin("weibo", credential.openId, credential.token, authToken));
    }

    public Observable<LoginResponse> jiguangLogin(String jvToken, String authToken) {
        return keepSession(api().jiguangLogin(jvToken, authToken));
    }

    public Observable<LoginResponse> loginQuick(String phone, String password, String authToken) {
        return keepSession(api().loginQuick(phone, password, authToken));
    }

    public Observable<LoginResponse> phoneLogin(String phone, String code, String authToken) {
        return keepSession(api().phoneLogin(phone, code, authToken));
    }

    public Observable<ResponseBody> sendSmsCode(String phone) {
        // This is not a login, so nothing is stored; only the threading is added.
        return call(api().sendSmsCode(phone));
    }

    /** The signed-in user's record; it becomes UserInfoConfig's. */
    public Observable<UserInfoConfig> getMyInfo() {
        // The token is read when getMyInfo is called, so the call has to follow a login whose
        // keepSession stored one.
        return call(api().getMyInfo(PreferencesStore.getInstance().getString("token")).map(info -> {
            // The server's fields are copied onto the singleton one by one and the singleton
            // itself is emitted; fields not copied here keep their earlier values.
            UserInfoConfig user = UserInfoConfig.getInstance();
            user.id = info.id;
            user.nickname = info.nickname;
            user.headPic = info.headPic;
            user.fid = info.fid;
            user.guestFid = info.guestFid;
            user.sex = info.sex;
            user.isFirstLogin = info.isFirstLogin;
            user.updateInfo = info.updateInfo;
            return user;
        }));
    }

    public Observable<ResponseBody> updateProfile(String nickname) {
        // Sends the nickname with the stored token; the response body is passed on unread.
        return call(api().updateProfile(PreferencesStore.getInstance().getString("token"), nickname));
    }
}
